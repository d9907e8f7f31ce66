/*
 * One row of a contact list that can work out its own short spelling and index letter when none
 * was set. getAbbreviation falls back to CharacterParserUtil.getFirstSpell(name), and
 * getSortLetters builds on that result. Values stored through the setters, as fillData does, take
 * precedence over the derived ones.
 */
package com.selsalin.caidaocloud.im.entity;

import com.selsalin.caidaocloud.util.CharacterParserUtil;

import java.io.Serializable;

/**
 * 联系人列表的一行(人员、组织或群组)
 * id为empid、orgid或群组id；darwableId为-1时按headPath加载头像；extObj一般为IM账号
 * sortLetters为拼音首字母，☆为组织，#为其它；未设置时由name求得
 */
public class ContactsModel implements Serializable {
    private Object id;
    private String name;
    private String headPath;
    private int darwableId = -1;
    private String abbreviation;
    private String sortLetters;
    private ContactsType type;
    private Object extObj;

    public enum ContactsType {
        USER, MODULE
    }

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public int getDarwableId() {
        return darwableId;
    }

    public void setDarwableId(int darwableId) {
        this.darwableId = darwableId;
    }

    public String getAbbreviation() {
        // Computed on every call and never cached, so a later name change shows up until
        // setAbbreviation stores a value.
        return abbreviation != null ? abbreviation : CharacterParserUtil.getFirstSpell(name);
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getSortLetters() {
        if (sortLetters != null) {
            return sortLetters;
        }
        // Only the first character counts, upper-cased: an abbreviation "zs" gives "Z", "3x" gives
        // "3" and then "#" below, and an empty one gives "#" at once.
        String letter = getAbbreviation().isEmpty() ? "#" : getAbbreviation().substring(0, 1).toUpperCase();
        // Type decides before spelling: an org row derives "☆" even when its letter would be a
        // valid A to Z.
        return ContactsType.MODULE.equals(type) ? "☆" : letter.matches("[A-Z]") ? letter : "#";
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public ContactsType getType() {
        return type;
    }

    public void setType(ContactsType type) {
        this.type = type;
    }

    public Object getExtObj() {
        return extObj;
    }

    public void setExtObj(Object extObj) {
        this.extObj = extObj;
    }
}

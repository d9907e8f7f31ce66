/*
 * Describes one field of a configurable form. It holds label and value text (title, text, name,
 * value), a numeric type, an ajaxUrl and format, file upload limits, visibility and key flags, a
 * list of options, and validation settings: required, a custom error message and a custom pattern.
 * Every accessor reads or writes its field directly, and no validation runs here.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;
import java.util.List;

public class CusFormConfig implements Serializable {
    private String title;
    /**
     * Flags whose fields start with "is" have setters such as setIsChanged, setIsKey,
     * setIsFormHidden and setIsTableHidden. isCustomErrMsg and isCustomReg are set instead through
     * boolean overloads of setCustomErrMsg and setCustomReg.
     */
    private boolean isChanged;
    private String text;
    /**
     * type is a plain int that defaults to 0, and no codes for it are defined in this class.
     */
    private int type;
    private String name;
    private String value;
    private String ajaxUrl;
    private String format;
    /**
     * maxFileCount and maxFileSize are strings, so numeric limits need parsing. Integer.parseInt
     * and Long.parseLong throw NumberFormatException on empty or non-numeric text.
     */
    private String maxFileCount;
    private String maxFileSize;
    private boolean isKey;
    private boolean isFormHidden;
    private boolean isTableHidden;
    /**
     * options is null until set. Java serialization of this object succeeds only if the list and
     * its OptionItemModel elements are themselves serializable.
     */
    private List<OptionItemModel> options;
    private boolean required;
    private boolean isCustomErrMsg;
    private boolean isCustomReg;
    private String customErrMsg;
    private String customReg;

    public String getCustomErrMsg() {
        return customErrMsg;
    }

    /**
     * setCustomErrMsg is overloaded and the argument type picks the field. setCustomErrMsg("text")
     * stores the message in customErrMsg, while setCustomErrMsg(true) sets the isCustomErrMsg
     * flag.
     */
    public void setCustomErrMsg(String customErrMsg) {
        this.customErrMsg = customErrMsg;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isCustomErrMsg() {
        return isCustomErrMsg;
    }

    public void setCustomErrMsg(boolean customErrMsg) {
        isCustomErrMsg = customErrMsg;
    }

    public boolean isCustomReg() {
        return isCustomReg;
    }

    public void setCustomReg(boolean customReg) {
        isCustomReg = customReg;
    }

    public String getCustomReg() {
        return customReg;
    }

    /**
     * setCustomReg is overloaded the same way: this String version stores the pattern in
     * customReg, and the boolean version sets isCustomReg.
     */
    public void setCustomReg(String customReg) {
        this.customReg = customReg;
    }

    public List<OptionItemModel> getOptions() {
        return options;
    }

    public void setOptions(List<OptionItemModel> options) {
        this.options = options;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public void setIsChanged(boolean changed) {
        isChanged = changed;
    }

    public String getAjaxUrl() {
        return ajaxUrl;
    }

    public void setAjaxUrl(String ajaxUrl) {
        this.ajaxUrl = ajaxUrl;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getMaxFileCount() {
        return maxFileCount;
    }

    public void setMaxFileCount(String maxFileCount) {
        this.maxFileCount = maxFileCount;
    }

    public String getMaxFileSize() {
        return maxFileSize;
    }

    public void setMaxFileSize(String maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public boolean isFormHidden() {
        return isFormHidden;
    }

    public void setIsFormHidden(boolean formHidden) {
        isFormHidden = formHidden;
    }

    public boolean isKey() {
        return isKey;
    }

    public void setIsKey(boolean key) {
        isKey = key;
    }

    public boolean isTableHidden() {
        return isTableHidden;
    }

    public void setIsTableHidden(boolean tableHidden) {
        isTableHidden = tableHidden;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

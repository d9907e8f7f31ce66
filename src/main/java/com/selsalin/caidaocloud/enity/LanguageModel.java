/*
 * Holds one language skill record on top of PersonBaseModel. It stores an id, a language type
 * code, two 0/1 flags, and a text label for each of those three codes.
 */
package com.selsalin.caidaocloud.enity;

public class LanguageModel extends PersonBaseModel{
    private int langId;
    private int lo;//	0否 1是
    private int rw;//	0否 1是
    private int language;//	语言类型

    /**
     * The text labels are not derived from the codes, so setting lo to 1 leaves loTxt unchanged.
     */
    private String languageTxt;//语言类型
    private String rwTxt;//是否
    private String loTxt;//是否

    public int getLangId() {
        return langId;
    }

    public void setLangId(int langId) {
        this.langId = langId;
    }

    public int getLo() {
        return lo;
    }

    public void setLo(int lo) {
        this.lo = lo;
    }

    public int getRw() {
        return rw;
    }

    public void setRw(int rw) {
        this.rw = rw;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public String getLanguageTxt() {
        return languageTxt;
    }

    public void setLanguageTxt(String languageTxt) {
        this.languageTxt = languageTxt;
    }

    public String getRwTxt() {
        return rwTxt;
    }

    public void setRwTxt(String rwTxt) {
        this.rwTxt = rwTxt;
    }

    public String getLoTxt() {
        return loTxt;
    }

    public void setLoTxt(String loTxt) {
        this.loTxt = loTxt;
    }

    @Override
    public String toString() {
        // Starts with the edit-type string from PersonBaseModel, then lists all seven fields
        // declared in this class.
        return super.getEditTypeString()+"LanguageModel{" +
                "langId=" + langId +
                ", lo=" + lo +
                ", rw=" + rw +
                ", language=" + language +
                ", languageTxt='" + languageTxt + '\'' +
                ", rwTxt='" + rwTxt + '\'' +
                ", loTxt='" + loTxt + '\'' +
                '}';
    }
}

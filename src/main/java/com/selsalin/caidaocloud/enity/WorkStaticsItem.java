/*
 * Display cell holding a text, a label and a type code, built through its only constructor.
 */
package com.selsalin.caidaocloud.enity;

public class WorkStaticsItem {
    /**
     * Typed as CharSequence so styled text can be kept as well as plain Strings. The class has no
     * empty constructor and is not Serializable.
     */
    private CharSequence text;
    private String label;
    private int type;

    public WorkStaticsItem(CharSequence text, String label, int type) {
        this.text = text;
        this.label = label;
        this.type = type;
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

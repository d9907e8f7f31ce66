/*
 * Holds a detail's note text, view and thumb counts and an is_thumb flag, all set and read
 * directly with no checks.
 */
package com.selsalin.caidaocloud.enity.integral;

import java.io.Serializable;

public class IntegralSignTaskDetail implements Serializable{
    private String note;
    private int view_num;
    private int thumbs_num;
    private boolean is_thumb;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getView_num() {
        return view_num;
    }

    public void setView_num(int view_num) {
        this.view_num = view_num;
    }

    public int getThumbs_num() {
        return thumbs_num;
    }

    public void setThumbs_num(int thumbs_num) {
        this.thumbs_num = thumbs_num;
    }

    /**
     * Read with is_thumb() but written with setIs_thumb, so a rename must touch both.
     */
    public boolean is_thumb() {
        return is_thumb;
    }

    public void setIs_thumb(boolean is_thumb) {
        this.is_thumb = is_thumb;
    }
}

/*
 * Holds title-bar settings: the title text, whether a back action is shown, and a color. Each
 * constructor chains to the shorter one, so fields that are not passed keep their defaults.
 */
package com.selsalin.caidaocloud.helper.model;

import android.graphics.Color;

public class TbarViewModel {

    private String title;
    /**
     * Defaults to true, so a bar built from a title alone can go back.
     */
    private boolean canBack = true;
    /**
     * Defaults to white unless the three-argument constructor or setColor changes it.
     */
    private int color = Color.WHITE;

    public TbarViewModel(String title) {
        this.title = title;
    }

    public TbarViewModel(String title, boolean canBack) {
        this(title);
        this.canBack = canBack;
    }

    public TbarViewModel(String title, boolean canBack,int color) {
        this(title, canBack);
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCanBack() {
        return canBack;
    }

    public int getColor() {
        return color;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCanBack(boolean canBack) {
        this.canBack = canBack;
    }

    public void setColor(int color) {
        this.color = color;
    }
}

/*
 * Holds a level_name string and an int level_progress, both set and read directly with no range
 * check.
 */
package com.selsalin.caidaocloud.enity.integral;

import java.io.Serializable;

public class IntegralCountSub implements Serializable {
    private String level_name;
    /**
     * Defaults to 0, and level_name defaults to null, until the setters run.
     */
    private int level_progress;

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public int getLevel_progress() {
        return level_progress;
    }

    public void setLevel_progress(int level_progress) {
        this.level_progress = level_progress;
    }
}

/*
 * Holds one task's reward range, start and end time strings, host and note as plain fields with
 * getters and setters and no logic.
 */
package com.selsalin.caidaocloud.enity.integral;

import java.io.Serializable;

public class IntegralTask  implements Serializable{

    /**
     * min_reward and max_reward are set independently, so a stored min can exceed the max; check
     * their order before using them as a range.
     */
    private int min_reward;
    private int max_reward;
    /**
     * Kept as an unparsed string, like start_time.
     */
    private String end_time;
    private String host;
    private String note;
    private String start_time;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public int getMax_reward() {
        return max_reward;
    }

    public void setMax_reward(int max_reward) {
        this.max_reward = max_reward;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getMin_reward() {
        return min_reward;
    }

    public void setMin_reward(int min_reward) {
        this.min_reward = min_reward;
    }
}

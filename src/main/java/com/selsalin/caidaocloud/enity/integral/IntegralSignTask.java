/*
 * Holds one sign task record: ids, display strings, reward, time strings, state and counters. Each
 * field has a plain getter and setter, and nothing is computed or validated. Unset fields keep the
 * Java defaults (0, false, null). Fields are declared in several groups through the class body.
 */
package com.selsalin.caidaocloud.enity.integral;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the JVM derives one from the class shape, and adding or
 * removing a field stops earlier serialized instances from being read back.
 */
public class IntegralSignTask implements Serializable{
    private int task_id;
    private String icon_url;
    private String name_;
    private String opt_type;
    private int reward;
    /**
     * The times are kept as raw strings; nothing parses them or checks that start_time comes
     * before end_time.
     */
    private String start_time;
    private String end_time;
    private String push_time;
    /**
     * Exposed through isPolicy() and setPolicy, so its JavaBeans property name is policy, not
     * isPolicy.
     */
    private boolean isPolicy;

    public boolean isPolicy() {
        return isPolicy;
    }

    public void setPolicy(boolean policy) {
        isPolicy = policy;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public String getOpt_type() {
        return opt_type;
    }

    public void setOpt_type(String opt_type) {
        this.opt_type = opt_type;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getPush_time() {
        return push_time;
    }

    public void setPush_time(String push_time) {
        this.push_time = push_time;
    }
    private int task_state;

    public int getTask_state() {
        return task_state;
    }

    public void setTask_state(int task_state) {
        this.task_state = task_state;
    }

    private boolean is_joined;

    /**
     * Read with is_joined() but written with setIs_joined, so a rename must touch both.
     */
    public boolean is_joined() {
        return is_joined;
    }

    public void setIs_joined(boolean is_joined) {
        this.is_joined = is_joined;
    }

    private int hot_level;

    public int getHot_level() {
        return hot_level;
    }

    public void setHot_level(int hot_level) {
        this.hot_level = hot_level;
    }

    /**
     * Both counters default to 0 and are set independently of each other.
     */
    private int sign_up_number;
    private int participate_number;

    public int getSign_up_number() {
        return sign_up_number;
    }

    public void setSign_up_number(int sign_up_number) {
        this.sign_up_number = sign_up_number;
    }

    public int getParticipate_number() {
        return participate_number;
    }

    public void setParticipate_number(int participate_number) {
        this.participate_number = participate_number;
    }
}

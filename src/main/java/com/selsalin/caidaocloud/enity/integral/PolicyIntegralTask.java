/*
 * Holds a policy task's type, name, reward, id and can_use flag as plain fields with no logic.
 */
package com.selsalin.caidaocloud.enity.integral;

import java.io.Serializable;

public class PolicyIntegralTask implements Serializable{
    private String task_type;
    private String name_;
    /**
     * Any int is accepted, including zero or negative values.
     */
    private int reward;
    private int task_id;
    private boolean can_use;

    /**
     * Uses the isCan_use and setCan_use pair, so the JavaBeans property name is can_use.
     */
    public boolean isCan_use() {
        return can_use;
    }

    public void setCan_use(boolean can_use) {
        this.can_use = can_use;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }
}

/*
 * One approval step with a name and a state; unlike most of these models it is not Serializable.
 */
package com.selsalin.caidaocloud.enity;

/**
 * 审批进度的一步，state: -1 未完成, 0 进行中, 1 已完成
 */
public class StepBean {
    private String name;
    /**
     * Defaults to 0, so a new step counts as in progress until setState says otherwise.
     */
    private int state;

    public StepBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

/*
 * Wraps an is_policy flag and a list of IntegralSignTask entries.
 */
package com.selsalin.caidaocloud.enity.integral;

import java.io.Serializable;
import java.util.List;

public class IntegralTopTask implements Serializable {
    private boolean is_policy;
    private List<IntegralSignTask> sign_ups;

    public boolean is_policy() {
        return is_policy;
    }

    public void setIs_policy(boolean is_policy) {
        this.is_policy = is_policy;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object; it is null
     * until setSign_ups runs.
     */
    public List<IntegralSignTask> getSign_ups() {
        return sign_ups;
    }

    public void setSign_ups(List<IntegralSignTask> sign_ups) {
        this.sign_ups = sign_ups;
    }
}

/*
 * Pairs a long integral value with a nested IntegralCountSub held in user_info, and neither field
 * is validated.
 */
package com.selsalin.caidaocloud.enity.integral;

import java.io.Serializable;

public class IntegralCount implements Serializable {
    /**
     * This is a long, unlike the int integral in MyIntegral, so copying a value across needs a
     * cast.
     */
    private long integral;
    private IntegralCountSub user_info;

    public IntegralCountSub getUser_info() {
        return user_info;
    }

    public void setUser_info(IntegralCountSub user_info) {
        this.user_info = user_info;
    }

    public long getIntegral() {
        return integral;
    }

    public void setIntegral(long integral) {
        this.integral = integral;
    }
}

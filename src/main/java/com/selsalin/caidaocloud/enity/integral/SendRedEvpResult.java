/*
 * Holds the integral sent, the surplus integral and an order id string, each read and written with
 * no checks.
 */
package com.selsalin.caidaocloud.enity.integral;

import java.io.Serializable;

public class SendRedEvpResult implements Serializable {

    /**
     * The two amounts are set separately; nothing computes surplus_integral from send_integral.
     */
    private int send_integral; //发送的金额
    private int surplus_integral; //剩余的金额

    public int getSend_integral() {
        return send_integral;
    }

    public void setSend_integral(int send_integral) {
        this.send_integral = send_integral;
    }

    public int getSurplus_integral() {
        return surplus_integral;
    }

    public void setSurplus_integral(int surplus_integral) {
        this.surplus_integral = surplus_integral;
    }

    public String getR_p_order_id() {
        return r_p_order_id;
    }

    public void setR_p_order_id(String r_p_order_id) {
        this.r_p_order_id = r_p_order_id;
    }

    /**
     * Declared after its accessors, which Java allows.
     */
    private String r_p_order_id; // 红包id

}

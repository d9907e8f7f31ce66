/*
 * Holds one evaluation entry: an int status plus act_name, namexs and the act_scale_emp_rel_id
 * identifier, all as text. Every accessor reads or writes its field directly.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class EvaluationItem implements Serializable{

    /**
     * status defaults to 0 until set, and no codes for it are defined in this class.
     */
    private int status;
    private String namexs;
    private String act_name;
    private String act_scale_emp_rel_id;

    public String getAct_scale_emp_rel_id() {
        return act_scale_emp_rel_id;
    }

    public void setAct_scale_emp_rel_id(String act_scale_emp_rel_id) {
        this.act_scale_emp_rel_id = act_scale_emp_rel_id;
    }

    public String getAct_name() {
        return act_name;
    }

    public void setAct_name(String act_name) {
        this.act_name = act_name;
    }

    public String getNamexs() {
        return namexs;
    }

    public void setNamexs(String namexs) {
        this.namexs = namexs;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

/*
 * Serializable record for one employee entry: a numeric emp_id and reward_integral plus four
 * display Strings, each exposed through a getter and setter named after its snake_case field.
 */
package com.selsalin.caidaocloud.enity.integral;

import java.io.Serializable;

public class IntegralSignTaskReward implements Serializable {
    /**
     * Stored as an int, so an unset value reads 0 rather than null.
     */
    private int emp_id;
    private String name;
    private String photo_url;
    private String department;
    private String opt_type;
    /**
     * Plain int amount with no range check; any value passed to the setter, negative included, is
     * kept as is.
     */
    private int reward_integral;

    public int getEmp_id() {
        return emp_id;
    }

    public void setEmp_id(int emp_id) {
        this.emp_id = emp_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getOpt_type() {
        return opt_type;
    }

    public void setOpt_type(String opt_type) {
        this.opt_type = opt_type;
    }

    public int getReward_integral() {
        return reward_integral;
    }

    public void setReward_integral(int reward_integral) {
        this.reward_integral = reward_integral;
    }
}

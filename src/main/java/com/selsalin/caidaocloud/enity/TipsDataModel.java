/*
 * Holds a message, an employee id and an icon as strings, filled either through the three-argument
 * constructor or through the empty one followed by the setters.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class TipsDataModel implements Serializable {

    private String msg;
    private String empid;
    private String icon;

    public TipsDataModel(String msg, String empid, String icon){
        this.msg=msg;
        this.empid=empid;
        this.icon=icon;
    };

    /**
     * Leaves all three fields null.
     */
    public TipsDataModel(){

    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}

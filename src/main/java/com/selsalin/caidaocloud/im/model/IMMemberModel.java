/*
 * Serializable group-member record holding an Integer empId and three Strings, with a getter and
 * setter for each.
 */
package com.selsalin.caidaocloud.im.model;

import java.io.Serializable;

/**
 * 群成员
 */
public class IMMemberModel implements Serializable {
    /**
     * A boxed Integer, so an unset empId reads null, and unboxing it into an int would throw
     * NullPointerException.
     */
    private Integer empId;
    private String empName;
    private String imUser;
    private String photoUrl;

    public Integer getEmpId() {
        return empId;
    }

    public void setEmpId(Integer empId) {
        this.empId = empId;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getImUser() {
        return imUser;
    }

    public void setImUser(String imUser) {
        this.imUser = imUser;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}

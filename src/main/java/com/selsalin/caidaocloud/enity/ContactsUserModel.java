/*
 * Links an instant-messaging user id to an employee's id, name and photo URL. The xUtils @Table
 * annotation lets instances be stored as rows of the ContactsUserModel table.
 */
package com.selsalin.caidaocloud.enity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "ContactsUserModel")
public class ContactsUserModel implements Serializable {
    @Id
    private String imUser;
    private int empId;
    private String empName;
    private String photoUrl;

    /**
     * Once the four-argument constructor exists, Java adds no default constructor, so this empty
     * one keeps no-argument and reflective creation possible.
     */
    public ContactsUserModel() {
    }

    public ContactsUserModel(String imUser, int empId, String empName, String photoUrl) {
        this.imUser = imUser;
        this.empId = empId;
        this.empName = empName;
        this.photoUrl = photoUrl;
    }

    public String getImUser() {
        return imUser;
    }

    public void setImUser(String imUser) {
        this.imUser = imUser;
    }

    public int getEmpId() {
        return empId;
    }

    public void setEmpId(int empId) {
        this.empId = empId;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}

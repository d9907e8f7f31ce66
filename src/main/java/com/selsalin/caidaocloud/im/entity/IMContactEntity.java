/*
 * Stores one IM contact as a row of a table mapped by xUtils DB annotations. The row links an IM
 * user name to an employee id, name, photo address, system type and owner id. The id field is the
 * table key, and the convenience constructor leaves it at zero. updateExcludeId refreshes an
 * existing object from another one while keeping its key.
 */
package com.selsalin.caidaocloud.im.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * Description: im联系人表
 */
@Table(name = "IMContactEntity")
public class IMContactEntity implements Serializable {

    @Id
    private int id;
    private String imUser;
    private int empId;
    private String empName;
    private String photoUrl;
    private String sysType;
    private String ownerId;

    public  IMContactEntity(){

    }

    /**
     * empId arrives as text and is parsed here, so null or non-numeric input such as "12a" throws
     * NumberFormatException and no entity is built.
     */
    public IMContactEntity(String imUser, String empName, String empId, String photoUrl, String sysType,String ownerId){
        this.imUser = imUser;
        this.empId = Integer.valueOf(empId);
        this.empName = empName;
        this.photoUrl = photoUrl;
        this.sysType = sysType;
        this.ownerId = ownerId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Copies five fields from the given entity but keeps this object's id and also its empId. A
     * null argument throws NullPointerException.
     */
    public void updateExcludeId(IMContactEntity imContactEntity){
        this.imUser = imContactEntity.getImUser();
        this.empName = imContactEntity.getEmpName();
        this.photoUrl = imContactEntity.getPhotoUrl();
        this.sysType = imContactEntity.getSysType();
        this.ownerId = imContactEntity.getOwnerId();
    }

    public int getEmpId() {
        return empId;
    }

    public void setEmpId(int empId) {
        this.empId = empId;
    }

    public String getImUser() {
        return imUser;
    }

    public void setImUser(String imUser) {
        this.imUser = imUser;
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

    public String getSysType() {
        return sysType;
    }

    public void setSysType(String sysType) {
        this.sysType = sysType;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
}

/*
 * Logged-in user data: ids, names, department, company, post, contact, IM and photo fields. Two
 * alias getters are kept out of JSON, and a photo getter builds a full address from the stored
 * path when no explicit address is set. getPhotoUrl reads the server base address from
 * RetrofitManager, the only outside value the class uses.
 */
package com.selsalin.caidaocloud.enity;

import com.alibaba.fastjson.annotation.JSONField;
import com.selsalin.caidaocloud.network.RetrofitManager;
import java.io.Serializable;

/**
 * 当前登录用户，由UserFactory以JSON保存；也以JSON交给网页(JS接口)
 * photo为服务器相对路径
 */
public class UserModel implements Serializable {
    private int empid;
    private String username;
    private String chnName;
    private String engName;
    private String deptName;
    private String companyName;
    private String postName;
    private String email;
    private String workNo;
    private String photo;
    private String sysType;
    private String imUser;
    private String imWord;
    private String photoUrl;
    private String basePath;

    /**
     * 显示用的姓名：中文名
     */
    @JSONField(serialize = false)
    public String getName() {
        // Left out of JSON output so the same value is not written twice under a second key.
        return chnName;
    }

    /**
     * 职位，即postName
     */
    @JSONField(serialize = false)
    public String getPosition() {
        // Excluded from JSON like getName, so position is not written beside postName.
        return postName;
    }

    public int getEmpid() {
        return empid;
    }

    public void setEmpid(int empid) {
        this.empid = empid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getChnName() {
        return chnName;
    }

    public void setChnName(String chnName) {
        this.chnName = chnName;
    }

    public String getEngName() {
        return engName;
    }

    public void setEngName(String engName) {
        this.engName = engName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWorkNo() {
        return workNo;
    }

    public void setWorkNo(String workNo) {
        this.workNo = workNo;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSysType() {
        return sysType;
    }

    public void setSysType(String sysType) {
        this.sysType = sysType;
    }

    public String getImUser() {
        return imUser;
    }

    public void setImUser(String imUser) {
        this.imUser = imUser;
    }

    public String getImWord() {
        return imWord;
    }

    public void setImWord(String imWord) {
        this.imWord = imWord;
    }

    /**
     * 头像的完整地址：未设置时由photo得出，相对路径前加服务器地址
     */
    public String getPhotoUrl() {
        // The derived address is computed on every call and never stored. A set photoUrl wins even
        // when photo is also set, and with no photoUrl a null or empty photo returns null.
        if (photoUrl == null && photo != null && !photo.isEmpty()) {
            // Only the "http" prefix is checked, so https addresses also pass through unchanged.
            // Any other path is appended to BASE_URL as is, with no slash added: "upload/a.jpg"
            // becomes BASE_URL + "upload/a.jpg". Because this getter is serialized, a derived
            // address saved as JSON comes back through setPhotoUrl on parsing and from then on
            // overrides photo.
            return photo.startsWith("http") ? photo : RetrofitManager.BASE_URL + photo;
        }
        return photoUrl;
    }

    /**
     * Passing null makes getPhotoUrl derive the address from photo again.
     */
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }
}

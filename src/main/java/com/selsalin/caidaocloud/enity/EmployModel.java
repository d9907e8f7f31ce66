/*
 * Holds one employee record on top of PersonBaseModel. It carries names (empName, chnName,
 * engName), post and organisation ids with their display text, contact data, a letter, a photo and
 * a subordinate flag. Because it implements MultiItemEntity from the com.chad.library adapter
 * package, a multi-type adapter can ask each item for its view type through getItemType.
 */
package com.selsalin.caidaocloud.enity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class EmployModel extends PersonBaseModel implements MultiItemEntity {
    /**
     * letter is stored exactly as given, and nothing here derives it from a name.
     */
    private String letter;
    private String deptName;
    private String chnName;
    private String postname;
    private String gender;
    private String email;
    private String empName;
    /**
     * empid, orgid and postId are ints that default to 0. postIdTxt and orgidTxt are set
     * separately, so changing an id does not update its text.
     */
    private int empid;
    private String photo;
    private String corpEmail;
    private int orgid;
    private String postIdTxt;
    private String orgidTxt;
    private String engName;
    private int postId;
    private String mobile;
    /**
     * isMySubordinate defaults to false. Its setter is setIsMySubordinate, while the getter is
     * isMySubordinate.
     */
    private boolean isMySubordinate;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getChnName() {
        return chnName;
    }

    public void setChnName(String chnName) {
        this.chnName = chnName;
    }

    public boolean isMySubordinate() {
        return isMySubordinate;
    }

    public void setIsMySubordinate(boolean isMySubordinate) {
        this.isMySubordinate = isMySubordinate;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPostname() {
        return postname;
    }

    public void setPostname(String postname) {
        this.postname = postname;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public int getEmpid() {
        return empid;
    }

    public void setEmpid(int empid) {
        this.empid = empid;
    }

    public String getCorpEmail() {
        return corpEmail;
    }

    public void setCorpEmail(String corpEmail) {
        this.corpEmail = corpEmail;
    }

    public int getOrgid() {
        return orgid;
    }

    public void setOrgid(int orgid) {
        this.orgid = orgid;
    }

    public String getPostIdTxt() {
        return postIdTxt;
    }

    public void setPostIdTxt(String postIdTxt) {
        this.postIdTxt = postIdTxt;
    }

    public String getOrgidTxt() {
        return orgidTxt;
    }

    public void setOrgidTxt(String orgidTxt) {
        this.orgidTxt = orgidTxt;
    }

    public String getEngName() {
        return engName;
    }

    public void setEngName(String engName) {
        this.engName = engName;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String toString() {
        // Lists only nine fields. letter, deptName, chnName, postname, gender, email, photo,
        // isMySubordinate and the inherited fields do not appear, so logs will not show them. An
        // unset record prints empName='null' and empid=0.
        return "EmployModel{" +
                "empName='" + empName + '\'' +
                ", empid=" + empid +
                ", corpEmail='" + corpEmail + '\'' +
                ", orgid=" + orgid +
                ", postIdTxt='" + postIdTxt + '\'' +
                ", orgidTxt='" + orgidTxt + '\'' +
                ", engName='" + engName + '\'' +
                ", postId=" + postId +
                ", mobile='" + mobile + '\'' +
                '}';
    }

    /**
     * Returns 0 for every instance, so a multi-type adapter treats all employees as one view type.
     * Supporting another layout means returning a different value for the instances that need it.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}

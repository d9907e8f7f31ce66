/*
 * Carries one approval item as a serializable bag of values: four boolean flags, a long start time
 * and fourteen string fields. Each one is reached through a getter and setter that store and
 * return the value unchanged, with no validation, defaults or cross-field rules. Unset booleans
 * read false, start_time reads 0 and strings read null.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class ApplyInfo implements Serializable{

  /**
   * The boolean flags use is-prefixed getters such as isAdd_sign and isCan_back, and setters that
   * keep the underscore. Renaming a field therefore means renaming both accessors by hand to keep
   * the pair matched.
   */
  private boolean add_sign;
  private boolean select_next;
  private boolean can_back;
  private boolean comment_must;
  private String node_id;
  private String proc_inst_id;
  private String title;
  private String org_name;
  private String post_name;
  private String status;
  private String photo_url;
  /**
   * Primitive long, so a missing value cannot be told apart from an explicit 0; no unit or time
   * zone is applied anywhere in this class.
   */
  private long start_time;
  /**
   * The only camelCase field here; its accessors are getMobileInfo and setMobileInfo, unlike the
   * underscore-named accessors of every other field.
   */
  private String mobileInfo;
  private String emp_name;
  private String func_type;
  private String view_url;
  /**
   * Ids such as node_id, task_id, proc_inst_id and business_key are plain strings with no format
   * check, so an empty string and null are both accepted and kept as given.
   */
  private String task_id;
  private String business_key;
  private String func_name;

  public boolean isAdd_sign() {
    return add_sign;
  }

  public void setAdd_sign(boolean add_sign) {
    this.add_sign = add_sign;
  }

  public boolean isSelect_next() {
    return select_next;
  }

  public void setSelect_next(boolean select_next) {
    this.select_next = select_next;
  }

  public boolean isCan_back() {
    return can_back;
  }

  public void setCan_back(boolean can_back) {
    this.can_back = can_back;
  }

  public boolean isComment_must() {
    return comment_must;
  }

  public void setComment_must(boolean comment_must) {
    this.comment_must = comment_must;
  }

  public String getNode_id() {
    return node_id;
  }

  public void setNode_id(String node_id) {
    this.node_id = node_id;
  }

  public String getProc_inst_id() {
    return proc_inst_id;
  }

  public void setProc_inst_id(String proc_inst_id) {
    this.proc_inst_id = proc_inst_id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getOrg_name() {
    return org_name;
  }

  public void setOrg_name(String org_name) {
    this.org_name = org_name;
  }

  public String getPost_name() {
    return post_name;
  }

  public void setPost_name(String post_name) {
    this.post_name = post_name;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getPhoto_url() {
    return photo_url;
  }

  public void setPhoto_url(String photo_url) {
    this.photo_url = photo_url;
  }

  public long getStart_time() {
    return start_time;
  }

  public void setStart_time(long start_time) {
    this.start_time = start_time;
  }

  public String getMobileInfo() {
    return mobileInfo;
  }

  public void setMobileInfo(String mobileInfo) {
    this.mobileInfo = mobileInfo;
  }

  public String getEmp_name() {
    return emp_name;
  }

  public void setEmp_name(String emp_name) {
    this.emp_name = emp_name;
  }

  public String getFunc_type() {
    return func_type;
  }

  public void setFunc_type(String func_type) {
    this.func_type = func_type;
  }

  public String getView_url() {
    return view_url;
  }

  public void setView_url(String view_url) {
    this.view_url = view_url;
  }

  public String getTask_id() {
    return task_id;
  }

  public void setTask_id(String task_id) {
    this.task_id = task_id;
  }

  public String getBusiness_key() {
    return business_key;
  }

  public void setBusiness_key(String business_key) {
    this.business_key = business_key;
  }

  public String getFunc_name() {
    return func_name;
  }

  public void setFunc_name(String func_name) {
    this.func_name = func_name;
  }
}

/*
 * Holds one step of an approval flow as serializable values: node fields, an int level, a long end
 * time, person fields and the text fields choice, approvalOpinion, comment and agent. Each
 * accessor pair stores and returns its value unchanged, with no checks or defaults beyond the Java
 * ones.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class ApprovalFlowsInfo implements Serializable {

    private String node_name;
    /**
     * Primitive int, so an unset level reads 0; no range is enforced and nothing in this class
     * sorts or groups by it.
     */
    private int level;
    private String file_path;
    /**
     * Primitive long like ApplyInfo's start_time, so an unset end time reads 0 rather than null.
     */
    private long end_time;
    /**
     * Despite the name, this is a single String; this class neither splits nor parses it, so any
     * list format is handled wherever the value is built or read.
     */
    private String identity_list;
    private String identity_type;
    private String photo_url;
    private String emp_name;
    private String node_id;

    /**
     * choice, approvalOpinion, comment and agent are free text with no defaults, so any of them
     * may be null when read.
     */
    private String choice;
    private String approvalOpinion;//审批意见
    private String comment;
    private String agent;

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getNode_name() {
        return node_name;
    }

    public void setNode_name(String node_name) {
        this.node_name = node_name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getIdentity_list() {
        return identity_list;
    }

    public void setIdentity_list(String identity_list) {
        this.identity_list = identity_list;
    }

    public String getIdentity_type() {
        return identity_type;
    }

    public void setIdentity_type(String identity_type) {
        this.identity_type = identity_type;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getEmp_name() {
        return emp_name;
    }

    public void setEmp_name(String emp_name) {
        this.emp_name = emp_name;
    }

    public String getNode_id() {
        return node_id;
    }

    public void setNode_id(String node_id) {
        this.node_id = node_id;
    }


    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    public String getApprovalOpinion() {
        return approvalOpinion;
    }

    public void setApprovalOpinion(String approvalOpinion) {
        this.approvalOpinion = approvalOpinion;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}

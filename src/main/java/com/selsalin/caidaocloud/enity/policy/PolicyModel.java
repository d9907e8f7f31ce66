/*
 * Describes one policy item: its id, employee number, URL, classification, name, source, dates,
 * summary, view and like counts, file info, image string and several flags. The class is mapped to
 * a local table through xUtils DbUtils annotations, with policyId as the key. Four of the five
 * flags have two setters, one named after the field and one after the property. Both setters write
 * the same field, so either can be used, while each flag has one getter.
 */
package com.selsalin.caidaocloud.enity.policy;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * Names the table PolicyModel for xUtils DbUtils, so changing this name sends saves and queries to
 * a different table.
 */
@Table(name = "PolicyModel")
public class PolicyModel implements Serializable {
    /**
     * Marks policyId as the table's id, so it identifies a stored row.
     */
    @Id
    private String policyId;

    private int empid; // 员工工号

    private String policyUrl;

    private String policyClassify;

    private String policyName;

    private String policyFrom; // 政策来源

    private boolean isCollect; // 是否收藏

    /**
     * startDate, endDate and publishTime are plain longs that default to 0; nothing checks that
     * startDate comes before endDate.
     */
    private long startDate; // 开始时间

    private long endDate; // 结束时间

    private long publishTime; // 发布时间

    private String policySummary;

    private boolean isRead;

    /**
     * viewCount and pointNum are plain ints with no increment helper, so callers set the whole
     * value.
     */
    private int viewCount;

    private boolean isPointLike;

    private boolean isJf;

    private int pointNum; // 赞数

    private String filePath; // 政策详情路径

    private String fileName;

    /**
     * Written only by setIsShare, unlike the other flags, which each have two setters.
     */
    private boolean isShare; // 是否以分享

    /**
     * Holds the images as a single String, not a list.
     */
    private String imgs;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setIsShare(boolean share) {
        isShare = share;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    /**
     * Writes the same field as setIsCollect, so the two setters are interchangeable.
     */
    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    /**
     * Writes the same field as setIsRead.
     */
    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * Writes the same field as setIsPointLike.
     */
    public void setPointLike(boolean pointLike) {
        isPointLike = pointLike;
    }

    /**
     * Has the same body as setIsJf below, so keep both in step if one changes.
     */
    public void setJf(boolean jf) {
        isJf = jf;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isJf() {
        return isJf;
    }

    public void setIsJf(boolean jf) {
        isJf = jf;
    }

    public int getPointNum() {
        return pointNum;
    }

    public void setPointNum(int pointNum) {
        this.pointNum = pointNum;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public int getEmpid() {
        return empid;
    }

    public void setEmpid(int empid) {
        this.empid = empid;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    public String getPolicyClassify() {
        return policyClassify;
    }

    public void setPolicyClassify(String policyClassify) {
        this.policyClassify = policyClassify;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public String getPolicyFrom() {
        return policyFrom;
    }

    public void setPolicyFrom(String policyFrom) {
        this.policyFrom = policyFrom;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getPolicySummary() {
        return policySummary;
    }

    public void setPolicySummary(String policySummary) {
        this.policySummary = policySummary;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public boolean isPointLike() {
        return isPointLike;
    }

    public void setIsPointLike(boolean isPointLike) {
        this.isPointLike = isPointLike;
    }

}

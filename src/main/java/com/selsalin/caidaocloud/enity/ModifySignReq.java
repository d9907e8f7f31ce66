/*
 * Holds the id of the record being corrected, a reason, regedAddr and regedTime, and an attached
 * file path.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

/**
 * 补卡申请表单，以JSON提交
 */
public class ModifySignReq implements Serializable {
    /**
     * JSON keys follow the getter names, so renaming a getter changes the submitted field.
     * recordId and regedTime send 0 when unset.
     */
    private int recordId;
    private String reason;
    private String regedAddr;
    private long regedTime;
    private String filePath;

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRegedAddr() {
        return regedAddr;
    }

    public void setRegedAddr(String regedAddr) {
        this.regedAddr = regedAddr;
    }

    public long getRegedTime() {
        return regedTime;
    }

    public void setRegedTime(long regedTime) {
        this.regedTime = regedTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}

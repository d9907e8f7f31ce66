/*
 * Holds one pre-order entry: its id, start and end times, a time slot string, a reason, a file,
 * and a compensation type code with its display text.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class PreOrderModel implements Serializable {
    private String preOtId;
    /**
     * start_time and end_time are longs left at 0 when absent. Getter names keep the underscores,
     * so property names match the field names as written, and nothing checks that the end comes
     * after the start.
     */
    private long start_time;
    private long end_time;
    private String time_slot;
    private String reason;
    private String file;
    /**
     * Numeric code paired with compensate_type_txt; the setters do not keep the two in step.
     */
    private int compensate_type;
    private String compensate_type_txt;

    public String getPreOtId() {
        return preOtId;
    }

    public void setPreOtId(String preOtId) {
        this.preOtId = preOtId;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getTime_slot() {
        return time_slot;
    }

    public void setTime_slot(String time_slot) {
        this.time_slot = time_slot;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getCompensate_type() {
        return compensate_type;
    }

    public void setCompensate_type(int compensate_type) {
        this.compensate_type = compensate_type;
    }

    public String getCompensate_type_txt() {
        return compensate_type_txt;
    }

    public void setCompensate_type_txt(String compensate_type_txt) {
        this.compensate_type_txt = compensate_type_txt;
    }
}

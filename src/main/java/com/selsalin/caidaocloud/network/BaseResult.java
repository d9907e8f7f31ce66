/*
 * Holds the response envelope that every endpoint returns: status, message and data. data stays
 * raw text, so each caller parses it into its own type, and getResultCode and getResultMsg read
 * the same status and message fields.
 */
package com.selsalin.caidaocloud.network;

/**
 * 接口返回的统一结构 {"status":1,"message":"...","data":...}
 * data 按字符串保存(对象/数组为其JSON文本)，由各接口再解析
 */
public class BaseResult {
    private int status;
    private String message;
    /**
     * Kept as a String so one envelope type serves every endpoint, for example parsed later with
     * JSON.parseObject for an object or JSONArray.parseArray for a list.
     */
    private String data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * 结果码，即status
     */
    public int getResultCode() {
        return status;
    }

    /**
     * 结果信息，即message
     */
    public String getResultMsg() {
        return message;
    }
}

/*
 * Result of account login. It is Serializable along with its TenantInfo entries, so the whole
 * result, including the list, can be serialized.
 */
package com.selsalin.caidaocloud.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 统一账号登录结果：有多个租户时返回租户列表和回执，否则直接返回token
 */
public class LoginResponse implements Serializable {
    private String token;
    /**
     * Sent back in LoginReceiptBody together with the chosen TenantInfo's tenantId.
     */
    private String receipt;
    private List<TenantInfo> tenantList;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public List<TenantInfo> getTenantList() {
        return tenantList;
    }

    public void setTenantList(List<TenantInfo> tenantList) {
        this.tenantList = tenantList;
    }
}

/*
 * One tenant the account belongs to, listed in LoginResponse. Once chosen, its tenantId goes into
 * LoginReceiptBody. It is Serializable so that list can be serialized.
 */
package com.selsalin.caidaocloud.network.bean;

import java.io.Serializable;

/**
 * 租户信息
 */
public class TenantInfo implements Serializable {
    private String tenantId;
    private String tenantName;
    private String userName;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}

/*
 * Request body for the second login step: a tenantId chosen from LoginResponse's tenant list plus
 * the receipt that response returned.
 */
package com.selsalin.caidaocloud.network.bean;

/**
 * 选择租户后凭回执登录的请求体(api/user/v1/receipt/login)
 */
public class LoginReceiptBody {
    private String tenantId;
    private String receipt;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
}

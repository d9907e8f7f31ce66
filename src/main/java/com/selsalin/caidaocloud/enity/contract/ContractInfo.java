/*
 * Contract record: a document id, a status String, the company and personal sign times, and a flag
 * for whether the contract is signed.
 */
package com.selsalin.caidaocloud.enity.contract;

import java.io.Serializable;

public class ContractInfo implements Serializable {
    private long documentId;
    private String status;
    /**
     * Both sign times are longs that default to 0 when absent.
     */
    private long compSignTime;
    private long perSignTime;
    /**
     * The accessors are getIsContractSign and setIsContractSign, so bean tools see a property
     * named isContractSign; renaming them changes that key.
     */
    private boolean isContractSign;

    public long getDocumentId() {
        return documentId;
    }

    public void setDocumentId(long documentId) {
        this.documentId = documentId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getCompSignTime() {
        return compSignTime;
    }

    public void setCompSignTime(long compSignTime) {
        this.compSignTime = compSignTime;
    }

    public long getPerSignTime() {
        return perSignTime;
    }

    public void setPerSignTime(long perSignTime) {
        this.perSignTime = perSignTime;
    }

    public boolean getIsContractSign() {
        return isContractSign;
    }

    public void setIsContractSign(boolean isContractSign) {
        this.isContractSign = isContractSign;
    }
}

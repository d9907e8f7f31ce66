/*
 * Holds a person's display name, photo URL and an origin flag for an approval node, with plain
 * accessors.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class ApprovalNodeUser implements Serializable {
    private String empName;
    /**
     * Read through isOrigin() but written through setIsOrigin(), so the getter and setter names do
     * not form a matching pair; it defaults to false.
     */
    private boolean isOrigin;
    private String photoUrl;

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public boolean isOrigin() {
        return isOrigin;
    }

    public void setIsOrigin(boolean isOrigin) {
        this.isOrigin = isOrigin;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}

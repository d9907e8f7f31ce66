/*
 * Serializable organisation node that also implements MultiItemEntity, so a multi-type quick
 * adapter can tell it apart by item type. It carries an id, a name, a head, a member count and a
 * parent flag.
 */
package com.selsalin.caidaocloud.im.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

/**
 * 组织节点，isparent表示有下级组织；在组织列表中为类型1(人员EmployModel为0)
 */
public class OrgLinkModel implements Serializable, MultiItemEntity {
    private int orgid;
    private String orgname;
    private String orghead;
    /**
     * A plain int count that reads 0 when never set.
     */
    private int orgempnum;
    private boolean isparent;

    @Override
    public int getItemType() {
        // Every instance returns this constant and no field changes it, so all org nodes share one
        // row type.
        return 1;
    }

    public int getOrgid() {
        return orgid;
    }

    public void setOrgid(int orgid) {
        this.orgid = orgid;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getOrghead() {
        return orghead;
    }

    public void setOrghead(String orghead) {
        this.orghead = orghead;
    }

    public int getOrgempnum() {
        return orgempnum;
    }

    public void setOrgempnum(int orgempnum) {
        this.orgempnum = orgempnum;
    }

    public boolean isparent() {
        return isparent;
    }

    public void setIsparent(boolean isparent) {
        this.isparent = isparent;
    }
}

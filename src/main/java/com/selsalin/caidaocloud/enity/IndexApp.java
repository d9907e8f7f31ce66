/*
 * Describes one app entry: its resource id, icon, name, resource code, the action URL to open,
 * whether it is enabled, and a message for the disabled case. fastjson maps the entry to and from
 * JSON, and toString prints every field.
 */
package com.selsalin.caidaocloud.enity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class IndexApp implements Serializable {
    private String sys_res_id;
    private String icon;
    private String chn_name;
    private String res_code;
    private String actionUrl;
    /**
     * The annotation fixes the JSON key as isEnabled. Without it, fastjson would derive the key
     * from the isEnabled/setIsEnabled accessors, which can give the property a different name.
     */
    @JSONField(name = "isEnabled")
    private boolean isEnabled;
    /**
     * Stored independently of isEnabled; nothing here clears the message when the entry is
     * enabled.
     */
    private String disableMsg;

    public String getDisableMsg() {
        return disableMsg;
    }

    public void setDisableMsg(String disableMsg) {
        this.disableMsg = disableMsg;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getSys_res_id() {
        return sys_res_id;
    }

    public void setSys_res_id(String sys_res_id) {
        this.sys_res_id = sys_res_id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getChn_name() {
        return chn_name;
    }

    public void setChn_name(String chn_name) {
        this.chn_name = chn_name;
    }

    public String getRes_code() {
        return res_code;
    }

    public void setRes_code(String res_code) {
        this.res_code = res_code;
    }

    @Override
    public String toString() {
        // Each string value is wrapped in single quotes, so a null field prints as 'null' and an
        // empty one prints as ''.
        return "IndexApp{" +
                "sys_res_id='" + sys_res_id + '\'' +
                ", icon='" + icon + '\'' +
                ", chn_name='" + chn_name + '\'' +
                ", res_code='" + res_code + '\'' +
                ", actionUrl='" + actionUrl + '\'' +
                ", isEnabled=" + isEnabled +
                ", disableMsg='" + disableMsg + '\'' +
                '}';
    }
}

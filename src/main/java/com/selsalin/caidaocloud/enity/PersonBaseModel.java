/*
 * Base bean carrying an edit-type string, with constants for its three values "add", "del" and
 * "update". The field is protected, so subclasses can read it directly.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class PersonBaseModel implements Serializable {
    public static final String MODE_ADD = "add";
    public static final String MODE_DELETE = "del";
    public static final String MODE_EDIT = "update";
    protected String editType;//update,add,del

    public String getEditType() {
        return editType;
    }

    public void setEditType(String editType) {
        this.editType = editType;
    }

    /**
     * Maps "update" and null to null and returns any other value as is. For example, "add" gives
     * "add", and "update" gives null.
     */
    public String getEditTypeString() {
        return editType == null || editType.equals(MODE_EDIT) ? null : editType;
    }

}

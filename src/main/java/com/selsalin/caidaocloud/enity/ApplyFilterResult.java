/*
 * Holds the two option lists for filtering applications, statuses and types, each made of
 * TextItemModel entries.
 */
package com.selsalin.caidaocloud.enity;

import com.selsalin.caidaocloud.enity.policy.TextItemModel;

import java.io.Serializable;
import java.util.List;

public class ApplyFilterResult implements Serializable {

    private List<TextItemModel> status;

    private List<TextItemModel> type;

    /**
     * Returns the stored list object itself, which is null until setStatus is called.
     */
    public List<TextItemModel> getStatus() {
        return status;
    }

    public void setStatus(List<TextItemModel> status) {
        this.status = status;
    }

    public List<TextItemModel> getType() {
        return type;
    }

    public void setType(List<TextItemModel> type) {
        this.type = type;
    }
}

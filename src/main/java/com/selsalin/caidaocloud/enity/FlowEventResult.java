/*
 * Bundles the list of calendar day models with a single display flag. Both are set independently,
 * and calendar stays null until it is set.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;
import java.util.List;

/**
 * 事件结果模型
 */
public class FlowEventResult implements Serializable {
    /**
     * 日历事件
     */
    private List<FlowEventModel> calendar;
    /**
     * 是不是显示去办卡
     */
    private boolean isShowBdk;

    public List<FlowEventModel> getCalendar() {
        return calendar;
    }

    public void setCalendar(List<FlowEventModel> calendar) {
        this.calendar = calendar;
    }

    public boolean isShowBdk() {
        return isShowBdk;
    }

    public void setIsShowBdk(boolean showBdk) {
        isShowBdk = showBdk;
    }
}

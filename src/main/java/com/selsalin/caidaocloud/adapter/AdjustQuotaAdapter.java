/*
 * Lists the adjustment records of one leave quota. Every row repeats the quota name given to the
 * constructor, shows the end time, and appends the same time unit to each of the four amounts.
 */
package com.selsalin.caidaocloud.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.AdjustQuotaModel;

/**
 * 某一假期的调整额度明细，每行一条调整记录，数值后附时间单位
 */
public class AdjustQuotaAdapter extends BaseQuickAdapter<AdjustQuotaModel, BaseViewHolder> {

    private final String quotaName;
    private final String timeUnit;

    public AdjustQuotaAdapter(String quotaName, String timeUnit) {
        super(R.layout.item_adjust_quota);
        this.quotaName = quotaName;
        // A null unit becomes "", so the amounts are not followed by the text "null".
        this.timeUnit = timeUnit == null ? "" : timeUnit;
    }

    @Override
    protected void convert(BaseViewHolder helper, AdjustQuotaModel item) {
        helper.setText(R.id.adjust_quota_name, quotaName);
        helper.setText(R.id.adjust_quota_end_time, item.getEndTime());
        // String concatenation puts the unit straight after the value: an amount of 2 with the
        // unit "h" shows "2h".
        helper.setText(R.id.adjust_quota_day, item.getQuotaDay() + timeUnit);
        helper.setText(R.id.adjust_quota_used, item.getQuotaUsed() + timeUnit);
        helper.setText(R.id.adjust_quota_surplus, item.getQuotaSurplus() + timeUnit);
        helper.setText(R.id.adjust_quota_invalid, item.getInvalidQuota() + timeUnit);
    }
}

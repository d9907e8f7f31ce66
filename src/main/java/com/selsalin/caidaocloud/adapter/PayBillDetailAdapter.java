/*
 * ListView adapter for payslip details that works in one of three modes set by modelType, all
 * using one row layout. In mode -1 each row is a PayBillModel with name, amount and a drill-down
 * arrow. In TYPE_RECENT and TYPE_SOCIAL, position 0 is a header row built from string resources,
 * and data rows are read from mListData at position - 1. In TYPE_SOCIAL an extra company-amount
 * column is shown. getCount, getItemViewType and getViewTypeCount all branch on the same mode, so
 * the header row gets its own view type.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.PayBillItemModel;
import com.selsalin.caidaocloud.enity.PayBillModel;
import com.selsalin.caidaocloud.enity.PayRecentModel;

import java.util.List;

/**
 * 工资单详情adapter
 */

public class PayBillDetailAdapter<T> extends TBaseAdapter<T> {

    /**
     * Header mode holding PayRecentModel rows (period and salary).
     */
    public static final int TYPE_RECENT = 1;
    //有头的
    public static final int TYPE_SOCIAL = 2;

    /**
     * Constructor
     *
     * @param context the current context
     */
    public PayBillDetailAdapter(Context context) {
        super(context);
    }

    public PayBillDetailAdapter(Context context, List<T> list){
        super(context, list);
    }

    /**
     * -1 selects the monthly PayBillModel mode; constructors that take no type keep it.
     */
    private int modelType = -1;

    public PayBillDetailAdapter(Context context, int type){
        super(context);
        modelType = type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_listview_paybill;
    }

    @Override
    public int getCount() {
        if(modelType == -1){
            return super.getCount();
        }

        // The header is counted as an extra row, so 3 items give a count of 4.
        if(modelType == TYPE_RECENT || modelType == TYPE_SOCIAL){
            if(mListData !=null && mListData.size()> 0) {
                return super.getCount() + 1;
            }
            // A null or empty list gives 0 rows, so no header is shown on its own.
            return 0;
        }

        return super.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        if(modelType == -1){
            return super.getItemViewType(position);
        }

        if(modelType == TYPE_RECENT || modelType == TYPE_SOCIAL){
            // Type 0 is the header and type 1 is a data row.
            if (position == 0) {
                return 0;
            }

            return 1;
        }

        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        if(modelType == -1){
            return super.getViewTypeCount();
        }

        if(modelType == TYPE_RECENT  || modelType == TYPE_SOCIAL){
            // Adds one view type for the header row on top of the base count.
            return super.getViewTypeCount()+1;
        }

        return super.getViewTypeCount();
    }

    @Override
    public void doHandler(ViewHolder holder, int position,View convertView, final ViewGroup parent) {
        TextView name = (TextView)holder.getView(R.id.pay_bill_name);
        TextView count = (TextView)holder.getView(R.id.pay_bill_count);
        View empty = holder.getView(R.id.pay_bill_empty);
        ImageView icon = (ImageView)holder.getView(R.id.pay_bill_right_arrow);

        TextView companyCount = (TextView)holder.getView(R.id.pay_bill_companyCount);

        // Views are recycled, so the empty marker and the company column are reset on every bind.
        empty.setVisibility(View.GONE);
        //社保类型为TYPE_SOCIAL， 则显示
        companyCount.setVisibility(modelType == TYPE_SOCIAL ? View.VISIBLE : View.GONE);

        //月度的
        if(modelType == -1){
            PayBillModel model = (PayBillModel) mListData.get(position);
            name.setText(model.getName());
            count.setText(model.getFormatAmount());
            // The arrow shows when either child list has entries; INVISIBLE rather than GONE keeps
            // its space reserved.
            boolean isVisible = (model.getChild_item1() != null && model.getChild_item1().size() > 0) ||
                    (model.getChild_item2()!=null && model.getChild_item2().size()>0);
            icon.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }else if(modelType == TYPE_RECENT){
            if(position == 0){
                //第一个为标题
                name.setText(mContext.getResources().getString(R.string.payroll_label_time));
                count.setText(mContext.getResources().getString(R.string.payroll_label_actual));
                icon.setVisibility(View.INVISIBLE);
            }else{
                // Subtracting one skips the header row, so position 1 maps to index 0.
                PayRecentModel model = (PayRecentModel) mListData.get(position-1);
                name.setText(model.getPeriod());
                count.setText(model.getSalary());
                icon.setVisibility(View.VISIBLE);
            }
        }else if(modelType == TYPE_SOCIAL){
            if(position == 0){
                //第一个为标题
                companyCount.setText(mContext.getResources().getString(R.string.payroll_label_company));
                count.setText(mContext.getResources().getString(R.string.payroll_label_person));
                icon.setVisibility(View.INVISIBLE);
            }else{
                PayBillItemModel model = (PayBillItemModel) mListData.get(position-1);
                name.setText(model.getName());
                companyCount.setText(model.getAmountCompany());
                // An empty personal amount is shown as "0.0".
                count.setText(TextUtils.isEmpty(model.getAmountPerson())?"0.0":model.getAmountPerson());
                icon.setVisibility(View.INVISIBLE);
            }
        }

    }
}

/*
 * Builds the approval-message section by stacking one ModifyOpinionItemLayout per approval record
 * under a fixed title. setFlowsInfoList rebuilds the rows on every call. It hides the whole
 * section when there is nothing to show.
 */
package com.selsalin.caidaocloud.ui.view.person;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.ApprovalFlowsInfo;

import java.util.List;

public class ModifyOpinionLayout extends LinearLayout{

    private View rootView;
    private LinearLayout linearLayout_content;
    private TextView textView_title;

    private List<ApprovalFlowsInfo> flowsInfoList;

    public ModifyOpinionLayout(Context context) {
        this(context, null);
    }

    public ModifyOpinionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModifyOpinionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_modify_opinion,null);
        linearLayout_content = rootView.findViewById(R.id.modify_opinion_content);
        textView_title = rootView.findViewById(R.id.modify_opinion_title);
        textView_title.setText(getResources().getString(R.string.apply_approval_message));
        addView(rootView);
    }

    public void setFlowsInfoList(List<ApprovalFlowsInfo> infoList) {
        this.flowsInfoList = infoList;
        // Clearing first stops repeated calls from stacking rows left over from earlier lists.
        linearLayout_content.removeAllViews();

        // Null and empty lists both hide the section with GONE, so it takes no space.
        if(flowsInfoList == null || flowsInfoList.size() == 0){
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);

            for(int i=0;i<flowsInfoList.size();i++){
                ApprovalFlowsInfo info = flowsInfoList.get(i);
                ModifyOpinionItemLayout itemLayout = new ModifyOpinionItemLayout(getContext());
                itemLayout.setApprovalInfo(info);
                // Only the last row loses its separator; with 3 records, rows 0 and 1 keep the
                // gray line and row 2 hides it.
                if(i == flowsInfoList.size() -1){
                    itemLayout.setGrayLineVisibility(false);
                }
                linearLayout_content.addView(itemLayout);
            }
        }
    }
}

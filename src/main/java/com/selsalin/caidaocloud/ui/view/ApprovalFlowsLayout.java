/*
 * Vertical container for approval flow entries whose visibility follows the list it is given. Each
 * constructor and each call to setApprovalFlowsList runs initView, which fixes the orientation and
 * shows the layout only when the stored list holds at least one entry.
 */
package com.selsalin.caidaocloud.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.selsalin.caidaocloud.enity.ApprovalFlowsInfo;

import java.util.List;

/**
 * 显示向上，向下，平行流关于员工列表，或员工组的基本信息
 * <p>
 *  是一个封装类
 */
public class ApprovalFlowsLayout extends LinearLayout
{

    /**
     * Stores the list before initView, because initView reads the field to decide between VISIBLE
     * and GONE.
     */
    public void setApprovalFlowsList(List<ApprovalFlowsInfo> list)
    {
        this.approvalFlowsList = list;
        initView();
        requestLayout();
    }

    private List<ApprovalFlowsInfo> approvalFlowsList;

    public ApprovalFlowsLayout(Context context)
    {
        super(context);
        initView();
    }

    public ApprovalFlowsLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public ApprovalFlowsLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView()
    {
        setOrientation(LinearLayout.VERTICAL);

        // A null or empty list hides the layout with GONE, so it takes no space; at construction
        // the list is still null and the layout starts hidden.
        if (approvalFlowsList != null && approvalFlowsList.size() > 0) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}

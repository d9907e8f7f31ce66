/*
 * Shows a wrap-content drop-down popup below a given view with four option rows. A tap on a row
 * becomes a zero-based position from 0 to 3, which is sent to the registered ItemClickListener,
 * and then the popup closes. The constructor inflates the layout and wires the rows at once, so
 * show and disMissPop only toggle the single PopupWindow built there. While no listener is set,
 * taps are ignored and the popup stays open.
 */
package com.selsalin.caidaocloud.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.selsalin.caidaocloud.R;

/**
 * 功能： 此部分为弹窗式列表
 */
public class IntegralTaskDropWindow implements View.OnClickListener {

    private View  rootView;
    private Activity mContext;
    private PopupWindow popupWindow_more;

    //下拉式 弹出 pop菜单
    private            LinearLayout   mLinearLayout_one, mLinearLayout_two,mLinearLayout_three, mLinearLayout_four;

    /**
     * The popup is focusable and outside-touchable and has a background drawable set. All four
     * rows share this object as their click handler, so onClick tells them apart by view id.
     */
    private void initPopWindow() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_integral_drop_popwindow, null);
        popupWindow_more = new PopupWindow(rootView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow_more.setBackgroundDrawable(new ColorDrawable());
        popupWindow_more.setTouchable(true);
        popupWindow_more.setFocusable(true);
        popupWindow_more.setOutsideTouchable(true);

        mLinearLayout_one = rootView.findViewById(R.id.pop_drop_optionOne);
        mLinearLayout_two = rootView.findViewById(R.id.pop_drop_optionTwo);
        mLinearLayout_three = rootView.findViewById(R.id.pop_drop_optionThree);
        mLinearLayout_four = rootView.findViewById(R.id.pop_drop_optionFour);
        mLinearLayout_one.setOnClickListener(this);
        mLinearLayout_two.setOnClickListener(this);
        mLinearLayout_three.setOnClickListener(this);
        mLinearLayout_four.setOnClickListener(this);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public  ItemClickListener listener;

    public IntegralTaskDropWindow(Activity context) {
        mContext = context;
        initPopWindow();
    }

    /**
     * Does nothing if the popup is already showing, so repeated calls never stack windows.
     */
    public void show(View parent) {
        if (popupWindow_more != null && !popupWindow_more.isShowing()) {
            popupWindow_more.showAsDropDown(parent);
        }
    }

    public void disMissPop() {
        if (popupWindow_more != null && popupWindow_more.isShowing()) {
            popupWindow_more.dismiss();
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Returning here skips the dismiss call, so the popup stays open when no listener is
        // registered.
        if (listener == null) {
            return;
        }
        switch (id) {
            case R.id.pop_drop_optionOne:
                listener.onItemClick(0);
                break;

            case R.id.pop_drop_optionTwo:
                listener.onItemClick(1);
                break;

            case R.id.pop_drop_optionThree:
                listener.onItemClick(2);
                break;

            case R.id.pop_drop_optionFour:
                listener.onItemClick(3);
                break;
        }
        disMissPop();


    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

}

/*
 * Bottom bar for an approval screen with accept, reject and back buttons that forwards taps to a
 * single listener. The constructors inflate the bar, cache the three text views and register this
 * class as their click listener. onClick maps the tapped view's id to onBottomClick(true) for
 * accept, onBottomClick(false) for reject, or onBottomBackClick for back. Callers can relabel
 * accept and reject and hide the back button, and a static getter exposes the request code the bar
 * uses.
 */
package com.selsalin.caidaocloud.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;

/**
 * 审核，未完成的bottomView
 * <p>
 * 包含，拒绝，接受，返回操作
 */
public class ApprovalBottomLayout extends LinearLayout implements View.OnClickListener
{

    private TextView mTextView_accept;

    private TextView mTextView_reject;

    private TextView mTextView_back;

    /**
     * Read only at click time, so it can be set or replaced after the bar is shown, and taps while
     * it is null are silently dropped.
     */
    private OnBottomClickListener mClickListener;

    public void setOnBottomClickListener(OnBottomClickListener clickListener)
    {
        this.mClickListener = clickListener;
    }

    /**
     * Hex 0X001 is the int 1 and is handed out through getRequestCodeApprovalAction.
     */
    private static final int REQUEST_CODE_APPROVAL_ACTION = 0X001;//回调的requestCode

    public ApprovalBottomLayout(Context context)
    {
        super(context);
        doInitView();
    }

    public ApprovalBottomLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        doInitView();
    }

    public ApprovalBottomLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        doInitView();
    }

    /**
     * Null or empty text is ignored, so the reject button keeps the label from the layout or from
     * an earlier call.
     */
    public void setBottomRejectText(String str)
    {
        if (mTextView_reject != null && !TextUtils.isEmpty(str)) {
            mTextView_reject.setText(str);
        }
    }

    public void setAcceptText(String str)
    {
        if (mTextView_accept != null && !TextUtils.isEmpty(str)) {
            mTextView_accept.setText(str);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden back button also gives up its space in the bar.
     */
    public void setIsOpenBack(boolean open)
    {
        mTextView_back.setVisibility(open ? VISIBLE : GONE);
    }

    private void doInitView()
    {
        // With a null parent the inflated root loses its XML layout params, so the params passed
        // to addView below set its width and height.
        View bottomView = LayoutInflater.from(getContext()).inflate(R.layout.layout_approval_bottom, null);
        mTextView_accept = (TextView) bottomView.findViewById(R.id.fragment_bottom_accept);
        mTextView_reject = (TextView) bottomView.findViewById(R.id.fragment_bottom_reject);
        mTextView_back = (TextView) bottomView.findViewById(R.id.fragment_bottom_back);
        addView(bottomView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // All three buttons share this one listener, and onClick tells them apart by view id.
        mTextView_accept.setOnClickListener(this);
        mTextView_reject.setOnClickListener(this);
        mTextView_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.fragment_bottom_accept:
                if (mClickListener != null) {
                    mClickListener.onBottomClick(true);
                }
                break;
            case R.id.fragment_bottom_back:
                if (mClickListener != null) {
                    mClickListener.onBottomBackClick();
                }
                break;
            case R.id.fragment_bottom_reject:
                if (mClickListener != null) {
                    mClickListener.onBottomClick(false);
                }
                break;
            default:
                break;
        }
    }

    /*---------------------------------------Public Function------------------------------------------*/

    public interface OnBottomClickListener
    {
        void onBottomBackClick();

        /**
         * True means accept and false means reject.
         */
        void onBottomClick(boolean click);
    }

    public static int getRequestCodeApprovalAction()
    {
        return REQUEST_CODE_APPROVAL_ACTION;
    }
}

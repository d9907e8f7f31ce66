// Stand-in for EaseUI (com.hyphenate.easeui), not served by any registry here: EaseChatRow, the base of
// one message row in the chat list; subclasses inflate, find, set up and update their views.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;

public abstract class EaseChatRow extends LinearLayout {
    protected final LayoutInflater inflater;
    protected EMMessage message;
    protected int position;
    protected BaseAdapter adapter;
    protected EaseChatFragment.EaseChatFragmentHelper chatFragmentHelper;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        onInflateView();
        onFindViewById();
    }

    /** 填充数据并挂上点击：helper 没处理气泡点击时交给 onBubbleClick */
    public void setUpView(EaseChatFragment.EaseChatFragmentHelper helper) {
        this.chatFragmentHelper = helper;
        onSetUpView();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatFragmentHelper == null || !chatFragmentHelper.onMessageBubbleClick(message)) {
                    onBubbleClick();
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleLongClick(message);
                }
                return true;
            }
        });
    }

    /** 发送状态变化时在主线程刷新本行 */
    protected void setMessageSendCallback() {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable update = new Runnable() {
            @Override
            public void run() {
                onUpdateView();
            }
        };
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                handler.post(update);
            }

            @Override
            public void onError(int code, String error) {
                handler.post(update);
            }

            // Upload progress is ignored in this stub, while EaseUI's row shows the sent
            // percentage on file messages.
            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onUpdateView();

    protected abstract void onSetUpView();

    protected abstract void onBubbleClick();
}

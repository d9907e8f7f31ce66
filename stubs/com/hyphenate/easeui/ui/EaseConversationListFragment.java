// Stand-in for EaseUI (com.hyphenate.easeui), not served by any registry here: EaseConversationListFragment,
// title bar, search box, customer-service entry and the conversation list of the in-process EMClient.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.List;

/**
 * Builds a title bar, a search box, a hidden customer-contact row and the conversation list in
 * code. It refreshes the list on creation, on resume and after each received batch. It filters the
 * list as the search text changes and passes a tapped conversation to the click listener.
 */
public class EaseConversationListFragment extends Fragment {
    protected EaseTitleBar titleBar;
    protected EditText query;
    /** 联系客服入口，默认隐藏 */
    protected TextView mTextViewContactHr;
    protected EaseConversationList conversationListView;
    private EaseConversationListItemClickListener listItemClickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        conversationListView.refresh();
                    }
                }
            });
        }
    };

    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(getContext());
        titleBar.setLeftLayoutVisibility(false);
        root.addView(titleBar);
        int pad = EaseCommonUtils.dp(getContext(), 12);
        query = new EditText(getContext());
        query.setSingleLine(true);
        query.setHint(R.string.ease_search);
        root.addView(query);
        mTextViewContactHr = new TextView(getContext());
        mTextViewContactHr.setText(R.string.ease_contact_customer);
        mTextViewContactHr.setPadding(pad, pad, pad, pad);
        mTextViewContactHr.setVisibility(View.GONE);
        root.addView(mTextViewContactHr);
        conversationListView = new EaseConversationList(getContext());
        root.addView(conversationListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleBar.setTitle(getString(R.string.ease_session));
        conversationListView.refresh();
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listItemClickListener != null) {
                    listItemClickListener.onListItemClicked(conversationListView.getItem(position));
                }
            }
        });
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                conversationListView.filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // No connection listener is registered here, so no network-error row appears on
        // disconnect, unlike EaseUI's fragment.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        conversationListView.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        listItemClickListener = listener;
    }
}

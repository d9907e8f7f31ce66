/*
 * Binds each search-history string to a row showing the text and a delete icon. Tapping the icon
 * notifies the removal of that row and reports the string to the HistoryDeleteListener set by the
 * owner, which changes the data itself. The no-argument constructor uses the policy history row
 * layout.
 */
package com.selsalin.caidaocloud.ui.activity.policy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PolicySearchHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Optional; when unset, a delete tap only notifies the row removal.
     */
    private HistoryDeleteListener mClickListener;

    public interface HistoryDeleteListener {
        void onHistoryDelete(String key);
    }

    public void setOnHistoryDeleteListener(HistoryDeleteListener listener) {
        this.mClickListener = listener;
    }

    public PolicySearchHistoryAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    public PolicySearchHistoryAdapter(List<String> data) {
        super(data);
    }

    public PolicySearchHistoryAdapter(int layoutResId) {
        super(layoutResId);
    }

    public PolicySearchHistoryAdapter() {
        this(R.layout.layout_recycler_view_policy_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        // The position is captured when the row is bound, and the click listener later uses that
        // captured value.
        int position = helper.getAdapterPosition();

        TextView textView = helper.getView(R.id.policy_history_item_name);
        ImageView imageView = helper.getView(R.id.policy_history_item_delete);
        textView.setText(item);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the removal is notified here. The backing list is changed by the listener,
                // which in SearchPolicyActivity rewrites the stored history and rebuilds the list
                // with a new adapter.
                notifyItemRemoved(position);
                if (mClickListener != null) {
                    mClickListener.onHistoryDelete(item);
                }
            }
        });
    }
}

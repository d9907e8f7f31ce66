/*
 * Supplies a RecyclerView with one row per policy model, using its own copy of the list given at
 * construction. Each row is inflated from the bottom-dialog layout and wrapped in a holder that
 * looks up the title, subtitle, publish-time and unread-dot views once. Binding reads the item at
 * the row's position, and the item count is the size of the copied list.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.policy.PolicyModel;

import java.util.ArrayList;
import java.util.List;

public class PolicyFragmentAdapter extends RecyclerView.Adapter<PolicyFragmentAdapter.PolicyViewHolder> {

    private Context mContext;
    private List<PolicyModel> policyList;

    public PolicyFragmentAdapter(Context context, List<PolicyModel> data) {
        mContext = context;
        // Copies the entries into a fresh list so later changes to the caller's list do not alter
        // the rows; a null argument leaves the list empty, giving zero rows.
        policyList = new ArrayList<>();
        if (data != null)
            policyList.addAll(data);
    }


    @Override
    public PolicyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_bottom_dialog, null);
        PolicyViewHolder holder = new PolicyViewHolder(rootView);
        return holder;
    }

    @Override
    public void onBindViewHolder(PolicyViewHolder holder, int position) {
        PolicyModel item = policyList.get(position);
    }

    @Override
    public int getItemCount() {
        return policyList.size();
    }


    public class PolicyViewHolder extends RecyclerView.ViewHolder {
        TextView textView_title;
        TextView textView_subTitle;
        TextView textView_publishTime;
        ImageView imageViewLike;
        View unReadPoint;

        public PolicyViewHolder(View view) {
            super(view);
            textView_title = view.findViewById(R.id.policy_title);
            textView_subTitle = view.findViewById(R.id.policy_sub_title);
            textView_publishTime = view.findViewById(R.id.policy_publish_time);
            unReadPoint = view.findViewById(R.id.policy_unRead_point);
        }
    }
}

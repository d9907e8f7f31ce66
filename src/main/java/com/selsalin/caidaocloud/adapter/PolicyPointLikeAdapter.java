/*
 * Shows the avatars of people who liked a policy as a row of cells followed by one trailing "more"
 * cell, so the item count is the list size plus one. Callers can replace the whole list or add and
 * remove single people. Adds stop at fifteen entries, and removal matches by employee id. Tapping
 * a person opens their contact detail, while tapping the trailing cell opens the full like list
 * for the stored policy id.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.policy.PolicyPointPerson;
import com.selsalin.caidaocloud.im.fragment.ContactDetailActivity;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.ui.activity.policy.PolicyPointLikeActivity;
import com.selsalin.caidaocloud.util.load.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞adapter
 */
public class PolicyPointLikeAdapter extends RecyclerView.Adapter<PolicyPointLikeAdapter.PointPersonHolder> {

    /**
     * Cap used by addPointLikeData and by the trailing cell, which is made visible only once the
     * list holds at least this many people.
     */
    private static final int MAX_COUNT = 15;
    private List<PolicyPointPerson> mPolicyPointPersons;
    private Context mContext;
    private ImageLoader mImageLoader;
    private String policyId;

    public PolicyPointLikeAdapter(Context context, List<PolicyPointPerson> policyPointPersons, String policyId) {
        mContext = context;
        this.policyId = policyId;
        // Keeps the caller's list itself, not a copy, so the update, add and remove methods below
        // also change that list.
        mPolicyPointPersons = policyPointPersons;
        if (mPolicyPointPersons == null)
            mPolicyPointPersons = new ArrayList<>();

        mImageLoader = ImageLoader.getInstance(context);
    }

    /**
     * Replaces every entry and redraws all rows; unlike addPointLikeData, this does not apply
     * MAX_COUNT.
     */
    public void updatePointLikeList(List<PolicyPointPerson> list){
        mPolicyPointPersons.clear();
        mPolicyPointPersons.addAll(list);
        notifyDataSetChanged();
    }

    public void addPointLikeData(PolicyPointPerson person) {
        // Ignores the person once fifteen are held; otherwise the new entry lands just before the
        // trailing cell, e.g. with 3 people it goes to index 3.
        if (mPolicyPointPersons.size() < MAX_COUNT) {
            mPolicyPointPersons.add(person);
            notifyItemInserted(mPolicyPointPersons.size() - 1);
        }

    }

    public void removeLastPointLikeData(PolicyPointPerson person) {
        int index = findPolicyPosition(person);
        if (index == -1) return;
        mPolicyPointPersons.remove(index);
        notifyItemRemoved(index);
    }

    private int findPolicyPosition(PolicyPointPerson person) {
        if (person == null)
            return -1;
        for (int i = 0; i < mPolicyPointPersons.size(); i++) {
            PolicyPointPerson p = mPolicyPointPersons.get(i);
            // Turns the given person's id into a string before comparing it with each entry's id,
            // returning the first matching index or -1.
            if (String.valueOf(person.getEmpid()).equals(p.getEmpid()))
                return i;
        }
        return -1;
    }

    @Override
    public PointPersonHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_policy_point_person, null, false);
        PointPersonHolder holder = new PointPersonHolder(rootView);
        return holder;
    }

    @Override
    public void onBindViewHolder(PointPersonHolder pointPersonHolder, int i) {
        if (mPolicyPointPersons == null || mPolicyPointPersons.size() == 0) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_policy_point_more);
            pointPersonHolder.mImageViewHead.setImageDrawable(drawable);
        } else if (i == mPolicyPointPersons.size()) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_policy_point_more);
            pointPersonHolder.mImageViewHead.setImageDrawable(drawable);
            pointPersonHolder.mImageViewHead.setVisibility(mPolicyPointPersons.size() < MAX_COUNT ? View.INVISIBLE : View.VISIBLE);
        } else {
            pointPersonHolder.mImageViewHead.setVisibility(View.VISIBLE);
            String url = mPolicyPointPersons.get(i).getPhoto();
            mImageLoader.with(mContext).loadCircleImage(RetrofitManager.BASE_URL + url, pointPersonHolder.mImageViewHead);
        }

        pointPersonHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time rather than capturing i, so the right entry is
                // used after inserts or removals have shifted the rows.
                int pos = pointPersonHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                // Any position at or past the end of the list is the trailing cell.
                if (pos == mPolicyPointPersons.size() || pos >= mPolicyPointPersons.size()) {
                    mContext.startActivity(PolicyPointLikeActivity.newIntent(mContext, policyId));
                } else {
                    PolicyPointPerson pointPerson = mPolicyPointPersons.get(pos);
                    Intent intent = ContactDetailActivity.
                            newIntent(mContext, pointPerson.getEmpid(), mContext.getResources().getString(R.string.im_label_see_detail));
                    mContext.startActivity(intent);
                }

            }
        });
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return mPolicyPointPersons != null ? mPolicyPointPersons.size() + 1 : 1;
    }

    public class PointPersonHolder extends RecyclerView.ViewHolder {

        public ImageView mImageViewHead;

        public PointPersonHolder(View itemView) {
            super(itemView);
            mImageViewHead = itemView.findViewById(R.id.item_policy_point_person);
        }
    }
}

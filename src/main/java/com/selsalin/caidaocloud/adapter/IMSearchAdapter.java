/*
 * Shows employee search results in a RecyclerView: each row has a round head photo loaded from the
 * server and the employee's name. Callers fill it through either constructor or upDateListData,
 * which replaces the whole list and redraws it. A tap sends the row's EmployModel to the listener,
 * if one is set when the tap happens.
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
import com.selsalin.caidaocloud.enity.EmployModel;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.load.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IMSearchAdapter extends RecyclerView.Adapter {

    protected Context mContext;
    /**
     * Never null after construction, because every constructor assigns a fresh ArrayList, so
     * getItemCount's null check never returns zero from that branch.
     */
    protected List<EmployModel> listData;
    private ImageLoader imageLoader;

    private SearchItemClickListener itemClickListener;

    public void setOnSearchItemClickListener(SearchItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public IMSearchAdapter(Context mContext) {
        this(mContext, null);
    }

    /**
     * Copies the given items instead of keeping the caller's list, so changes the caller makes
     * later do not show until upDateListData.
     */
    public IMSearchAdapter(Context mContext, ArrayList<EmployModel> data) {
        this.mContext = mContext;
        listData = new ArrayList<>();
        if (data != null) {
            listData.addAll(data);
        }
        imageLoader = ImageLoader.getInstance(mContext);
    }

    /**
     * A null argument keeps the current rows. Any non-null list, even an empty one, replaces them
     * all.
     */
    public void upDateListData(List<EmployModel> data) {
        if (data != null) {
            listData.clear();
            listData.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_search_item, null);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only makes ContactViewHolder, so this branch runs for every row.
        if (holder instanceof ContactViewHolder) {
            final EmployModel model = listData.get(position);
            ContactViewHolder myHolder = (ContactViewHolder) holder;
            myHolder.textViewName.setText(model.getEmpName());
            // The photo path is appended to BASE_URL, for example a path "/img/a.png" gives
            // BASE_URL + "/img/a.png".
            String url = RetrofitManager.BASE_URL + model.getPhoto();
            // Unlike the holiday list, no ImageOptions are passed, so no placeholder or failure
            // image is given here.
            imageLoader.with(mContext)
                    .loadCircleImage(url
                            , myHolder.imageViewHead);
            // Set again on each bind so that a recycled holder reports the model it shows now.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClickListener(model);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    /**
     * Being static, it holds no reference to the adapter. It only caches the two views looked up
     * once per inflated row.
     */
    private static class ContactViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageViewHead;
        public TextView textViewName;

        public ContactViewHolder(View itemView) {
            super(itemView);
            imageViewHead = itemView.findViewById(R.id.item_search_headView);
            textViewName = itemView.findViewById(R.id.item_search_name);
        }
    }

    public interface SearchItemClickListener {
        void onItemClickListener(EmployModel model);
    }

}

/*
 * Shows a wrap-content drop-down popup that lists HolidayRemainModel entries by type name and
 * reports the position of the tapped row to one listener supplied by the caller. The constructor
 * builds the whole popup at once, so the adapter holds the list that was passed in. show anchors
 * the popup below a view and disMissPop closes it, and each acts only when the popup is in the
 * opposite state. A tap travels from the row view through the adapter's listener to the outer
 * listener, which is read at tap time, so it can be set after construction. Row taps do not close
 * the popup by themselves; the caller closes it with disMissPop.
 */
package com.selsalin.caidaocloud.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.HolidayRemainModel;

import java.util.List;

public class FestivalDropPop implements View.OnClickListener {

    /**
     * The adapter keeps this same list reference.
     */
    private List<HolidayRemainModel> modelList;
    private PopupWindow popupWindow_more;
    private Activity mContext;
    private ItemClickListener listener;

    public FestivalDropPop(Activity activtiy, List<HolidayRemainModel> list) {
        this.mContext = activtiy;
        this.modelList = list;
        initPopWindow();
    }

    /**
     * Receives the zero-based adapter position of the tapped row.
     */
    public interface ItemClickListener {
        void onItemClick(int pos);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing while the popup is already showing, so repeated calls don't show it again.
     */
    public void show(View draViewPos) {
        if (popupWindow_more != null && !popupWindow_more.isShowing()) {
            popupWindow_more.showAsDropDown(draViewPos);
        }
    }

    public void disMissPop() {
        if (popupWindow_more != null && popupWindow_more.isShowing()) {
            popupWindow_more.dismiss();
        }
    }

    private void initPopWindow() {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_drop_festival_pop, null);

        popupWindow_more = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with the outside-touchable and focusable settings lets a
        // touch outside the popup, or the back key, dismiss it.
        popupWindow_more.setBackgroundDrawable(new ColorDrawable());

        popupWindow_more.setTouchable(true);
        popupWindow_more.setFocusable(true);
        popupWindow_more.setOutsideTouchable(true);

        RecyclerView listView = (RecyclerView) mView.findViewById(R.id.festival_pop_recycleView);
        final FestivalDropAdapter festivalDropAdapter = new FestivalDropAdapter(modelList);
        // Bridges adapter taps to whatever outer listener is set when the tap happens; if none is
        // set, the tap is ignored.
        festivalDropAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (listener != null) {
                    listener.onItemClick(pos);
                }
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(mView.getContext(), LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(festivalDropAdapter);
    }

    /**
     * Maps two option view ids to positions 0 and 1 and then closes the popup; with no listener it
     * returns before closing.
     */
    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        if (listener == null) return;

        if (viewId == R.id.pop_drop_optionOne) {
            listener.onItemClick(0);
        } else if (viewId == R.id.pop_drop_optionTwo) {
            listener.onItemClick(1);
        }

        disMissPop();
    }

    class FestivalDropAdapter extends RecyclerView.Adapter<FestivalDropAdapter.FestivalViewHolder> {


        private List<HolidayRemainModel> mDataList;
        private ItemClickListener listener;

        FestivalDropAdapter(List<HolidayRemainModel> list) {
            mDataList = list;
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(ItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public FestivalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_festival_item, null);
            return new FestivalViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final FestivalViewHolder holder, int position) {

            HolidayRemainModel remainModel = mDataList.get(position);
            // The position is read at bind time and captured by the click handler below.
            final int curPos = holder.getAdapterPosition();

            holder.mTextLabel.setText(remainModel.getTypename());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(curPos);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the RecyclerView shows no rows.
            return mDataList == null ? 0 : mDataList.size();
        }

        class FestivalViewHolder extends RecyclerView.ViewHolder {

            TextView mTextLabel;

            FestivalViewHolder(View itemView) {

                super(itemView);
                // The row layout must provide a TextView with the platform id text1, which shows
                // the type name.
                mTextLabel = itemView.findViewById(android.R.id.text1);
            }
        }
    }
}

/*
 * Binds a list of holidays to a RecyclerView, showing each holiday's name and an icon and passing
 * taps to an optional listener. upDateListData replaces the adapter's own list and redraws it.
 * Each bind then loads the icon from the server through the shared ImageLoader when the model has
 * a calendar icon path. Otherwise it uses a local drawable whose name is built from the hash code
 * of the holiday name. The click listener can be set at any time, because each click reads the
 * field only when it fires.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.HolidayItemModel;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.ResourceUtil;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.selsalin.caidaocloud.util.load.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class  HolidayRecycleAdapter extends RecyclerView.Adapter<HolidayRecycleAdapter.HolidayHolder> {

    protected Context mContext;
    /**
     * Never null after construction. The adapter keeps its own copy, so later changes to the
     * caller's list are not shown until upDateListData is called again.
     */
    protected List<HolidayItemModel> listData;
    private ImageLoader mImageLoader;

    private HolidayItemClickListener itemClickListener;

    public void setOnHolidayItemClickListener(HolidayItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public HolidayRecycleAdapter(Context mContext) {
        this(mContext, null);
    }

    /**
     * Copies the given items into a new list, so passing null simply starts the adapter empty.
     */
    private HolidayRecycleAdapter(Context mContext, ArrayList<HolidayItemModel> data) {
        this.mContext = mContext;
        listData = new ArrayList<>();
        if (data != null) {
            listData.addAll(data);
        }
        mImageLoader = ImageLoader.getInstance(mContext);
    }

    /**
     * A null argument is ignored and the current rows stay. An empty list clears every row.
     */
    public void upDateListData(List<HolidayItemModel> data) {
        if (data != null) {
            listData.clear();
            listData.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public HolidayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycle_view_holiday, null);
        return new HolidayHolder(view);
    }

    @Override
    public void onBindViewHolder(HolidayHolder holder, int position) {

        final HolidayItemModel model = listData.get(position);
        holder.festivalName.setText(model.getHolidayname());
        // The drawable is looked up by name, for example "icon_holiday_" + "-123" when the name
        // hashes to -123, so a negative hash makes a name with a minus sign. A result that is not
        // positive is treated as "no local icon" below.
        int resIcon = ResourceUtil.getDrawableId(mContext, "icon_holiday_" + model.getHolidayname().hashCode());
        ImageOptions options = new ImageOptions(mContext);
        // The same local drawable is the placeholder and the failure image, so a remote load that
        // fails still shows the local icon.
        options.showImageOnLoading(resIcon);
        options.showImageOnFail(resIcon);
        if (!TextUtils.isEmpty(model.getCalendaricon())) {
            mImageLoader.with(mContext).loadCircleImage(RetrofitManager.BASE_URL + model.getCalendaricon(), holder.festivalIcon, options);
        } else {
            if (resIcon > 0) {
                holder.festivalIcon.setImageResource(resIcon);
            } else {
                // Holders are recycled, so the drawable is cleared here. Without this, a row with
                // no icon could keep the icon of the item it showed before.
                holder.festivalIcon.setImageDrawable(null);
            }
        }
        // The listener is reattached on every bind so that it captures the model for this
        // position, not the model from an earlier use of the holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener == null) return;
                itemClickListener.onItemClickListener(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }


    class HolidayHolder extends RecyclerView.ViewHolder {

        ImageView festivalIcon;
        TextView festivalName;

        HolidayHolder(View view) {
            super(view);
            festivalIcon = view.findViewById(R.id.fragment_holiday_item);
            festivalName = view.findViewById(R.id.fragment_holiday_name);
        }
    }

    public interface HolidayItemClickListener {
        void onItemClickListener(HolidayItemModel holidayItemModel);
    }

}

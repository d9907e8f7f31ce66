/*
 * RecyclerView adapter that shows each WifiModel as a row with its SSID and BSSID. The list comes
 * from the constructor or from setWifiListData. setWifiListData replaces the held reference and
 * calls notifyDataSetChanged to rebind every row; the list is kept by reference, not copied.
 */
package com.selsalin.caidaocloud.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.WifiModel;

import java.util.List;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.WIFIViewHolder> {

    /**
     * Null after the no-argument constructor; getItemCount then reports 0, so onBindViewHolder is
     * never reached with a null list.
     */
    private List<WifiModel> mDataList;

    public WifiListAdapter() {

    }

    public WifiListAdapter(List<WifiModel> listDatas) {
        this.mDataList = listDatas;
    }

    public void setWifiListData(List<WifiModel> listData) {
        this.mDataList = listData;
        notifyDataSetChanged();
    }

    @Override
    public WIFIViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_wifi, null);
        return new WIFIViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WIFIViewHolder holder, int position) {
        WifiModel wifiModel = mDataList.get(position);
        // Null or empty values become blank text, which overwrites any text a recycled holder
        // still shows.
        holder.mTextViewSSID.setText(TextUtils.isEmpty(wifiModel.getSsid()) ? "" : wifiModel.getSsid());
        holder.mTextViewBSSID.setText(!TextUtils.isEmpty(wifiModel.getBssid()) ? wifiModel.getBssid() : "");
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    /**
     * Finds both text views once when the holder is created, so binding needs no view lookups.
     */
    class WIFIViewHolder extends RecyclerView.ViewHolder {

        TextView mTextViewSSID;
        TextView mTextViewBSSID;

        WIFIViewHolder(View view) {
            super(view);
            mTextViewSSID = view.findViewById(R.id.item_wifi_ssid);
            mTextViewBSSID = view.findViewById(R.id.item_wifi_bssid);
        }
    }
}

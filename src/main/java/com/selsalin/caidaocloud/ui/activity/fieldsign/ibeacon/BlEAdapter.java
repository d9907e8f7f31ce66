/*
 * Shows scanned iBeacon devices in a RecyclerView list, where each row has a device name, a
 * distance and a sign button. The text for each row comes from the shared BlueSignModule, which
 * matches the device's major and minor values against the sign result it holds. The button label
 * depends on registerType. Tapping the button passes that row's device to the listener set through
 * setBlueSignClickListener, if one is set.
 */
package com.selsalin.caidaocloud.ui.activity.fieldsign.ibeacon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;

import java.util.ArrayList;
import java.util.List;

public class BlEAdapter extends RecyclerView.Adapter<BlEAdapter.BLEViewHolder> {
    private final BlueSignModule signModule;
    private List<IBeaconDevice> mList = new ArrayList<>();
    private int registerType;

    private BlueSignNewActivity.BlueSignClickListener listener;

    public void setBlueSignClickListener(BlueSignNewActivity.BlueSignClickListener listener) {
        this.listener = listener;
    }

    public BlEAdapter(int registerType, BlueSignModule signModule) {
        this.registerType = registerType;
        this.signModule = signModule;
    }

    /**
     * A non-null list becomes the backing list itself rather than a copy, so setDeviceData and
     * addListData later clear or grow the caller's list too.
     */
    public BlEAdapter(int registerType, BlueSignModule signModule, List<IBeaconDevice> scanDevices) {
        if (scanDevices != null) {
            mList = scanDevices;
        }
        this.registerType = registerType;
        this.signModule = signModule;
    }

    public void setDeviceData(List<IBeaconDevice> list) {
        this.mList.clear();
        this.mList.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Changes only the stored value and requests no redraw, so rows already shown keep their old
     * button label until they are bound again.
     */
    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public void addListData(List<IBeaconDevice> list) {
        this.mList.addAll(list);
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BLEViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sign_bluetooth, null, false);
        BLEViewHolder bleViewHolder = new BLEViewHolder(inflate);
        return bleViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BLEViewHolder holder, int position) {
        IBeaconDevice device = mList.get(position);
        holder.sure.setText(signModule.getSignTypeName(registerType));
        holder.tvName.setText(signModule.getDeviceName(device, true));
        holder.tvDistance.setText(signModule.getDistance(device));
        // The listener is read when the click happens, not when the row is bound, so one set after
        // binding still receives it; with no listener set the click does nothing.
        holder.sure.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickBlueSign(device);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class BLEViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public TextView tvDistance;
        public Button sure;

        public BLEViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.bluetooth_name);
            tvDistance = itemView.findViewById(R.id.bluetooth_distance);
            sure = itemView.findViewById(R.id.bluetooth_sure);
        }
    }
}

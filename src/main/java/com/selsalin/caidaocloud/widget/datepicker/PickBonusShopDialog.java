/*
 * Offers a wheel picker over BonusShopModel items, built on PickerDictItemDialog. newInstance puts
 * the given list into the fragment arguments under the key BUNDLE_KEY_SOURCE. getItemAdapter wraps
 * sourceList in an adapter, and getTitleTips returns an empty string.
 */
package com.selsalin.caidaocloud.widget.datepicker;

import android.content.Context;
import android.os.Bundle;

import com.selsalin.caidaocloud.enity.BonusShopModel;
import com.selsalin.caidaocloud.widget.datepicker.adapters.ListWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class PickBonusShopDialog extends PickerDictItemDialog<BonusShopModel> {

    public static <T> PickBonusShopDialog newInstance(ArrayList<T> dataList) {
        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_KEY_SOURCE", dataList);
        PickBonusShopDialog fragment = new PickBonusShopDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ListWheelAdapter getItemAdapter() {
        return new BonusShopAdapter(getContext(), sourceList);
    }

    @Override
    protected String getTitleTips() {
        return "";
    }

    private class BonusShopAdapter extends ListWheelAdapter {
        public BonusShopAdapter(Context context, List dataList) {
            super(context, dataList);
        }

        @Override
        public CharSequence getItemText(int i) {
            // Each row's label is the short name of the model at position i of sourceList.
            BonusShopModel pickModel = sourceList.get(i);
            return pickModel.getShortname();
        }
    }
}

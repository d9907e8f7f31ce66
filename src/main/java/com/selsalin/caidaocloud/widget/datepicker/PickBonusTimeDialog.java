/*
 * Offers a wheel picker over BonusTimeModel items, built on PickerDictItemDialog. newInstance puts
 * the given list into the fragment arguments under the key BUNDLE_KEY_SOURCE. getItemAdapter wraps
 * sourceList in an adapter, and getTitleTips returns an empty string.
 */
package com.selsalin.caidaocloud.widget.datepicker;

import android.content.Context;
import android.os.Bundle;

import com.selsalin.caidaocloud.enity.BonusTimeModel;
import com.selsalin.caidaocloud.widget.datepicker.adapters.ListWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class PickBonusTimeDialog extends PickerDictItemDialog<BonusTimeModel> {

    public static <T> PickBonusTimeDialog newInstance(ArrayList<T> dataList) {
        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_KEY_SOURCE", dataList);
        PickBonusTimeDialog fragment = new PickBonusTimeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ListWheelAdapter getItemAdapter() {
        return new BonusTimeAdapter(getContext(), sourceList);
    }

    @Override
    protected String getTitleTips() {
        return "";
    }

    private class BonusTimeAdapter extends ListWheelAdapter {
        public BonusTimeAdapter(Context context, List dataList) {
            super(context, dataList);
        }

        @Override
        public CharSequence getItemText(int i) {
            BonusTimeModel pickModel = sourceList.get(i);
            // The label joins the year and the month with a hyphen, each as the model at position
            // i returns it.
            return pickModel.getYear()+"-"+pickModel.getMonth();
        }
    }
}

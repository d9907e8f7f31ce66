/*
 * Specialises the dictionary-item picker for work offer types. It shows each WorkOfferType's text
 * under a title from a string resource. The list is passed in through the fragment arguments.
 */
package com.selsalin.caidaocloud.widget.datepicker;

import android.content.Context;
import android.os.Bundle;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.WorkOfferType;
import com.selsalin.caidaocloud.widget.datepicker.adapters.ListWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class PickWorkOfferDialog extends PickerDictItemDialog<WorkOfferType> {

    /**
     * The type parameter is unchecked. Rows are read as WorkOfferType through sourceList, so a
     * list of another type fails when drawn.
     */
    public static <T> PickWorkOfferDialog newInstance(ArrayList<T> source) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_KEY_SOURCE", source);
        PickWorkOfferDialog fragment = new PickWorkOfferDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ListWheelAdapter getItemAdapter() {
        // The adapter takes its labels from sourceList by position, not from its own item list.
        return new offerTypeAdapter(getContext(), sourceList);
    }

    @Override
    protected String getTitleTips() {
        return getResources().getString(R.string.apply_work_pick_compensate);
    }

    private class offerTypeAdapter extends ListWheelAdapter {
        public offerTypeAdapter(Context context, List items) {
            super(context, items);
        }

        @Override
        public CharSequence getItemText(int index) {
            // The row text is the getText value of the WorkOfferType at the same index.
            return sourceList.get(index).getText();
        }
    }
}

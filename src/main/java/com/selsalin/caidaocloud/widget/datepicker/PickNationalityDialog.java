/*
 * Specialises the dictionary-item picker so that the wheel shows the text of each OptionItemModel
 * in the source list. Both the list and a caller-supplied title travel in the fragment arguments.
 * Unlike the leave and travel pickers, this class does not override getTitleTips.
 */
package com.selsalin.caidaocloud.widget.datepicker;

import android.content.Context;
import android.os.Bundle;

import com.selsalin.caidaocloud.enity.OptionItemModel;
import com.selsalin.caidaocloud.widget.datepicker.adapters.ListWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class PickNationalityDialog<T> extends PickerDictItemDialog<T> {

    /**
     * The title is stored under BUNDLE_KEY_TITLE next to the list. Elements that are not
     * OptionItemModel fail with a ClassCastException once a row is drawn.
     */
    public static <T> PickNationalityDialog newInstance(ArrayList<T> source, String title) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_KEY_SOURCE", source);
        bundle.putString("BUNDLE_KEY_TITLE", title);
        PickNationalityDialog fragment = new PickNationalityDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ListWheelAdapter getItemAdapter() {
        // Labels are read from sourceList by position, whatever list the adapter itself holds.
        return new NationalityListWheelAdapter(getContext(), sourceList);
    }

    private class NationalityListWheelAdapter extends ListWheelAdapter {
        public NationalityListWheelAdapter(Context context, List items) {
            super(context, items);
        }

        @Override
        public CharSequence getItemText(int index) {
            // The caller hands an OptionItemModel list (the nationality answer's {text, value}).
            return ((OptionItemModel) sourceList.get(index)).getText();
        }
    }

}

/*
 * Specialises the dictionary-item picker for shifts. It draws each row from the text of an
 * OptionItemModel in the source list. The list and a caller-supplied title are passed through the
 * fragment arguments, and the title is not overridden here.
 */
package com.selsalin.caidaocloud.widget.datepicker;

import android.content.Context;
import android.os.Bundle;

import com.selsalin.caidaocloud.enity.OptionItemModel;
import com.selsalin.caidaocloud.widget.datepicker.adapters.ListWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class PickShiftDialog<T> extends PickerDictItemDialog<T> {

    /**
     * Stores the list under BUNDLE_KEY_SOURCE and the title under BUNDLE_KEY_TITLE. Any element
     * type other than OptionItemModel fails with a cast error when drawn.
     */
    public static <T> PickShiftDialog newInstance(ArrayList<T> source, String title) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_KEY_SOURCE", source);
        bundle.putString("BUNDLE_KEY_TITLE", title);
        PickShiftDialog fragment = new PickShiftDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ListWheelAdapter getItemAdapter() {
        return new NationalityListWheelAdapter(getContext(), sourceList);
    }

    private class NationalityListWheelAdapter extends ListWheelAdapter {
        public NationalityListWheelAdapter(Context context, List items) {
            super(context, items);
        }

        @Override
        public CharSequence getItemText(int index) {
            // Casts each element to OptionItemModel and shows its text, using the same row index
            // as the wheel.
            return ((OptionItemModel) sourceList.get(index)).getText();
        }
    }

}

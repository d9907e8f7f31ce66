/*
 * Specialises the dictionary-item picker for leave types. It shows each entry's leave name on the
 * wheel under a title taken from a string resource. The list reaches the dialog through its
 * arguments.
 */
package com.selsalin.caidaocloud.widget.datepicker;

import android.content.Context;
import android.os.Bundle;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.LeaveTypeModel;
import com.selsalin.caidaocloud.widget.datepicker.adapters.ListWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class PickLeaveTypeDialog extends PickerDictItemDialog<LeaveTypeModel> {

    /**
     * The type parameter is unchecked. Elements are later cast to LeaveTypeModel through
     * sourceList, so a list of any other type fails with a ClassCastException when a row is drawn.
     */
    public static <T> PickLeaveTypeDialog newInstance(ArrayList<T> source) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_KEY_SOURCE", source);
        PickLeaveTypeDialog fragment = new PickLeaveTypeDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ListWheelAdapter getItemAdapter() {
        // The adapter reads names from sourceList, not from the list passed to its constructor, so
        // both must refer to the same list.
        return new LeaveTypeAdapter(getContext(), sourceList);
    }

    @Override
    protected String getTitleTips() {
        return getResources().getString(R.string.apply_label_pick_type);
    }

    private class LeaveTypeAdapter extends ListWheelAdapter {
        public LeaveTypeAdapter(Context context, List items) {
            super(context, items);
        }

        @Override
        public CharSequence getItemText(int index) {
            // The text for row index comes from the element at the same position in sourceList.
            return sourceList.get(index).getLeaveName();
        }
    }
}

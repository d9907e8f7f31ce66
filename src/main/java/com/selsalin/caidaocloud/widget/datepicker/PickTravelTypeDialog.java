/*
 * Specialises the dictionary-item picker for travel types. It reuses the leave-type model, so each
 * row shows an entry's leave name. The title is a fixed literal rather than a string resource or
 * an argument.
 */
package com.selsalin.caidaocloud.widget.datepicker;

import android.content.Context;
import android.os.Bundle;

import com.selsalin.caidaocloud.enity.LeaveTypeModel;
import com.selsalin.caidaocloud.widget.datepicker.adapters.ListWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class PickTravelTypeDialog extends PickerDictItemDialog<LeaveTypeModel> {

    /**
     * Only the list is stored. Its elements must be LeaveTypeModel, because rows are read through
     * sourceList with that type.
     */
    public static <T> PickTravelTypeDialog newInstance(ArrayList<T> source) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_KEY_SOURCE", source);
        PickTravelTypeDialog fragment = new PickTravelTypeDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ListWheelAdapter getItemAdapter() {
        return new LeaveTypeAdapter(getContext(), sourceList);
    }

    @Override
    protected String getTitleTips() {
        // This fixed literal does not follow the device language, unlike the resource-based titles
        // in the sibling pickers.
        return "请选择出差类型";
    }

    private class LeaveTypeAdapter extends ListWheelAdapter {
        public LeaveTypeAdapter(Context context, List items) {
            super(context, items);
        }

        @Override
        public CharSequence getItemText(int index) {
            // Shows the leave name of the element at the wheel's row index.
            return sourceList.get(index).getLeaveName();
        }
    }
}

package com.selsalin.caidaocloud.widget.datepicker.adapters;

import android.content.Context;

import java.util.List;

/**
 * The simple Array wheel adapter
 * <p/>
 * 集合类数据WheelAdapter
 *
 * @param <T> the element type
 */
public class ListWheelAdapter<T> extends AbstractWheelTextAdapter {

    // items
    private List<T> items;

    /**
     * Constructor
     *
     * @param context the current context
     * @param items   the items
     */
    public ListWheelAdapter(Context context, List<T> items) {
        super(context);

        this.items = items;
    }

    /**
     * 更新数据源并刷新UI
     *
     * @param items
     */
    public void updateData(List<T> items) {
        // A null list is ignored: the old items stay and no change event is sent.
        if (items != null) {
            this.items = items;
            notifyDataChangedEvent();
        }
    }

    @Override
    public CharSequence getItemText(int index) {
        // Indexes outside 0..size-1 return null instead of throwing.
        if (index >= 0 && index < items.size()) {
            T item = items.get(index);
            // CharSequence items are returned as they are, so any styling spans survive; other
            // types fall back to toString().
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}

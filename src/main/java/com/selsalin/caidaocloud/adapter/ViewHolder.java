/*
 * Caches the child views of a ListView row so each id is looked up only once per row. When no
 * recycled view is supplied, get inflates a new row and stores a new holder in its tag; otherwise
 * it returns the holder already in the recycled view's tag. Callers take the row view from
 * getConvertView.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 描述：ListView ViewHolder
 */
public class ViewHolder {

    private final SparseArray<View> views;
    private View convertView;

    private ViewHolder(View convertView) {
        this.views = new SparseArray<View>();
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, int layoutId, View convertView) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId,null,false);
            viewHolder = new ViewHolder(convertView);
        } else {
            // Relies on the tag set in the constructor, so only views produced by get can be
            // passed back in.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        return viewHolder;
    }

    public View getConvertView() {
        return convertView;
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }

        // Unchecked cast: the caller's declared type must match the real view, or the assignment
        // throws ClassCastException.
        return (T) view;
    }
}

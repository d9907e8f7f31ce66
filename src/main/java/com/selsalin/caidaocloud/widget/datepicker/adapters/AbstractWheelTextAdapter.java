/*
 * Base for the wheel adapters: subclasses supply item text and count, and this class wraps the
 * text in a centred single-line TextView styled from the PickerConfig. WheelView passes the last
 * returned view back as convertView, so one TextView is reused and only its text changes. The
 * class also keeps the observers that WheelView registers and notifies them when the data changes.
 */
package com.selsalin.caidaocloud.widget.datepicker.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalin.caidaocloud.widget.datepicker.config.PickerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本滚轮适配器基类：子类只需提供每项的文字和数量
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    private PickerConfig config;
    /**
     * Created on the first registration.
     */
    private List<DataSetObserver> observers;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * 第 index 项的显示文字
     */
    public abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes return null; WheelView skips a null item when drawing.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        CharSequence text = getItemText(index);
        // A null text from a subclass shows as empty.
        textView.setText(text == null ? "" : text);
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        textView.setText("");
        return textView;
    }

    private TextView createTextView() {
        // Colour and size are read when the view is created, so the config must be set before the
        // first item is requested, or the defaults from getConfig apply.
        PickerConfig pickerConfig = getConfig();
        TextView textView = new TextView(context);
        // 滚轮绘制时复用此项并重设文字，TextView 需有 LayoutParams
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        textView.setTextColor(pickerConfig.mWheelTVSelectorColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, pickerConfig.mWheelTVSize);
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        // Duplicates are kept, so an observer added twice is notified twice.
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    /**
     * 数据变化后通知滚轮重绘
     */
    protected void notifyDataChangedEvent() {
        if (observers != null) {
            for (DataSetObserver observer : observers) {
                // WheelView's observer clamps its current item to the new count and redraws.
                observer.onChanged();
            }
        }
    }

    @Override
    public void setConfig(PickerConfig config) {
        this.config = config;
    }

    @Override
    public PickerConfig getConfig() {
        // Lazily creates a default config, so callers never get null.
        if (config == null) {
            config = new PickerConfig();
        }
        return config;
    }
}

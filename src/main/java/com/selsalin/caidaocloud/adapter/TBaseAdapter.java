/*
 * Base ListView adapter that owns a list and binds rows through ViewHolder. getView asks
 * ViewHolder.get for a holder built from getLayoutId and the recycled view, then hands it to the
 * subclass's doHandler. The list can be replaced with updateData, extended with addEnd or
 * shortened with remove, and each of these calls notifyDataSetChanged so the list refreshes.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：ListView通用Adapter。行布局由getLayoutId给出(默认为构造时传入的布局)，
 * 每行的视图通过ViewHolder复用，子类在doHandler中绑定数据。
 */
public abstract class TBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mListData;
    /**
     * Both short constructors pass 0, so subclasses that use them must override getLayoutId, as
     * the adapters in this package do.
     */
    private int layoutId;

    public TBaseAdapter(Context context) {
        this(context, 0, null);
    }

    public TBaseAdapter(Context context, List<T> listData) {
        this(context, 0, listData);
    }

    /**
     * 传入的列表按引用保存，null时使用空列表
     */
    public TBaseAdapter(Context context, int layoutId, List<T> listData) {
        this.mContext = context;
        this.layoutId = layoutId;
        // The caller's list is kept by reference, so later changes to it show up after the next
        // notify, and addEnd and remove change the caller's list as well.
        this.mListData = listData == null ? new ArrayList<T>() : listData;
    }

    protected int getLayoutId() {
        return layoutId;
    }

    public abstract void doHandler(ViewHolder holder, int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, getLayoutId(), convertView);
        // The holder's view is passed on and returned rather than the original convertView,
        // because convertView is null when no row is available for reuse.
        doHandler(holder, position, holder.getConvertView(), parent);
        return holder.getConvertView();
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public T getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getListData() {
        return mListData;
    }

    /**
     * 替换全部数据并刷新，null时清空
     */
    public void updateData(List<T> listData) {
        // Like the constructor, this keeps the given list by reference and never copies it.
        this.mListData = listData == null ? new ArrayList<T>() : listData;
        notifyDataSetChanged();
    }

    /**
     * 分页加载：追加到末尾并刷新
     */
    public void addEnd(List<T> listData) {
        if (listData != null) {
            // A null page is skipped, but the list is still refreshed.
            mListData.addAll(listData);
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Throws IndexOutOfBoundsException when the position is outside the list, as
        // List.remove(int) does.
        mListData.remove(position);
        notifyDataSetChanged();
    }
}

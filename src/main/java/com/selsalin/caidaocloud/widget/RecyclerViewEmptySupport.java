/*
 * Makes a RecyclerView swap places with a separate empty view. An observer registered on the
 * adapter hides the list and shows the empty view when the item count is zero, and does the
 * reverse otherwise. Set the empty view before calling setAdapter, because only setAdapter and
 * whole-data change notifications run that check.
 */
package com.selsalin.caidaocloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewEmptySupport extends RecyclerView {

    protected View emptyView;

    /**
     * Does nothing while either the adapter or the empty view is null.
     */
    private AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            Adapter<?> adapter = getAdapter();
            if (adapter != null && emptyView != null) {
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    RecyclerViewEmptySupport.this.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    RecyclerViewEmptySupport.this.setVisibility(View.VISIBLE);
                }
            }
        }
    };


    public RecyclerViewEmptySupport(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public RecyclerViewEmptySupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public View getEmptyView() {
        return emptyView;
    }

    /**
     * Ignored when there is no empty view yet or the listener is null.
     */
    public void setOnEmptyViewClickListener(OnClickListener clickListener) {
        if (emptyView != null && clickListener != null) {
            emptyView.setOnClickListener(clickListener);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Runs the check at once so visibility matches the new adapter's current count.
        emptyObserver.onChanged();
    }

    /**
     * Sets the empty view to use when the adapter contains no data.
     *
     * @param emptyView The View to show when the adapter is empty or null to show nothing when it
     *                  is empty
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;

    }

    public void setEmptyView(@LayoutRes int emptyViewRes) {
        if (emptyViewRes > 0) {
            // Inflated without a parent, so it appears only once the caller adds it to a layout;
            // ids of zero or below keep the current view.
            this.emptyView = LayoutInflater.from(getContext()).inflate(emptyViewRes, null);
        }
    }

}

/*
 * Shows a swipeable image banner with a row of indicator dots beneath it. The two-argument
 * constructor inflates a layout holding a pager and a dot container, then gives the pager a
 * page-change listener and a page transformer, both built with this view. setImageResources
 * rebuilds one dot per banner item, marks the first one as selected, and installs a new adapter
 * that holds the items and the click listener.
 */
package com.renvitix.ad.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selsalin.caidaocloud.R;
import com.renvitix.ad.base.widget.model.BannerItem;

import java.util.ArrayList;
import java.util.logging.Logger;

@SuppressLint("ClickableViewAccessibility")
public class ImageCycleView2 extends LinearLayout {


    Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * Set only through setOnPageChangeListener; the pager's own listener is the PageChangeListener
     * attached in the constructor.
     */
    androidx.viewpager.widget.m pageChangeListener;
    private ViewGroup pointContainer;
    private Context context;
    private CycleViewPager2 viewPager = null;
    private ImageView pointView = null;
    /**
     * Dot i stands for banner item i; the array is replaced on each setImageResources call.
     */
    ImageView[] pointViews = null;
    int currentIndex = 0;
    private BannerAdapter adapter;

    public ImageCycleView2(Context context) {
        super(context);
    }

    public ImageCycleView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this view as root adds the layout's children here, so the findViewById
        // calls must come after it.
        LayoutInflater.from(context).inflate(R.layout.image_cycle_view_banner_content2, this);
        viewPager = findViewById(R.id.pager_banner);
        viewPager.setOnPageChangeListener(new PageChangeListener(this, (byte) 0));
        // The true argument asks the pager to draw its pages in reverse order.
        viewPager.setPageTransformer(true, new PageTransformer(this));
        pointContainer = findViewById(R.id.viewGroup);
    }

    public void setImageResources(ArrayList<BannerItem> mAdList, ImageClickListener listener) {
        // Clearing first stops dots from an earlier call from piling up; an empty list leaves no
        // dots and a zero-length array.
        pointContainer.removeAllViews();
        final int dotCount = mAdList.size();
        pointViews = new ImageView[dotCount];
        for (int i = 0; i < dotCount; i++) {
            pointView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, not dp.
            params.setMargins(3, 0, 3, 0);
            pointView.setLayoutParams(params);
            pointViews[i] = pointView;
            // The first indicator dot starts in the selected state
            if (i == 0) {
                pointViews[i].setBackgroundResource(R.drawable.image_cycle_view_icon_point_pre);
            } else {
                pointViews[i].setBackgroundResource(R.drawable.image_cycle_view_icon_point);
            }
            pointContainer.addView(pointViews[i]);
        }
        adapter = new BannerAdapter(this, context, mAdList, listener);
        viewPager.setAdapter(adapter);
    }

    /**
     * Only stores the listener; the pager keeps the listener it already has.
     */
    public void setOnPageChangeListener(androidx.viewpager.widget.m listener) {
        pageChangeListener = listener;
    }

}

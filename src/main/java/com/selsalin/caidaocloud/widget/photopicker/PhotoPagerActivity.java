/*
 * Full-screen pager over the photo paths from the intent, built in code into contentView. The
 * title shows position/count. An optional delete button removes the current page. Every exit path
 * returns the list as it stands now, with RESULT_OK, under PhotoPicker's result key.
 */
package com.selsalin.caidaocloud.widget.photopicker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.selsalin.caidaocloud.common.BaseActivity;

import java.util.ArrayList;

/**
 * 大图预览（路由 /pick/pager）：左右滑动查看，可删除当前图；返回时把剩余图片作为 SELECTED_PHOTOS 交回
 */
public class PhotoPagerActivity extends BaseActivity {

    /**
     * The working list: deletions change it, and it is what finishWithResult hands back.
     */
    private ArrayList<String> photos;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private boolean showDelete;

    @Override
    protected int getInflaterViewId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        photos = intent.getStringArrayListExtra(PhotoPreview.EXTRA_PHOTOS);
        // A missing extra becomes an empty list, giving zero pages and an empty title.
        if (photos == null) {
            photos = new ArrayList<>();
        }
        // The delete button shows unless the caller explicitly turns it off.
        showDelete = intent.getBooleanExtra(PhotoPreview.EXTRA_SHOW_DELETE, true);

        viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Each page loads its image when the pager creates it; destroyItem just detaches
                // the view.
                ImageLoader.getInstance(PhotoPagerActivity.this).with(PhotoPagerActivity.this).loadLargeImage(photos.get(position), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so
                // pages after a removed photo show the shifted paths instead of stale images.
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        contentView.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Called after setAdapter so the pages exist. ViewPager clamps an out-of-range index into
        // 0..count-1.
        viewPager.setCurrentItem(intent.getIntExtra(PhotoPreview.EXTRA_CURRENT_ITEM, 0));
        // Also set here because no page change may be reported for the starting page.
        updateTitle();

        if (showDelete) {
            setRightAreaImageIcon(android.R.drawable.ic_menu_delete);
            setRightAreaClickListener(v -> deleteCurrent());
        }
    }

    private void updateTitle() {
        // Example: showing index 2 of 5 photos gives "3/5".
        setHeadTitle(photos.isEmpty() ? "" : (viewPager.getCurrentItem() + 1) + "/" + photos.size());
    }

    private void deleteCurrent() {
        if (photos.isEmpty()) {
            return;
        }
        // The int overload removes by index, so the current page's photo goes even if the same
        // path appears twice.
        photos.remove(viewPager.getCurrentItem());
        // Deleting the last photo closes the screen at once, returning an empty list.
        if (photos.isEmpty()) {
            finishWithResult();
            return;
        }
        pagerAdapter.notifyDataSetChanged();
        updateTitle();
    }

    /**
     * The title-bar back and the system back both return the current list with RESULT_OK, even
     * when nothing was deleted.
     */
    @Override
    protected boolean handleBackClickAction() {
        finishWithResult();
        return true;
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos);
        setResult(RESULT_OK, data);
        finish();
    }
}

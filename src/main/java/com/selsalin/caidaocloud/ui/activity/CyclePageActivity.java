/*
 * Shows a three-page introduction pager with dot indicators and an enter button that leads to
 * LoginActivity. doHandler builds three ADInfoModel entries (title, subtitle, drawable).
 * setImageResources makes one dot per entry and a LoopBannerAdapter whose ConstraintLayout pages
 * are all built up front. LoopPagerListener moves the highlight to the selected page's dot, and
 * BannerTransform scales and fades neighbouring pages during swipes. Once the first page's
 * subtitle is laid out, its bottom screen y is stored in bottomPositionY, and
 * updateBottomViewPosition places the dots and button below it and reveals their group.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.BetterViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.constant.PreferencesConstant;
import com.selsalin.caidaocloud.widget.datepicker.utils.Utils;
import com.renvitix.ad.base.helper.ActivityHelper;
import com.renvitix.ad.base.helper.PreferencesHelper;
import com.renvitix.ad.base.widget.model.ADInfoModel;

import java.util.ArrayList;

public class CyclePageActivity extends BaseActivity {

    private BetterViewPager mViewPager;
    private ArrayList<ADInfoModel> mModeInfoList = new ArrayList<>();

    private LinearLayout mLinearLayoutIndicator;
    /**
     * One dot per page, at the same index as the page, so onPageSelected can index it directly by
     * position.
     */
    private ImageView[] mImageViews;
    /**
     * Background drawables for the three pages; doHandler pairs index i with the i-th ADInfoModel.
     */
    private final int[] mImageData = new int[]{R.drawable.shape_guide_01,
            R.drawable.shape_guide_02, R.drawable.shape_guide_03};
    private TextView enterView;
    private ConstraintLayout mainContentLayout;
    private Group contentGroup;
    /**
     * Screen y of the first page's subtitle bottom edge. 0 means not measured yet, which both
     * getItemView and updateBottomViewPosition check.
     */
    private int bottomPositionY;

    @Override
    protected boolean isLightMode() {
        return true;
    }

    @Override
    protected boolean isCloseFitSystemWindow() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // doView binds the views that doListeners and doHandler use, so it must run first.
        doView();
        doListeners();
        doHandler();
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_base_cyclepage;
    }

    protected void doView() {
        setContentView(R.layout.activity_base_cyclepage);
        mViewPager = getViewById(R.id.pager_banner);
        enterView = getViewById(R.id.enter_button);
        mLinearLayoutIndicator = getViewById(R.id.indicator_content);
        mainContentLayout = getViewById(R.id.main_cycle_content);
        contentGroup = getViewById(R.id.bottom_content_group);
    }

    protected void doListeners() {
        enterView.setOnClickListener(v -> {
            // The click is ignored when Utils.isDoubleClick reports a repeated tap, so login is
            // not started twice.
            if (Utils.isDoubleClick(v)) {
                return;
            }
            ActivityHelper.startActivity(getContext(), LoginActivity.class);
            PreferencesHelper.put(getContext(), PreferencesConstant.Version.V1_0, false);
            CyclePageActivity.this.finish();
        });

    }

    protected void doHandler() {
        // Anonymous ArrayList subclass filled in its instance initializer. Each entry pairs a
        // title string and a subtitle string with the mImageData drawable at the same index.
        mModeInfoList = new ArrayList<ADInfoModel>() {
            {
                add(new ADInfoModel(getResources().getString(R.string.common_label_splash_app_2_0),
                        getResources().getString(R.string.common_label_splash_sub_one), mImageData[0]));

                add(new ADInfoModel(getResources().getString(R.string.bench_label_title),
                        getResources().getString(R.string.common_label_splash_sub_two), mImageData[1]));

                add(new ADInfoModel(getResources().getString(R.string.common_label_splash_title_notice),
                        getResources().getString(R.string.common_label_splash_sub_three), mImageData[2]));
            }
        };
        // Passing true to setPageTransformer reverses the drawing order of pages; BannerTransform
        // then adjusts each page as it moves.
        mViewPager.setPageTransformer(true, new BannerTransform());
        mViewPager.addOnPageChangeListener(new LoopPagerListener());
        setImageResources(mModeInfoList);
    }

    public void setImageResources(ArrayList<ADInfoModel> adList) {
        // Clears old dots so a repeated call does not add a second set.
        mLinearLayoutIndicator.removeAllViews();

        int count = adList.size();
        mImageViews = new ImageView[count];

        // getDimension returns a float pixel value, which is truncated here. It is applied to both
        // sides, so adjacent dots sit two margins apart.
        int margins = (int) getResources().getDimension(R.dimen.dp_5);
        for (int i = 0; i < count; i++) {
            ImageView mImageView = new ImageView(getContext());
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mParams.setMargins(margins, 0, margins, 0);
            mImageView.setLayoutParams(mParams);
            mImageViews[i] = mImageView;
            // The first dot starts highlighted because setCurrentItem(0) while already on page 0
            // need not trigger onPageSelected.
            if (i == 0) {
                mImageViews[i].setBackgroundResource(R.drawable.shape_circle_blue_deep);
            } else {
                mImageViews[i].setBackgroundResource(R.drawable.shape_circle_grey_deep);
            }
            mLinearLayoutIndicator.addView(mImageViews[i]);
        }
        // The adapter builds every page view in its constructor, so all pages exist before the
        // pager is attached.
        LoopBannerAdapter pagerAdapter = new LoopBannerAdapter(mModeInfoList);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(0, true);
    }

    private class LoopPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // Turns every dot grey, then marks only the selected one, which leaves exactly one
            // highlighted dot.
            cleanIndicatorStatus();
            mImageViews[position].setBackgroundResource(R.drawable.shape_circle_blue_deep);
        }

        private void cleanIndicatorStatus() {
            for (int i = 0; i < mImageViews.length; i++) {
                mImageViews[i].setBackgroundResource(R.drawable.shape_circle_grey_deep);
            }
        }
    }

    private class LoopBannerAdapter extends PagerAdapter {
        /**
         * ConstraintSet.connect needs views with ids. Each page reuses root id 1000 and child ids
         * 2000, 4000 and 8000, and each page is its own ConstraintLayout.
         */
        private final int defaultViewId = 1000;
        private ArrayList<ADInfoModel> mAdList;
        private ArrayList<ConstraintLayout> viewList;

        public LoopBannerAdapter(ArrayList<ADInfoModel> adList) {
            this.mAdList = adList;
            this.viewList = new ArrayList<>();
            // Pages are built once here; instantiateItem only attaches the cached views and
            // destroyItem only detaches them.
            configListView();
        }

        private void configListView() {
            if (mAdList != null) {
                int listSize = mAdList.size();
                ArrayList<ConstraintLayout> itemViewList = new ArrayList<>();
                for (int i = 0; i < listSize; i++) {
                    itemViewList.add(getItemView(mAdList.get(i), i));
                }
                viewList = itemViewList;
            }
        }

        @Override
        public int getCount() {
            return mAdList != null ? mAdList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // matches page and key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removal detaches the cached view but keeps it in viewList, so the same instance is
            // re-added when the page returns. Any exception is printed and swallowed.
            try {
                if (viewList != null) {
                    container.removeView(viewList.get(position));
                } else {
                    super.destroyItem(container, position, object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mAdList == null || mAdList.size() == 0) {
                return super.instantiateItem(container, position);
            }
            // The cached view is attached and also returned as the page key used by
            // isViewFromObject.
            if (viewList.get(position) != null) {
                container.addView(viewList.get(position));
                return viewList.get(position);
            } else {
                return super.instantiateItem(container, position);
            }
        }

        private ConstraintLayout getItemView(ADInfoModel adInfoModel, int position) {
            ConstraintLayout constraintLayout = new ConstraintLayout(getContext());
            constraintLayout.setId(defaultViewId);
            constraintLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            int margin = getResources().getDimensionPixelSize(R.dimen.dp_18);
            ImageView imageView = new ImageView(getContext());
            imageView.setId(2000);
            imageView.setImageResource(adInfoModel.getResId());
            ConstraintLayout.LayoutParams imageParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(imageParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setAdjustViewBounds(true);
            // Caps the height at the smaller of the drawable's own height and half the screen
            // height. For example, a 1400px image on a 2340px screen is capped at 1170px, and
            // adjustViewBounds scales the width to match.
            imageView.setMaxHeight((int) Math.min(imageView.getDrawable().getIntrinsicHeight(), getResources().getDisplayMetrics().heightPixels / 2f));
            constraintLayout.addView(imageView);

            // title
            TextView textViewTitle = new TextView(getContext());
            textViewTitle.setId(4000);
            // getDimensionPixelSize already yields pixels, so COMPLEX_UNIT_PX keeps the size from
            // being scaled a second time.
            textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_28));
            textViewTitle.setTextColor(getResources().getColor(R.color.text_3956));
            textViewTitle.setText(adInfoModel.getTitle());
            constraintLayout.addView(textViewTitle);
            //sub title
            TextView textSubTitle = new TextView(getContext());
            textSubTitle.setId(8000);
            textSubTitle.setTextColor(getResources().getColor(R.color.text_727b));
            textSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_16));
            textSubTitle.setText(adInfoModel.getSubTitle());
            constraintLayout.addView(textSubTitle);


            // subTopMargin (dp_50) becomes the gap between image and title, and titleTopMargin
            // (dp_15) the gap between title and subtitle.
            int titleTopMargin = (int) getResources().getDimension(R.dimen.dp_15);
            int subTopMargin = (int) getResources().getDimension(R.dimen.dp_50);

            ConstraintSet constraintSet = new ConstraintSet();
            // clone copies the children's current layout params into the set, so connect edits
            // them and applyTo writes them back.
            constraintSet.clone(constraintLayout);

            // Left and right constraints with equal margins centre the image horizontally; the top
            // constraint pins it to the page top.
            constraintSet.connect(imageView.getId(), ConstraintSet.LEFT, constraintLayout.getId(), ConstraintSet.LEFT, margin);
            constraintSet.connect(imageView.getId(), ConstraintSet.RIGHT, constraintLayout.getId(), ConstraintSet.RIGHT, margin);
            constraintSet.connect(imageView.getId(), ConstraintSet.TOP, constraintLayout.getId(), ConstraintSet.TOP, 0);

            constraintSet.connect(textViewTitle.getId(), ConstraintSet.TOP, imageView.getId(), ConstraintSet.BOTTOM, subTopMargin);
            constraintSet.connect(textViewTitle.getId(), ConstraintSet.LEFT, constraintLayout.getId(), ConstraintSet.LEFT, 0);
            constraintSet.connect(textViewTitle.getId(), ConstraintSet.RIGHT, constraintLayout.getId(), ConstraintSet.RIGHT, 0);

            constraintSet.connect(textSubTitle.getId(), ConstraintSet.TOP, textViewTitle.getId(), ConstraintSet.BOTTOM, titleTopMargin);
            constraintSet.connect(textSubTitle.getId(), ConstraintSet.LEFT, constraintLayout.getId(), ConstraintSet.LEFT, 0);
            constraintSet.connect(textSubTitle.getId(), ConstraintSet.RIGHT, constraintLayout.getId(), ConstraintSet.RIGHT, 0);

            constraintSet.applyTo(constraintLayout);

            // Registered only for page 0 and only while bottomPositionY is unset, so the bottom
            // controls are positioned from the first page alone.
            if (position == 0 && bottomPositionY == 0) {
                textSubTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the callback runs once and later layout passes do not
                        // recompute the position.
                        textSubTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int[] location = new int[2];
                        textSubTitle.getLocationOnScreen(location);
                        System.out.println("x" + location[0] + ";y:" + location[1]);
                        //location[1] 真实的y值
                        bottomPositionY = location[1] + textSubTitle.getHeight();
                        updateBottomViewPosition();
                    }
                });
            }
            return constraintLayout;
        }
    }

    private void updateBottomViewPosition() {
        // A visible group means the controls were already placed, so the layout is done only once.
        if (contentGroup.getVisibility() == View.VISIBLE) {
            return;
        }
        // If nothing was measured, the group stays hidden, but the constraints below are still
        // applied.
        if (bottomPositionY != 0) {
            contentGroup.setVisibility(View.VISIBLE);
        }
        int buttonMargin = (int) getResources().getDimension(R.dimen.dp_10);
        int indicateMarginTop = (int) getResources().getDimension(R.dimen.dp_25);
        int buttonTopMargin = (int) getResources().getDimension(R.dimen.dp_40);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mainContentLayout);

        constraintSet.connect(mLinearLayoutIndicator.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
        constraintSet.connect(mLinearLayoutIndicator.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
        // The measured screen y is used as a top offset from the parent. For example, 960 plus the
        // dp_25 pixel value puts the dots just below the subtitle.
        constraintSet.connect(mLinearLayoutIndicator.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, bottomPositionY + indicateMarginTop);

        // The enter button hangs dp_40 below the dots, with dp_10 margins on the left and right.
        constraintSet.connect(enterView.getId(), ConstraintSet.TOP, mLinearLayoutIndicator.getId(), ConstraintSet.BOTTOM, buttonTopMargin);
        constraintSet.connect(enterView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, buttonMargin);
        constraintSet.connect(enterView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, buttonMargin);
        constraintSet.applyTo(mainContentLayout);
    }


    public static class BannerTransform implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View page, float position) {
            // Position 0 is the centred page, -1 a page fully to the left and 1 a page fully to
            // the right. The empty hooks are chosen by range, and onTransform runs for every
            // position.
            if (position > 0 && position <= 1) {
                //right browse
                onRightScroll(page, position);
            } else if (position < 0 && position >= -1) {
                //left browse
                onLeftScroll(page, position);
            } else if (position == 0) {
                //center stop
                onCenterIdle(page);
            }
            onTransform(page, position);
        }

        /**
         * PageTransformer
         *
         * @param page     page
         * @param position [-1,1] Centre:0
         */
        public void onTransform(View page, float position) {
            if (position >= -1 && position <= 1) {
                final float height = page.getHeight();
                final float width = page.getWidth();

                // Calculate scale factor
                float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));

                // vertical-center
                final float vMargin = height * (1 - scale) / 2;
                // Each margin is half the space lost by shrinking. For example, with width 1000,
                // height 2000 and scale 0.9, hMargin is 50 and vMargin is 100, so the translation
                // hMargin minus vMargin/2 is 0.
                final float hMargin = width * (1 - scale) / 2;

                page.setPivotY(0.5f * height);
                page.setPivotX(0.5f * width);

                if (position < 0) {
                    page.setTranslationX(hMargin - vMargin / 2);
                } else {
                    page.setTranslationX(-hMargin + vMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                page.setScaleX(scale);
                page.setScaleY(scale);
                // Maps scale 0.85 to 1 linearly onto alpha 0.5 to 1. For example, scale 0.9 gives
                // 0.5 + (0.05/0.15) * 0.5, about 0.67.
                page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            } else {
                // Pages beyond one width away are reset to full size, opacity and offset, so a
                // cached page does not keep an old transform.
                page.setScaleX(1);
                page.setScaleY(1);
                page.setAlpha(1);
                page.setTranslationX(0);
            }
        }

        /**
         * This hook and the next two are empty, so nothing happens in them unless a subclass of
         * the public nested class overrides them.
         */
        public void onRightScroll(View page, float position) {
        }

        public void onLeftScroll(View page, float position) {
        }

        public void onCenterIdle(View page) {
        }
    }
}

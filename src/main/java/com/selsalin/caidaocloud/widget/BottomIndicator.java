/*
 * Builds a bottom tab bar from a horizontal row of equally weighted text tabs. Each tab has a top
 * icon and an optional badge. Titles and icon resources come in as parallel arrays, and
 * notifyDataSetChanged rebuilds the tabs from them and selects the first one. A click goes through
 * setCurrentTabView, which either selects a new tab or reports a reselection, and oldSelectIndex
 * holds the current selection. Each tab draws its own badge in onDraw with the paints, drawables
 * and sizes held by the outer view, so changing any of those means invalidating the tabs.
 */
package com.selsalin.caidaocloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.selsalin.caidaocloud.R;

public class BottomIndicator extends LinearLayout {

    private static final String TAG = "BottomIndicator";
    /**
     * Fill paint for the plain badge circle and the dot. Its color follows paintColor.
     */
    private Paint mPaint_redCircle;
    /**
     * White paint for the badge count text. It is also measured to size the rectangular badge and
     * to centre the text vertically.
     */
    private Paint mPaint_remindMessage;
    /**
     * Tab titles. Entry i pairs with drawableSource[i], and the two arrays must have equal length
     * or no tabs are built.
     */
    private String[] stringSource;
    private int[] drawableSource;

    private SelectorListener mSelectorListener;
    private ReselectListener mReselectListener;

    /**
     * Index of the selected tab, or -1 before any tab is selected. setCurrentTabView compares
     * against it to tell a reselection from a new selection.
     */
    private int oldSelectIndex = -1;
    private int paintColor;

    private float pointTextSize;

    private float pointMinHeight;

    private float pointMinWidth;

    private float pointPadding;

    /**
     * 小图标
     */
    private Drawable pointRectDrawable;

    /**
     * 小图标
     */
    private Drawable pointCircleDrawable;

    /**
     * 小圆点的尺寸
     */
    private float circlePointSizes = -1;

    private float circleSize;

    /**
     * Upper bound on a tab's measured width, set in onMeasure before the children are measured. A
     * value of -1 means no cap.
     */
    private int mMaxWidth;

    /**
     * Reads no attributes, so both badge drawables stay null and an exact badge is drawn as a
     * plain filled circle.
     */
    public BottomIndicator(Context context) {
        super(context);
        initPaint();
    }

    /**
     * Reads the badge drawables and dimensions from the buttom_indicator styleable by attribute
     * index, with missing dimensions defaulting to 0. It then builds tabs only if both arrays are
     * given. The paints are created after the attributes are read because initPaint uses
     * pointTextSize to choose the badge text size.
     */
    public BottomIndicator(Context context, AttributeSet attrs, int defStyleAttr, String[] stringSource, int[] drawableSource) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.buttom_indicator);
        try {
            pointRectDrawable = a.getDrawable(7);
            pointCircleDrawable = a.getDrawable(2);
            circleSize = a.getDimension(3, 0);
            pointTextSize = a.getDimension(8, 0);
            pointMinHeight = a.getDimension(4, 0);
            pointMinWidth = a.getDimension(5, 0);
            pointPadding = a.getDimension(6, 0);
        } finally {
            // The TypedArray must be recycled even if a read throws, hence the finally.
            a.recycle();
        }

        this.stringSource = stringSource;
        this.drawableSource = drawableSource;

        initPaint();

        notifyDataSetChanged();
    }

    /**
     * Passes null arrays, so notifyDataSetChanged leaves the bar empty until
     * setStringAndDrawableSource supplies titles and icons.
     */
    public BottomIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.buttom_Indicator_Linea_attr, null, null);
    }

    public BottomIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, R.attr.buttom_Indicator_Linea_attr, null, null);
    }

    /**
     * Shows a numeric badge on the tab at index, and a count of 0 or less hides it. Indexes past
     * the last tab are ignored. It does not set isExact back to true, so a tab switched to a dot
     * by updateRemindPoint keeps drawing a dot.
     */
    public void updateMessageRemind(int index, int messageCount) {
        if (index > getChildCount() - 1) return;

        TabView tabView = (TabView) getChildAt(index);
        tabView.messageCount = messageCount;
        tabView.invalidate();
    }

    /**
     * Works like updateMessageRemind but switches the tab to a small dot with no number. Any
     * positive count shows the dot.
     */
    public void updateRemindPoint(int index, int messageCount) {
        if (index > getChildCount() - 1) return;

        TabView tabView = (TabView) getChildAt(index);
        tabView.messageCount = messageCount;
        tabView.isExact = false;
        tabView.invalidate();
    }

    /**
     * 根据名称获取对应的位置
     */
    public int getPositionByName(String title) {
        // Linear search over the current titles that returns the first match, so with duplicate
        // titles the earlier index wins.
        int position = 0;
        for (String stringTitle : stringSource) {
            if (stringTitle.equals(title))
                return position;
            position++;
        }

        return -1;
    }


    /**
     * Each step fills only a value that is still unset, so a color, size or paint set before the
     * call is kept. The defaults are a fixed color, a 10dp badge size, and an 11sp text size when
     * no point text size came from attributes.
     */
    private void initPaint() {
        if (paintColor == 0) {
            paintColor = Color.parseColor("#eb0909");
        }

        if (mPaint_redCircle == null) {
            mPaint_redCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint_redCircle.setColor(paintColor);
        }

        circlePointSizes = circlePointSizes < 0 ?
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()) :
                circlePointSizes;

        if (mPaint_remindMessage == null) {
            mPaint_remindMessage = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint_remindMessage.setColor(getResources().getColor(android.R.color.white));

            if (pointTextSize != 0) {
                mPaint_remindMessage.setTextSize(pointTextSize);
            } else {
                mPaint_remindMessage.setTextSize(
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
            }
        }
    }

    public void setReselectListener(ReselectListener listener) {
        // A null listener is ignored, so this setter cannot clear an existing listener.
        if (listener != null) mReselectListener = listener;
    }

    /**
     * @param size 小圆点的尺寸
     */
    public void setCirclePointSizes(float size) {
        // Non-positive sizes are ignored.
        if (size > 0) {
            this.circlePointSizes = size;
            invalidate();
        }
    }

    /**
     * 角标颜色
     */
    public void setPaintColor(int color) {
        // Zero is rejected because initPaint also treats it as the unset marker. The tabs are
        // invalidated one by one because each draws its own badge with mPaint_redCircle.
        if (color != 0) {
            this.paintColor = color;
            mPaint_redCircle.setColor(color);
            for (int i = 0; i < getChildCount(); i++) getChildAt(i).invalidate();
            invalidate();
        }
    }

    public void setSelectorListener(SelectorListener listener) {
        if (listener != null) {
            mSelectorListener = listener;

            // Tabs are normally built and tab 0 selected before a listener exists. The listener is
            // therefore told the current selection right away rather than at the next change.
            if (oldSelectIndex != -1) listener.hasSelected(oldSelectIndex);
        }
    }

    /**
     * Tapping the already selected tab goes to the reselect listener and does not call the
     * selector listener again.
     */
    public void setCurrentTabView(int position) {
        if (oldSelectIndex == position) {
            if (mReselectListener != null) mReselectListener.onTabReselected(position);
        } else {
            setViewSelector(position);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int specMode = MeasureSpec.getMode(widthMeasureSpec);
        final int childCount = getChildCount();

        // Tabs are capped only when there are at least two and the width is bounded. Example: a
        // 1080px wide bar with four tabs gives mMaxWidth 432, and with two tabs it gives 540.
        if (childCount > 1 && (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                mMaxWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                mMaxWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            mMaxWidth = -1;
        }

        // The cap must be set before super.onMeasure, because that call measures the tabs and each
        // TabView reads mMaxWidth in its own onMeasure.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setStringAndDrawableSource(String[] strings, int[] drawables) {
        // Null or empty arrays are ignored and the current tabs stay. Arrays of unequal length
        // pass this check but leave the bar empty after notifyDataSetChanged.
        if (strings == null || strings.length <= 0) return;
        if (drawables == null || drawables.length <= 0) return;

        stringSource = strings;
        drawableSource = drawables;

        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // Old tabs are removed before the checks, so invalid sources clear the bar.
        removeAllViews();

        if (stringSource == null || drawableSource == null) return;
        if (stringSource.length != drawableSource.length) return;

        int len = stringSource.length;
        for (int i = 0; i < len; i++)
            addTabView(i, i, drawableSource[i]);

        // Selecting tab 0 fires the selector listener if one is already set.
        setViewSelector(0);
        requestLayout();
    }

    /**
     * 外部更新文字
     */
    public void notifyStringDataChanged(String[] strings) {
        // Only retitles existing tabs, and icons and badges are kept. A length that differs from
        // the tab count is ignored.
        if (strings == null || strings.length != getChildCount()) return;

        stringSource = strings;

        int len = getChildCount();
        for (int i = 0; i < len; i++) {
            TabView tabview = (TabView) getChildAt(i);
            if (tabview == null) continue;
            tabview.setText(stringSource[i]);
        }
    }

    /**
     * Each tab gets weight 1 and zero width so the row splits evenly. The click listener is
     * attached only for a nonzero icon resource, so a tab without an icon does not respond to
     * clicks.
     */
    private void addTabView(int position, int arrText, int arrDrawable) {
        TabView tabView = new TabView(getContext());
        tabView.mIndex = position;
        tabView.setFocusable(true);
        tabView.setText(stringSource[arrText]);
        if (arrDrawable != 0) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(0, arrDrawable, 0, 0);
            tabView.setOnClickListener(mClickListener);
        }
        addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * An index outside the tabs deselects every tab and leaves oldSelectIndex and the listener
     * untouched.
     */
    private void setViewSelector(final int index) {
        if (getChildCount() == 0) return;

        for (int i = 0; i < getChildCount(); i++) {
            TabView tabView = (TabView) getChildAt(i);
            if (index == i) {
                tabView.setSelected(true);
                if (mSelectorListener != null)
                    mSelectorListener.hasSelected(index);

                oldSelectIndex = index;
            } else {
                tabView.setSelected(false);
            }
        }
    }

    private void drawRemindMessageInCircle(Canvas canvas, float cx, float cy, String messageCount) {
        mPaint_remindMessage.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(messageCount, cx, cy, mPaint_remindMessage);
    }

    private void drawCircleIndicator(Canvas canvas, float cx, float cy) {
        canvas.save();

        if (pointCircleDrawable != null) {
            // Moves the origin so the circleSize square is centred on (cx, cy).
            canvas.translate(cx - circleSize / 2.0f, cy - circleSize / 2.0f);
            pointCircleDrawable.setBounds(0, 0, (int) circleSize, (int) circleSize);
            pointCircleDrawable.draw(canvas);

            canvas.restore();
        }
    }

    /**
     * Sizes the badge to the text plus pointPadding on each side, but no smaller than
     * pointMinWidth by pointMinHeight. Example: text 20px wide with 4px padding and a 24px minimum
     * gives a width of 28px. The badge is centred horizontally on cx, and its top sits half a font
     * height above cy.
     */
    private void drawRectIndicator(Canvas canvas, float cx, float cy, String messageCount) {
        canvas.save();

        if (pointRectDrawable != null) {
            int baseWidth = (int) mPaint_remindMessage.measureText(messageCount);
            int width = (int) Math.max(pointMinWidth, baseWidth + pointPadding * 2);
            int height = (int) Math.max(pointMinHeight, getFontHeight());
            canvas.translate(cx - (width / 2.0f), cy - (getFontHeight() / 2.0f));
            pointRectDrawable.setBounds(0, 0, width, height);
            pointRectDrawable.draw(canvas);

            canvas.restore();
        }
    }

    private float getFontHeight() {
        Paint.FontMetrics fm = mPaint_remindMessage.getFontMetrics();
        return fm.bottom - fm.top;
    }

    /**
     * Offset from the vertical centre to the text baseline: half the font height minus the part
     * below the baseline. onDraw adds it to cy to centre the count on the badge.
     */
    private float getFontBaseLine() {
        Paint.FontMetrics fm = mPaint_remindMessage.getFontMetrics();
        return (fm.bottom - fm.top) / 2 - fm.bottom;
    }

    //<editor-fold desc="======================ClickListener Area====================">
    private final OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every view using this listener is a TabView built in addTabView, so the cast holds.
            int clickIndex = ((TabView) v).getIndex();
            setCurrentTabView(clickIndex);
        }
    };
    //</editor-fold>

    public interface SelectorListener {
        void hasSelected(int index);
    }

    public interface ReselectListener {
        void onTabReselected(int newIndex);
    }

    //<editor-fold desc="======================Tab Area====================">
    private class TabView extends AppCompatTextView {

        /**
         * Badge count. Values of 0 or less draw nothing.
         */
        private int messageCount;
        private int mIndex;
        /**
         * True draws the count badge, and false draws only a small dot.
         */
        private boolean isExact = true;

        public TabView(Context context) {
            // Takes its text style from the buttom_Indicator_text_attr theme attribute and uses
            // the borderless selectable background for touch feedback. If that lookup throws, the
            // tab keeps its default background.
            super(context, null, R.attr.buttom_Indicator_text_attr);

            try {
                Drawable mTabClickBg;
                TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackgroundBorderless});
                mTabClickBg = a.getDrawable(0);

                if (mTabClickBg != null) setBackgroundDrawable(mTabClickBg);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Measures again with an AT_MOST limit only when the first pass exceeds the cap set by
            // the parent's onMeasure.
            if (mMaxWidth > 0 && getMeasuredWidth() > mMaxWidth) {
                super.onMeasure(
                        MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.AT_MOST),
                        heightMeasureSpec
                );
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Places the badge right of the tab's horizontal centre and near its top. Example:
            // circlePointSizes 30px on a 300px wide tab with no top padding gives cx 180 and cy
            // 15.
            float cx = getWidth() / 2.0f + circlePointSizes;
            float cy = circlePointSizes / 2 + getPaddingTop();

            if (messageCount > 0) {
                if (isExact) {
                    // With neither badge drawable, the count sits on a filled circle of radius
                    // circlePointSizes. Otherwise counts of 10 or more get the stretchable
                    // rectangle and smaller counts get the circle drawable.
                    if (pointRectDrawable == null && pointCircleDrawable == null) {
                        canvas.drawCircle(cx, cy, circlePointSizes, mPaint_redCircle);
                    } else {
                        if (messageCount >= 10) {
                            String messageCountStr = messageCount > 99 ? "99+" : String.valueOf(messageCount);
                            drawRectIndicator(canvas, cx, cy, messageCountStr);
                        } else {
                            drawCircleIndicator(canvas, cx, cy);
                        }
                    }
                    // Counts above 99 are shown as "99+" to keep the text short.
                    String countDrawStr = messageCount <= 99 ? String.valueOf(messageCount) : "99+";
                    drawRemindMessageInCircle(canvas, cx, cy + getFontBaseLine(), countDrawStr);
                } else {
                    // The dot has half the badge radius and is shifted a further circlePointSizes
                    // to the right.
                    canvas.drawCircle(cx + circlePointSizes, cy, circlePointSizes / 2, mPaint_redCircle);
                }
            }
        }

        public int getIndex() {
            return mIndex;
        }

    }
    //</editor-fold>
}

/*
 * Draws the cells of a CalendarView month grid: day numbers, with weekends and days outside the
 * month in grey, plus scheme markers for each day. Paints and pixel sizes are set once in the
 * constructor. onPreviewHook derives a radius from the cell size before drawing. onDrawScheme and
 * onDrawText then draw each cell relative to its top-left corner (x, y). Type 1 schemes get a
 * small dot below the number. Any other type gets a pale circle behind the number and a white
 * corner badge carrying the calendar's scheme text.
 */
package com.selsalin.caidaocloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import com.haibin.calendarview.CalendarData;
import com.haibin.calendarview.MonthView;

import java.util.List;

public class RangeMonthView extends MonthView {

    /**
     * Only SCHEMA_EVENT is tested; every other type, 2 included, takes the circle-and-badge
     * branch.
     */
    private static final int SCHEMA_EVENT   = 1;
    private static final int SCHEMA_HOLIDAY = 2;

    private Paint   mTextPaint          = new Paint();
    private Paint   mSolarTermTextPaint = new Paint();
    private Paint   mPointPaint         = new Paint();
    private Paint   mCurrentDayPaint    = new Paint();
    private Paint   mSchemeBasicPaint   = new Paint();
    /**
     * Recomputed from the cell size in onPreviewHook.
     */
    private int     mRadius;
    private int     defaultColor        = Color.parseColor("#333333");
    private int     weekColor           = Color.parseColor("#C7C7C7");
    private int     pointColor          = Color.parseColor("#FC9000");
    private int     pointCircleColor          = Color.parseColor("#FEECCE");
    private float   mCircleRadius;
    private int     mPadding;
    private float   mSchemeBaseLine;
    private float   mPointRadius;
    private int     defaultPadding;

    public RangeMonthView(Context context) {
        super(context);

        // Badge text paint at 8 dp; its color is replaced per cell with the calendar's scheme
        // color.
        mTextPaint.setTextSize(dipToPx(context, 8));
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setAntiAlias(true);

        mCurDayTextPaint.setColor(defaultColor);
        mSolarTermTextPaint.setColor(0xFF489DFF);
        mSolarTermTextPaint.setAntiAlias(true);
        mSolarTermTextPaint.setTextAlign(Paint.Align.CENTER);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setColor(Color.WHITE);

        //今天的背景色
        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        mCurrentDayPaint.setColor(Color.parseColor("#E1F0FE"));

        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(pointColor);

        mCurMonthTextPaint.setFakeBoldText(false);
        mSchemeTextPaint.setFakeBoldText(false);
        mOtherMonthTextPaint.setFakeBoldText(false);

        mCircleRadius = dipToPx(getContext(), 7);
        mPadding = dipToPx(getContext(), 3);
        mPointRadius = dipToPx(context, 2);
        // 7 dp like dipToPx(7), but truncated rather than rounded; used to shrink the background
        // circle and to lift the event dot.
        defaultPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());

        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        // Baseline offset from the badge top that centres the text vertically in a circle of
        // radius mCircleRadius, then moves it 1 dp lower.
        mSchemeBaseLine = mCircleRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 +  + dipToPx(getContext(), 1);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        // The second call replaces the layer paint set by the first.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemeBasicPaint);

        mSelectedPaint.setColor(Color.parseColor("#0F8EE9"));
    }

    @Override
    protected void onPreviewHook() {
        mSolarTermTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Divides before multiplying, so the result is truncated: a 110x90 cell gives 90 / 11 = 8,
        // then 8 * 5 = 40 px.
        mRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, CalendarData calendarData, int x, int y) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        List<CalendarData.Scheme> schemes = calendarData.getSchemes();
        for (int i = 0; i < schemes.size(); i++) {
            CalendarData.Scheme scheme = schemes.get(i);

            //日期下方的圆点
            if(scheme.getType() == SCHEMA_EVENT)
            {
                // A scheme color of 0 falls back to pointColor.
                mPointPaint.setColor(scheme.getShcemeColor() != 0 ?  scheme.getShcemeColor() : pointColor);
                // At density 3 with mRadius 40: defaultPadding 21 and mPadding 9 put the 6 px dot
                // 28 px below the cell centre.
                canvas.drawCircle(cx, cy + mRadius - defaultPadding + mPadding,  mPointRadius, mPointPaint);
            }else
            {
                mPointPaint.setColor(pointCircleColor);
                // Background circle radius, e.g. 40 - 21 = 19 px.
                canvas.drawCircle(cx, cy, mRadius - defaultPadding, mPointPaint);

                //右上角的小圆
                canvas.drawCircle(x + mItemWidth - mPadding - mCircleRadius / 2, y + mPadding + mCircleRadius, mCircleRadius, mSchemeBasicPaint);
                //标记文字
                mTextPaint.setColor(calendarData.getSchemeColor());
                // Subtracting half the measured width centres the text horizontally on the badge's
                // x.
                canvas.drawText(calendarData.getScheme(), x + mItemWidth - mPadding - mCircleRadius / 2 - mTextPaint.measureText(calendarData.getScheme()) / 2,
                        y + mPadding + mSchemeBaseLine, mTextPaint);
            }
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, CalendarData calendarData, int x, int y, boolean hasScheme, boolean isSelected) {
        // Raises the number 1 dp above the library's baseline.
        float baselineY = mTextBaseLine + y - dipToPx(getContext(), 1);
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // Weekends in the current month and all days of other months are grey; current-month
        // weekdays use defaultColor.
        if (calendarData.isWeekend() && calendarData.isCurrentMonth())
        {
            mCurMonthTextPaint.setColor(weekColor);
            mOtherMonthTextPaint.setColor(weekColor);
        } else
        {
            mCurMonthTextPaint.setColor(defaultColor);
            mOtherMonthTextPaint.setColor(weekColor);
        }

        if(hasScheme){
            canvas.drawText(String.valueOf(calendarData.getDay()), cx, baselineY,
                    calendarData.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }else{
            // Today and other current-month days share the current-month paint; only days of other
            // months differ.
            canvas.drawText(String.valueOf(calendarData.getDay()), cx, baselineY,
                    calendarData.isCurrentDay() ? mCurMonthTextPaint :
                            calendarData.isCurrentMonth() ? mCurMonthTextPaint
                                    : mOtherMonthTextPaint);
        }

    }

    private static int dipToPx(Context context, float dip) {
        // Rounds half up: 7 dp at density 2.75 is 19.25 + 0.5, giving 19 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, CalendarData calendarData, int x, int y, boolean hasScheme) {
        // Draws nothing for the selected state and returns true.
        return true;
    }
}

/*
 * Week-row version of the month cell renderer for the calendar library's WeekView. It draws the
 * same selected, today, dot and holiday circles, but all cells share one row whose top is at 0.
 * The draw hooks therefore receive only x, and the vertical centre is always mItemHeight / 2. The
 * constructor prepares paints and dp sizes once, onPreviewHook derives the circle radius from the
 * cell size, and each hook resets the colours of the shared paints before using them.
 */
package com.selsalin.caidaocloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import com.haibin.calendarview.CalendarData;
import com.haibin.calendarview.WeekView;

import java.util.List;

public class CustomWeekView extends WeekView {

    /**
     * Type 1 draws an event dot. Types 2 and 3 are holidays for isHolidaySchema, and only type 3
     * takes pointJnyColor and hides the label.
     */
    private static final int SCHEMA_EVENT = 1;
    private static final int SCHEMA_HOLIDAY = 2;
    private static final int SCHEMA_HOLIDAY_JNY = 3;

    private Paint mTextPaint = new Paint();
    private Paint mSolarTermTextPaint = new Paint();
    private Paint mPointPaint = new Paint();
    private Paint mCurrentDayPaint = new Paint();
    private Paint mSchemeBasicPaint = new Paint();

    /**
     * Filled in onPreviewHook; circles are drawn at mRadius - defaultPadding.
     */
    private int mRadius;
    private float mCircleRadius;
    private int mPadding;
    private float mPointRadius;
    private int defaultPadding;

    private float mSchemeBaseLine;

    private int defaultColor = Color.parseColor("#333333");
    private int weekColor = Color.parseColor("#C7C7C7");
    private int pointColor = Color.parseColor("#FC9000");
    private int pointCircleColor = Color.parseColor("#FEECCE");
    private int pointJnyColor = Color.parseColor("#20AFAFAF");


    public CustomWeekView(Context context) {
        super(context);
        // Scheme label paint: 8dp, white until onDrawScheme sets the day's scheme colour.
        mTextPaint.setTextSize(dipToPx(context, 8));
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setAntiAlias(true);

        mCurDayTextPaint.setColor(defaultColor);

        mSolarTermTextPaint.setColor(0xff489dff);
        mSolarTermTextPaint.setAntiAlias(true);
        mSolarTermTextPaint.setTextAlign(Paint.Align.CENTER);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setColor(Color.WHITE);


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

        // dipToPx rounds: 3dp at density 2.625 gives 7.875 + 0.5 = 8.375 → 8 px.
        mCircleRadius = dipToPx(getContext(), 7f);
        mPadding = dipToPx(getContext(), 3f);
        mPointRadius = dipToPx(context, 2);
        // The cast truncates: 7dp at density 2.625 is 18.375 → 18 px.
        defaultPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());
        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        // Circle radius minus descent, plus half the font height, plus 1dp, taken from
        // mSchemeBasicPaint's metrics.
        mSchemeBaseLine = mCircleRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);

        // Software layer either way; the later call's paint is the layer paint kept.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemeBasicPaint);
        mSelectedPaint.setColor(Color.parseColor("#0F8EE9"));

    }


    @Override
    protected void onPreviewHook() {
        mSolarTermTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // For a 150 x 140 px cell: 140 / 11 = 12, times 5 = 60, so with defaultPadding 18 the
        // circles have radius 42. This depends on cell sizes from the base view, so it is set in
        // this hook.
        mRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }


    @Override
    protected boolean onDrawSelected(Canvas canvas, CalendarData calendar, int x, boolean hasScheme) {
        // No row offset here: the centre is mItemHeight / 2 from the row top. Returning true is
        // handed back to the base view for its choice of whether to draw schemes next.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, mRadius - defaultPadding, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, CalendarData calendar, int x) {

        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;

        List<CalendarData.Scheme> schemes = calendar.getSchemes();

        // Schemes are handled one by one, so repeated holiday schemes redraw the circle and label
        // each time.
        for (int t = 0; t < schemes.size(); t++) {
            CalendarData.Scheme scheme = schemes.get(t);
            // Dot colour comes from the scheme, with 0 meaning fall back to pointColor. It is
            // placed mPadding below the circle's lower edge.
            if (scheme.getType() == SCHEMA_EVENT){
                //打点
                mPointPaint.setColor(scheme.getShcemeColor() != 0 ? scheme.getShcemeColor() : pointColor);
                canvas.drawCircle(cx, cy + mRadius - defaultPadding + mPadding, mPointRadius, mPointPaint);
            } else {
                // Reached by every type other than 1; the type-3 test scans the whole scheme list
                // of the day.
                boolean isJnyHoliday = isJnyHolidaySchema(calendar);
                //节日
                if (!isSelected(calendar)) {
                    // Unselected days get pointJnyColor when a type 3 scheme exists, otherwise
                    // pointCircleColor.
                    mPointPaint.setColor(isJnyHoliday ? pointJnyColor : pointCircleColor);
                    canvas.drawCircle(cx, cy, mRadius - defaultPadding, mPointPaint);
                } else {
                    // A selected day keeps the selection colour instead of the holiday tint.
                    canvas.drawCircle(cx, cy, mRadius - defaultPadding, mSelectedPaint);
                }

                // The left-aligned label starts at x + mPadding + mCircleRadius/2, with its
                // baseline mPadding + mSchemeBaseLine below the row top.
                if (!isJnyHoliday){
                    mTextPaint.setColor(calendar.getSchemeColor());
                    mTextPaint.setColor(calendar.getSchemeColor());
                    canvas.drawText(calendar.getScheme(), x + mPadding + (mCircleRadius / 2), mPadding + mSchemeBaseLine, mTextPaint);
                }
            }

        }

    }

    @Override
    protected void onDrawText(Canvas canvas, CalendarData calendar, int x, boolean hasScheme, boolean isSelected) {
        // mTextBaseLine raised by 1dp; there is no y term because the row starts at 0.
        float baselineY = mTextBaseLine - dipToPx(getContext(), 1);
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;

        // Today's light circle only when not selected.
        if (calendar.isCurrentDay() && !isSelected) {
            canvas.drawCircle(cx, cy, mRadius - defaultPadding, mCurrentDayPaint);
        }

        // Holiday text is defaultColor for type 3, else pointColor; this path leaves
        // mOtherMonthTextPaint as the previous cell left it.
        if (isHolidaySchema(calendar)){
            mCurMonthTextPaint.setColor(isJnyHolidaySchema(calendar) ? defaultColor : pointColor);
        } else {
            // Other-month text is weekColor in both branches; current-month weekends are weekColor
            // too.
            if (calendar.isWeekend() && calendar.isCurrentMonth()) {
                mCurMonthTextPaint.setColor(weekColor);
                mOtherMonthTextPaint.setColor(weekColor);
            } else {
                mCurMonthTextPaint.setColor(defaultColor);
                mOtherMonthTextPaint.setColor(weekColor);

            }
        }

        // Selected uses mSelectTextPaint. Otherwise isCurrentMonth picks the paint, except that
        // today always gets mCurMonthTextPaint when there is no scheme.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    baselineY,
                    mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    baselineY,
                    calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    baselineY,
                    calendar.isCurrentDay() ? mCurMonthTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    /**
     * Stops at the first type 2 or 3 scheme; null or empty lists give false.
     */
    private boolean isHolidaySchema(CalendarData calendar){
        boolean result = false;

        if (calendar.getSchemes() == null || calendar.getSchemes().size() == 0){
            return result;
        }

        for (int i = 0; i < calendar.getSchemes().size(); i++){
            CalendarData.Scheme scheme = calendar.getSchemes().get(i);
            if (scheme.getType() == SCHEMA_HOLIDAY || scheme.getType() == SCHEMA_HOLIDAY_JNY){
                //节日
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Only type 3 counts; null or empty lists give false.
     */
    private boolean isJnyHolidaySchema(CalendarData calendar){
        boolean result = false;

        if (calendar.getSchemes() == null || calendar.getSchemes().size() == 0){
            return result;
        }

        for (int i = 0; i < calendar.getSchemes().size(); i++){
            CalendarData.Scheme scheme = calendar.getSchemes().get(i);
            if (scheme.getType() == SCHEMA_HOLIDAY_JNY){
                //节日
                result = true;
                break;
            }
        }

        return result;
    }


    /**
     * dp转px
     */
    private static int dipToPx(Context context, float dp) {
        // Density times dp plus 0.5, then cast, rounds to the nearest pixel.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}

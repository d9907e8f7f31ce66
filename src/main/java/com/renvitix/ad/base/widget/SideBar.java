/*
 * Draws a vertical index of A to Z plus "#" in equal-height slots and turns touches on it into
 * letter selections. onDraw divides the view height by LETTERS.length and highlights the slot
 * whose index equals choose. dispatchTouchEvent maps the touch Y to a slot, updates choose, and
 * notifies the listener and the optional tip TextView once per newly entered slot; release or
 * cancel clears the selection. Both methods share choose, and every touch event ends with
 * invalidate so the highlight follows the finger.
 */
package com.renvitix.ad.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧A-Z字母索引栏
 */
public class SideBar extends View {

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    private TextView dialogTip;
    /**
     * Index into LETTERS of the highlighted letter, or -1 for none; comparing against it keeps a
     * drag inside one slot from firing the listener again.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12sp is converted to pixels through the display metrics, so the letters scale with the
        // user's font size setting.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置触摸时居中显示当前字母的提示框
     */
    public void setTextView(TextView dialogTip) {
        this.dialogTip = dialogTip;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float singleHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.GRAY);
            // The baseline sits at 0.75 of each slot so the glyph lies inside its slot: with a
            // height of 540 each slot is 20 px, so "A" is drawn at y 15 and "B" at y 35.
            canvas.drawText(LETTERS[i], getWidth() / 2f, singleHeight * i + singleHeight * 0.75f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Example: Y 100 on a 540 px view gives 100 / 540 * 27 = 5.0, which is "F". Dragging below
        // the view gives 27 or more, and the range check below ignores it; a Y just above the top
        // truncates to 0 and still selects "A".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Release or cancel clears the selection and hides the tip; the invalidate below then
        // redraws every letter in gray.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (dialogTip != null) {
                dialogTip.setVisibility(View.INVISIBLE);
            }
        } else if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (dialogTip != null) {
                dialogTip.setText(LETTERS[index]);
                dialogTip.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Returning true consumes the whole gesture, so after ACTION_DOWN this view keeps
        // receiving the MOVE and UP events.
        return true;
    }

    /**
     * 字母变化回调
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}

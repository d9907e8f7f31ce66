/*
 * Turns an EditText into a fixed-length digit code entry, limited to CODE_LENGTH numeric
 * characters with the cursor hidden. onDraw does not call super, so the usual text drawing is
 * skipped and only the boxes and characters painted here appear. The box where the next digit goes
 * is outlined in the highlight color. A text watcher calls the InputListener whenever the text
 * reaches exactly CODE_LENGTH characters.
 */
package com.selsalin.caidaocloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 验证码输入框：固定位数，每位画在一个方框里，输满后回调 InputListener
 */
public class PasswordInputView extends AppCompatEditText {

    /**
     * Drives both the length filter and the number of boxes drawn.
     */
    private static final int CODE_LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private InputListener inputListener;

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.parseColor("#D8D8D8"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
        // setFilters replaces any input filters set from XML.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setBackground(null);
        setTextColor(Color.TRANSPARENT);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves exactly six characters. Deleting back to five
                // does not fire, but typing the sixth digit again fires a second time.
                if (inputListener != null && s.length() == CODE_LENGTH) {
                    inputListener.onInputComplete(s.toString());
                }
            }
        });
    }

    public void setInputListener(InputListener listener) {
        this.inputListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float gap = 8 * density;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The box side is limited by two things: the width left after the gaps, and the height
        // minus two density units. Example: a 340px width at density 2 gives gap 16 and (340 - 80)
        // / 6 ≈ 43.3. If the height is 40, the side becomes 36.
        float boxSize = Math.min((width - gap * (CODE_LENGTH - 1)) / CODE_LENGTH, getHeight() - density * 2);
        // Centers the row of boxes horizontally, which matters when the height is what limits the
        // box size.
        float startX = getPaddingLeft() + (width - boxSize * CODE_LENGTH - gap * (CODE_LENGTH - 1)) / 2;
        float top = (getHeight() - boxSize) / 2;
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < CODE_LENGTH; i++) {
            float left = startX + i * (boxSize + gap);
            rect.set(left, top, left + boxSize, top + boxSize);
            // i == length marks the box for the next digit; once all boxes are filled, none is
            // highlighted.
            borderPaint.setColor(i == length ? Color.parseColor("#2A7EF4") : Color.parseColor("#D8D8D8"));
            canvas.drawRoundRect(rect, 4 * density, 4 * density, borderPaint);
            if (i < length) {
                // Offsetting by half of ascent + descent centers the glyph vertically in its box.
                float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2;
                canvas.drawText(String.valueOf(text.charAt(i)), rect.centerX(), baseline, textPaint);
            }
        }
    }

    public interface InputListener {
        /**
         * 位数输满时回调
         */
        void onInputComplete(String text);
    }
}

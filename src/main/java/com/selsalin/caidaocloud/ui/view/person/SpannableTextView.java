/*
 * A text view that puts a title, drawn in spannableColor and optionally followed by a full-width
 * colon, before its content. The constructor reads the color, title and colon flag from XML, then
 * shows the title with empty content. Each setContent call rebuilds the whole text and turns
 * literal backslash-n pairs into line breaks. The two-argument form can show an image instead when
 * the content holds a base64 payload.
 */
package com.selsalin.caidaocloud.ui.view.person;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.selsalin.caidaocloud.R;

public class SpannableTextView extends AppCompatTextView {
    /**
     * 中文冒号
     */
    public final static String REX_STRING_POINT = "：";
    /**
     * Recomputed from isUserPoint on every setContent call, so a flag change shows on the next
     * call.
     */
    private String REX_STRING;//中文冒号或空字符串
    /**
     * 标题颜色
     */
    private int spannableColor;

    /**
     * 标题
     */
    private String title;

    private boolean isUserPoint;

    public void setSpannableColor(int spannableColor) {
        // Only affects text set afterwards; 0 falls back to text_6f.
        this.spannableColor = spannableColor;
        if (spannableColor == 0) {
            this.spannableColor = getResources().getColor(R.color.text_6f);
        }
    }

    public SpannableTextView(Context context) {
        this(context, null);
    }

    public SpannableTextView(Context context, boolean isUserPoint) {
        this(context, null);
        // Set after the delegated constructor has already rendered, so the first text has no colon
        // until setContent is called again.
        this.isUserPoint = isUserPoint;
    }

    /**
     * An int argument picks this overload, which treats the size as sp; float arguments still
     * reach the inherited method.
     */
    public void setTextSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public SpannableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpannableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.spannableTextView);
        try {
            // Styleable indexes: 0 is the colon flag, 1 the title color, 2 the title.
            spannableColor = array.getColor(1, getResources().getColor(R.color.text_6f));
            title = array.getString(2);
            isUserPoint = array.getBoolean(0, false);
        } finally {
            array.recycle();
        }
        setContent("");
    }

    public void setContent(String title, String content) {
        REX_STRING = isUserPoint ? REX_STRING_POINT : "";
        // Replaces the two characters backslash and n with a real newline. content must be
        // non-null because it is used here directly.
        content = content.replace("\\n", "\n");
        ImageSpan imageSpan = getImageSpan(getContext(), content);
        final SpannableStringBuilder sp;
        if (imageSpan != null) {
            // With an image, one space follows the title and the ImageSpan is laid over it.
            sp = new SpannableStringBuilder(title + REX_STRING + " ");
        } else {
            sp = new SpannableStringBuilder(title + REX_STRING + content);
        }
        // Colors only the title and colon; title "Name" with the colon gives a span of 0 to 5, and
        // content starts at 5. title must be non-null, because unlike the one-argument form it
        // gets no default.
        sp.setSpan(new ForegroundColorSpan(spannableColor), 0, (title + REX_STRING).length(), 0);
        if (imageSpan != null)
            sp.setSpan(imageSpan, sp.length() - 1, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(sp);
    }
    public void setContent(String content) {
        // A missing XML title becomes empty, so only the colon (if enabled) and the content show.
        String title = this.title == null ? "" : this.title;
        REX_STRING = isUserPoint ? REX_STRING_POINT : "";
        content = content.replace("\\n", "\n");
        final SpannableStringBuilder sp = new SpannableStringBuilder(title + REX_STRING + content);
        sp.setSpan(new ForegroundColorSpan(spannableColor), 0, (title + REX_STRING).length(), 0);
        setText(sp);
    }

    private ImageSpan getImageSpan(Context context, String content) {
        // Exactly two parts means one "base64," marker with non-empty data after it. Java's split
        // drops trailing empty strings, so text ending in a lone marker gives one part and no
        // image, and two markers give three parts and no image.
        String[] strings = content.split("base64,");
        if (strings.length == 2) {
            // Base64.decode throws IllegalArgumentException on malformed input.
            byte[] decode = Base64.decode(strings[1], Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            return new ImageSpan(context, bitmap);
        }
        return null;
    }
}

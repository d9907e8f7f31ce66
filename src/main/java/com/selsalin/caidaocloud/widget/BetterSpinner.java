/*
 * Turns an AutoCompleteTextView into a tap-to-open picker. Typed text is never written back and
 * selections do not fill the field. Focusing hides the keyboard. A short tap toggles the
 * drop-down, and isPopup tracks whether this class opened it. A chosen item's position is stored
 * and its string is passed to DropItemClickListener. setAccountData supplies the adapter that the
 * drop-down and showDropDown(int) rely on, and the right-hand drawable is always swapped for a
 * half-transparent expand icon.
 */
package com.selsalin.caidaocloud.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.core.content.ContextCompat;

import com.selsalin.caidaocloud.R;

import java.util.Calendar;

public class BetterSpinner extends AutoCompleteTextView implements AdapterView.OnItemClickListener {

    /**
     * Stays -1 until an item is clicked; after that it holds the item's position in the list as
     * shown.
     */
    private int mPosition = -1;

    private ArrayAdapter accountAdapter;
    private boolean isPopup;
    private String[] dropData;

    private DropItemClickListener itemClickListener;

    public void setDropClickListener(DropItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BetterSpinner(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    public BetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(this);
    }

    public BetterSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnItemClickListener(this);
    }

    /**
     * A non-empty array always gets a fresh adapter. A null array returns with nothing changed. An
     * empty array returns if an adapter already exists; otherwise it creates an adapter with no
     * items.
     */
    public void setAccountData(Object[] list) {
        if (null == list || list.length <= 0) {
            if (null != accountAdapter) {
                int size = null == list ? 0 : list.length;
                if (size <= 0) return;
                accountAdapter.clear();
                accountAdapter.addAll(list);
            } else {
                if (null == list) return;
                accountAdapter = new ArrayAdapter(getContext(), R.layout.layout_login_spinner, list);
            }
        } else {
            accountAdapter = new ArrayAdapter(getContext(), R.layout.layout_login_spinner, list);
        }
        // The cast throws ClassCastException unless the array's runtime type is String[].
        dropData = (String[]) list;
        setAdapter(accountAdapter);
    }

    @Override
    public boolean enoughToFilter() {
        // Returning true lets filtering run at any text length; performFiltering then applies its
        // own length rule.
        return true;
    }

    @Override
    protected void replaceText(final CharSequence text) {
    }

    @Override
    public void setText(final CharSequence text, final boolean filter) {
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        String filterText = text.toString();
        // Filters only when the text is longer than 2 characters; shorter text closes the
        // drop-down instead.
        if (!TextUtils.isEmpty(filterText) && filterText.length() > 2)
            super.performFiltering(text, keyCode);
        else {
            dismissDropDown();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            InputMethodManager systemService = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding the keyboard on focus keeps the field acting as a picker rather than a text
            // input.
            systemService.hideSoftInputFromWindow(this.getWindowToken(), 0);
            dismissDropDown();
        } else {
            // Resetting the flag on focus loss means the next tap opens the list instead of trying
            // to close it.
            isPopup = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPosition = position;
        if (null == itemClickListener) return;
        // The position refers to the shown (possibly filtered) list, so the item is read from it.
        itemClickListener.onDropItemClick((String) parent.getItemAtPosition(position));
    }

    public int getPosition() {
        return mPosition;
    }

    private long startClickTime;
    private static final int MAX_CLICK_DURATION = 200;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                startClickTime = Calendar.getInstance().getTimeInMillis();
                break;
            }
            case MotionEvent.ACTION_UP: {
                long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                // A press shorter than 200 ms, timed with wall-clock milliseconds from down to up,
                // counts as a tap.
                if (clickDuration < MAX_CLICK_DURATION) {
                    // The list closes only if this class opened it and it is still showing; in
                    // every other case the tap opens it.
                    if (isPopup && isPopupShowing()) {
                        dismissDropDown();
                        isPopup = false;
                    } else {
                        showDropDown();
                        isPopup = true;
                    }
                }
            }
        }
        // The event is still passed on so focus and normal text-view handling take place.
        return super.onTouchEvent(event);
    }

    public void showDropDown(int itemHeight) {
        if (itemHeight > 0 && null != accountAdapter) {
            int maxSize = (int) getResources().getDimension(R.dimen.dp_100);
            int itemSize = itemHeight * accountAdapter.getCount();
            // For example, a 40px item height with 5 items asks for 200px, capped at the dp_100
            // dimension; with no adapter or a non-positive height, the previous drop-down height
            // stays.
            setDropDownHeight(Math.min(maxSize, itemSize));
        }
        super.showDropDown();
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_expand_more_black_18dp);
        if (drawable != null) {
            // mutate() keeps the alpha change from reaching other users of the same drawable
            // resource; 128 is about half opacity.
            drawable.mutate().setAlpha((int) (128));
            // Any caller-supplied right drawable is replaced; it is kept only when the icon fails
            // to load.
            right = drawable;
        }

        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public interface DropItemClickListener {
        void onDropItemClick(String str);
    }


}

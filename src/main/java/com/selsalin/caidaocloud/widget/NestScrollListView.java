/*
 * A ListView that, inside a scrolling parent, keeps vertical drags for itself and hands horizontal
 * drags back to the parent. On down and on each move it asks the parent not to intercept, then
 * lifts that request when horizontal travel from the down point is larger than vertical; on up or
 * cancel it lifts the request. setIsOpenIntercept(false) turns all of this off.
 */
package com.selsalin.caidaocloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 用于处理在scrollview中与横向滚动条叠加时，上下滚动冲突的处理
 */

public class NestScrollListView extends ListView {

    private boolean isOpenIntercept=true;
    private float downX;
    private float downY;

    public NestScrollListView(Context context) {
        super(context);
    }

    public NestScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsOpenIntercept(boolean isOpenIntercept) {
        this.isOpenIntercept = isOpenIntercept;
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN both deltas are 0, so horizontalAction is false and the parent is blocked
        // from the first event. Example: down at (100, 100) and a move to (140, 110) give 40 > 10,
        // so the parent may take over.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX=ev.getX();
                downY=ev.getY();
                // fall through
            case MotionEvent.ACTION_MOVE:
               float moveX= ev.getX();
               float moveY= ev.getY();
                // horizontal movement lets the parent intercept again
                boolean horizontalAction = Math.abs(moveX - downX) > Math.abs(moveY - downY);
                if(isOpenIntercept){
                    getParent().requestDisallowInterceptTouchEvent(true);

                    if(horizontalAction){
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
           case MotionEvent.ACTION_UP:
           case MotionEvent.ACTION_CANCEL:
               if(isOpenIntercept){
                   getParent().requestDisallowInterceptTouchEvent(false);
               }
               break;
        }
        // The ListView's own interception result is returned unchanged; only the parent's
        // interception is steered.
        return super.onInterceptTouchEvent(ev);
    }
}

/*
 * Animates a page from its position value. Positions from -1 to 0 stay in place at full size.
 * Positions up to 1 fade and shrink while being shifted back against their movement, and anything
 * outside -1 to 1 is hidden.
 */
package com.selsalin.caidaocloud.util;

import android.view.View;

import com.selsalin.caidaocloud.widget.TransformAdapter;

public class DepthSlideTransformer extends TransformAdapter {

    private static final float MIN_SCALE = 0.75f;


    @Override
    public void onTransform(View view, float position) {
        int pageWidth = view.getWidth();
        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 0.0f) {
            view.setAlpha(1);
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);

        } else if (position <= 1) {
            view.setAlpha(1 - position);
            view.setTranslationX(pageWidth * -position);
            // Scale goes from 1 at position 0 down to 0.75 at 1; position 0.5 gives scale 0.875
            // and alpha 0.5.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

        } else {
            view.setAlpha(0);
        }
    }

}

/*
 * Checks that every layout file in the app's resource folder can be inflated, measured and laid
 * out inside a themed AppCompatActivity under Robolectric. Each file name, minus its extension, is
 * looked up as an R.layout field by reflection. Failures are collected rather than stopping the
 * loop, so one run reports every broken layout at once.
 */
package com.selsalin.caidaocloud;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** Every layout of the app (src/main/res/layout) inflates, measures and lays out in the app's theme. */
    @Test
    public void everyLayoutInflates() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() runs the activity's lifecycle, so the activity and every
        // inflation below use it.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        List<String> failed = new ArrayList<>();
        String[] files = new File("src/main/res/layout").list();
        // Guards against an empty or wrong folder letting the loop pass with nothing checked.
        assertTrue(files.length > 200);
        for (String file : files) {
            // For example, "activity_main.xml" becomes "activity_main", the name of the R.layout
            // field.
            String name = file.substring(0, file.lastIndexOf('.'));
            try {
                FrameLayout parent = new FrameLayout(activity);
                // getField throws if no R.layout entry matches the file; getInt(null) reads the
                // static id.
                LayoutInflater.from(activity).inflate(R.layout.class.getField(name).getInt(null), parent, true);
                // Exact specs force one phone-sized pass, 1080 by 1920 pixels, whatever the layout
                // asks for.
                parent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                parent.layout(0, 0, parent.getMeasuredWidth(), parent.getMeasuredHeight());
            } catch (Throwable e) {
                // Inflation errors often arrive wrapped, so the loop walks to the innermost cause
                // to report the real error.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(name + ": " + cause);
            }
        }
        // The message gives the failure count followed by one "name: cause" line per broken
        // layout.
        assertTrue(failed.size() + " layouts fail:\n" + String.join("\n", failed), failed.isEmpty());
    }
}

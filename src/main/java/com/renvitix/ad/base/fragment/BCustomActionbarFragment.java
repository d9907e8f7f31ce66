/*
 * Sets up a custom action bar, through a lazily created TbarViewHelper, from the fragment's bundle
 * arguments. The arguments carry a title, whether the back view shows, and a background colour.
 * After init, the activity's title is used when the helper still has no title.
 */
package com.renvitix.ad.base.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.util.ObjectUtil;
import com.renvitix.ad.base.helper.TbarViewHelper;

@SuppressWarnings("deprecation")
public class BCustomActionbarFragment extends BFragment {
    protected TbarViewHelper tbarViewHelper;
    protected String $title;
    protected boolean $allowBack;
    /**
     * -1 means no background colour was supplied.
     */
    protected int $color = -1;

    @Override
    protected void afterInit() {
        super.afterInit();
        doDefault();
    }

    @Override
    protected void doHandler(Bundle bundle) {
        super.doHandler(bundle);
        $title = bundle.getString("__title_");
        $allowBack = bundle.getBoolean("__back_allow_");
        // Because -1 marks an absent colour, a colour whose int value is -1 (opaque white,
        // 0xFFFFFFFF) is never applied.
        $color = bundle.containsKey("__bgcolor_") ? bundle.getInt("__bgcolor_") : -1;

        if (!ObjectUtil.isEmpty($title)) {
            getTbarViewHelper().setTitle($title);
        }

        // getBoolean yields false for a missing key, so the back view is hidden unless the
        // argument is explicitly true.
        if (!$allowBack) {
            getTbarViewHelper().hideBackView();
        }

        if (-1 != $color) {
            getTbarViewHelper().setBackground(new ColorDrawable($color));
        }
    }

    public TbarViewHelper getTbarViewHelper() {
        if (tbarViewHelper == null) {
            // Created on first use and looked up through findViewById, so callers need the
            // fragment's view to exist already.
            tbarViewHelper = TbarViewHelper.newInstance(getActivity(), findViewById(R.id.custom_actionbar_container));
        }
        return tbarViewHelper;
    }

    protected void doDefault() {
        // Only fills in a title when the helper has none, so an existing title is not overwritten.
        if (getTbarViewHelper().getTitle() == null && getActivity().getTitle() != null) {
            getTbarViewHelper().setTitle(getActivity().getTitle().toString());
        }
    }
}

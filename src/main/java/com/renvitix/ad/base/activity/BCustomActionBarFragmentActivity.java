/*
 * FragmentActivity that wraps the layout's custom_actionbar_container in a lazily created
 * TbarViewHelper and copies every setTitle call onto it.
 */
package com.renvitix.ad.base.activity;

import com.selsalin.caidaocloud.R;
import com.renvitix.ad.base.helper.TbarViewHelper;

/**
 * 带自定义标题栏的FragmentActivity，布局中需要包含custom_actionbar_container
 */
public class BCustomActionBarFragmentActivity extends BFragmentActivity {

    protected TbarViewHelper tbarViewHelper;

    public TbarViewHelper getTbarViewHelper() {
        // 懒加载，必须在setContentView之后调用
        if (tbarViewHelper == null) {
            // If this runs before the layout exists, findViewById returns null. The helper is then
            // cached with a null container and its setters do nothing.
            tbarViewHelper = TbarViewHelper.newInstance(getActivity(), findViewById(R.id.custom_actionbar_container));
        }
        return tbarViewHelper;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // 标题栏文字与Activity标题保持一致
        getTbarViewHelper().setTitle(title == null ? null : title.toString());
    }
}

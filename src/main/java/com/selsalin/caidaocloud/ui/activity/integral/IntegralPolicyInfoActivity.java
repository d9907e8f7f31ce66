/*
 * Shows a scrollable policy image with a bottom button that slides away while the user scrolls
 * down and slides back otherwise. The image is chosen by the device language, and the button opens
 * IndexActivity. Two lazily built ObjectAnimators move the button along translationY between 0 and
 * 200 pixels over 300 ms.
 */
package com.selsalin.caidaocloud.ui.activity.integral;

import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;

import java.util.Locale;

public class IntegralPolicyInfoActivity extends BaseActivity {

    private ImageView imageViewInfo;
    private ScrollView mScrollView;
    private Button mButtonPolicy;

    private ObjectAnimator objectAnimatorAppear;
    private ObjectAnimator objectAnimatorDisAppear;

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_policy_info;
    }

    @Override
    protected void initView(Bundle bundleSavedInstance) {
        setHeadTitle(getResources().getString(R.string.integral_task_title));

        mScrollView = getViewById(R.id.bg_activity_policy_info);
        imageViewInfo = getViewById(R.id.bg_activity_policy_info_bg);
        mButtonPolicy = getViewById(R.id.bg_activity_policy_action);

        // Any event with scrollY larger than before hides the button; an equal or smaller value
        // shows it. Example: a scroll from 100 to 150 hides it, and from 150 to 120 shows it.
        mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    startDisappearButton();
                } else {
                    startAppearButton();
                }
            }
        });

        mButtonPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startActivity(getContext(), IndexActivity.newIntent(getContext(), IndexActivity.class));
            }
        });

        configImageView();
    }

    /**
     * Only the language code of configuration.locale is compared, so any Chinese regional variant
     * gets the Chinese image and every other language gets the English one.
     */
    private void configImageView() {
        Resources resources = getContext().getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        String language = locale.getLanguage();
        if (language.equals(Locale.CHINESE.getLanguage())) {
            imageViewInfo.setImageDrawable(getResources().getDrawable(R.drawable.bg_integral_policy_info));
        } else {
            imageViewInfo.setImageDrawable(getResources().getDrawable(R.drawable.bg_integral_policy_info_en));
        }
    }

    /**
     * 底部按钮消失
     */
    private void startDisappearButton() {
        // Built once and reused; later calls cancel a running pass first. Because the start value
        // is fixed, each call makes the button jump to 0 and slide down to 200.
        if (objectAnimatorDisAppear == null) {
            objectAnimatorDisAppear = ObjectAnimator.ofFloat(mButtonPolicy, "translationY", 0, 200);
            objectAnimatorDisAppear.setDuration(300);
            objectAnimatorDisAppear.setInterpolator(new LinearInterpolator());
        } else {
            objectAnimatorDisAppear.cancel();
        }
        objectAnimatorDisAppear.start();
    }

    /**
     * 底部按钮出现
     */
    private void startAppearButton() {
        // Mirror of startDisappearButton: each call jumps the button to 200 and slides it back to
        // 0.
        if (objectAnimatorAppear == null) {
            objectAnimatorAppear = ObjectAnimator.ofFloat(mButtonPolicy, "translationY", 200, 0);
            objectAnimatorAppear.setDuration(300);
            objectAnimatorAppear.setInterpolator(new LinearInterpolator());
        } else {
            objectAnimatorAppear.cancel();
        }
        objectAnimatorAppear.start();
    }
}

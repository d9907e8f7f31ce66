/*
 * Hosts a password-invalid dialog in an activity with no layout of its own, so the prompt can be
 * shown from anywhere by starting this activity with the message in its intent. On start it hides
 * any earlier dialog with the same tag and shows a new one; cancel removes the stored login
 * response and closes, while the settings button opens the password change screen and closes.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.constant.PreferencesConstant;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.ui.activity.ModifyPwdActivity;
import com.renvitix.ad.base.helper.PreferencesHelper;

public class PwdDialogDelegateActivity extends BaseActivity {

    private static final String BUNDLE_KEY_INVALID_MESSAGE = "BUNDLE_KEY_INVALID_MESSAGE";

    /**
     * The message is read back in handleIntent and passed unchanged to the dialog.
     */
    public static Intent newIntent(Context context, String message) {
        Intent intent = new Intent();
        intent.setClass(context, PwdDialogDelegateActivity.class);
        intent.putExtra(BUNDLE_KEY_INVALID_MESSAGE, message);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean isEmptyView() {
        return true;
    }

    @Override
    protected boolean isCloseFitSystemWindow() {
        return true;
    }

    @Override
    protected int getInflaterViewId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        handleIntent();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        String message = intent.getStringExtra(BUNDLE_KEY_INVALID_MESSAGE);
        showPwdInvalidDialog(message);
    }


    private void showPwdInvalidDialog(String message) {
        // Hides a dialog left by an earlier show so two are not visible together;
        // commitAllowingStateLoss avoids a crash if state was already saved, and any other
        // exception is only printed.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("pwdDialog");
        if (null != fragment) {
            try {
                getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PwdDialogFragment mPwdFragment = PwdDialogFragment.newInstance(message);
        mPwdFragment.setOnClickListener(new PwdDialogFragment.ClickListener() {
            @Override
            public void onCancelClick(View v) {
                // Clearing the saved login response means the user must sign in again.
                PreferencesHelper.remove(PwdDialogDelegateActivity.this, PreferencesConstant.KEY_LOGINED_RESPONSE);
                mPwdFragment.dismissAllowingStateLoss();
                PwdDialogDelegateActivity.this.finish();
            }

            @Override
            public void goSettingClick(View v) {
                // The flags passed to ModifyPwdActivity.newIntent are fixed here; this activity
                // finishes right after so it does not stay behind the new screen.
                ActivityHelper.startActivity(PwdDialogDelegateActivity.this, ModifyPwdActivity.newIntent(PwdDialogDelegateActivity.this, false, true));
                PwdDialogDelegateActivity.this.finish();
            }
        });
        mPwdFragment.show(getSupportFragmentManager(), "pwdDialog");
    }
}

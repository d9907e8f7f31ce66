/*
 * Shows a confirmation screen whose button asks the server, through PersonApiManager, to revoke
 * the modification whose integer id arrives in the launching Intent. newIntent builds that Intent,
 * and initView reads the id and wires the button. A successful call returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.selsalin.caidaocloud.ui.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.PersonApiManager;

public class RevokeModifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key shared by newIntent and handleIntent, so both sides read and write the same value.
     */
    public static final String BUNDLE_KEY_MODIFY_ID = "BUNDLE_KEY_MODIFY_ID";

    private Button  button_revokeModify;

    private int id;

    private PersonApiManager personApiManager;

    public static Intent newIntent(Context context, int modifyId) {
        Intent intent = new Intent();
        intent.setClass(context, RevokeModifyActivity.class);
        intent.putExtra(BUNDLE_KEY_MODIFY_ID, modifyId);
        return intent;
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            // A missing extra leaves id at 0, which revokeModify treats as nothing to revoke.
            id = intent.getIntExtra(BUNDLE_KEY_MODIFY_ID, 0);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The id is read before the button is wired, so a click can never see an unread id.
        handleIntent();

        this.button_revokeModify =  getViewById(R.id.person_revoke_sure);

        this.button_revokeModify.setOnClickListener(this);

        this.personApiManager = new PersonApiManager(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.person_revoke_sure){
            revokeModify();
        }
    }

    private void revokeModify() {

        // 0 is the default when the extra is absent, so no request is sent and the click does
        // nothing.
        if (id == 0) {
            return;
        }

        // The progress shown here is dismissed in both callbacks, whichever one the request ends
        // in.
        personApiManager.showProgress();

        personApiManager.revokeModify(id, new HttpCallBack() {
            @Override
            public void onSuccessful(Object result) {
                personApiManager.dismissProgress();

                // RESULT_OK tells a caller that started this screen for a result that the revoke
                // went through.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(String message) {
                // On error only the progress is hidden, and the screen stays open so the button
                // can be pressed again.
                personApiManager.dismissProgress();

            }
        });
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_revoke_modify;
    }
}

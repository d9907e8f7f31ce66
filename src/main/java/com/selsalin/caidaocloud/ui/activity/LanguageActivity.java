/*
 * Lets the user choose one of four app languages and applies the choice on confirm. Tapping a row
 * only records a code in curLocalLanguage and moves the selection marker. The header's right-side
 * done action saves the code under LOCAL_LANGUAGE_TYPE, passes it to MyContextWrapper.wrap and
 * broadcasts LOCAL_CHANGE_ACTION; after a short spinner the screen closes. The starting selection
 * is the saved preference, or the current configuration's language when nothing is saved.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.util.MyContextWrapper;
import com.selsalin.caidaocloud.widget.dialog.ProgressHUD;
import com.renvitix.ad.base.helper.PreferencesHelper;

/**
 * 语言修改
 */
public class LanguageActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout modifyLayout;
    private ProgressHUD mProgressHUD;
    /**
     * The pending choice is kept only in this field until done is tapped, so leaving by Back
     * discards it.
     */
    private String curLocalLanguage;//当前设置的语言类型
    //切换语言成功发送的广播
    public static final String LOCAL_CHANGE_ACTION = "LOCAL_CHANGE_ACTION";

    /**
     * Builds the HUD on first use as non-cancellable with a 0.5 dim, and shows it only when it is
     * not already showing, so repeated taps on done do not stack spinners.
     */
    public void showProgress() {
        if (mProgressHUD == null) {
            mProgressHUD = ProgressHUD.create(getContext())
                    .setStyle(ProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setDimAmount(0.5f);
        }
        if (mProgressHUD != null && !mProgressHUD.isShowing())
            mProgressHUD.show();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.language_label_title));
        setRightAreaTipsContent(getResources().getString(R.string.common_label_done));
        View pick_zh = findViewById(R.id.pick_language_zh);
        View pick_en = findViewById(R.id.pick_language_en);
        View pick_ko = findViewById(R.id.pick_language_ko);
        View pick_ja = findViewById(R.id.pick_language_ja);
        modifyLayout = getViewById(R.id.pick_language_content);
        pick_zh.setOnClickListener(this);
        pick_en.setOnClickListener(this);
        pick_ko.setOnClickListener(this);
        pick_ja.setOnClickListener(this);

        Configuration curLocalConfig = getContext().getResources().getConfiguration();
        String localLanguage = curLocalConfig.locale.getLanguage();

        // A saved code wins over the system. Example: on an English device with nothing saved,
        // localType is "en" and the English row is marked.
        String localType = PreferencesHelper.getString(getContext(), "LOCAL_LANGUAGE_TYPE", localLanguage);
        curLocalLanguage = localType;
        showLocalPickArrow(curLocalLanguage);

        setRightAreaClickListener(v -> {
            showProgress();
            MyContextWrapper.wrap(getContext(), curLocalLanguage);
            PreferencesHelper.put(getContext(), "LOCAL_LANGUAGE_TYPE", curLocalLanguage);
            // Title and done label are read from resources again after the new language has been
            // applied.
            setHeadTitle(getResources().getString(R.string.language_label_title));
            setRightAreaTipsContent(getResources().getString(R.string.common_label_done));
            //延时关闭
            modifyLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressHUD.dismiss();
                    finish();
                }
            }, 800);
            // The broadcast goes out at once, before the delayed finish, so receivers hear of the
            // change while this screen is still open.
            sendBroadcast(new Intent(LOCAL_CHANGE_ACTION));
        });
    }

    /**
     * Maps the code to a row index: zh is 0, en is 1, ko is 2 and ja is 3. Each child of
     * modifyLayout is cast to ViewGroup, and its second child is shown only on the matching row
     * and hidden on the rest. For "ko", the third row's marker becomes visible. A null, empty or
     * unknown code leaves index at -1, and no marker is changed.
     */
    private void showLocalPickArrow(String localType) {
        int index = -1;
        if (!TextUtils.isEmpty(localType)) {
            switch (localType) {
                case "zh":
                    index = 0;
                    break;
                case "en":
                    index = 1;
                    break;
                case "ko":
                    index = 2;
                    break;
                case "ja":
                    index = 3;
                    break;
            }
        }
        if (index != -1) {
            for (int j = 0; j < modifyLayout.getChildCount(); j++) {
                ViewGroup itemView = (ViewGroup) modifyLayout.getChildAt(j);
                if (itemView != null) {
                    View imageView = itemView.getChildAt(1);
                    if (imageView != null) {
                        imageView.setVisibility(index == j ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each language row maps to its two-letter code. Nothing is saved here; saving waits for
        // the done action.
        switch (v.getId()) {
            case R.id.pick_language_zh:
                saveAndSendUpdateAction("zh");
                break;
            case R.id.pick_language_en:
                saveAndSendUpdateAction("en");
                break;
            case R.id.pick_language_ko:
                saveAndSendUpdateAction("ko");
                break;
            case R.id.pick_language_ja:
                saveAndSendUpdateAction("ja");
                break;
        }
    }


    /***
     * 语言类型更改，更新选中状态
     */
    private void saveAndSendUpdateAction(String type) {
        // This only updates the marker and the pending field; the preference and the broadcast
        // wait for done.
        showLocalPickArrow(type);
        curLocalLanguage = type;
    }



    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_modify_language;
    }
}

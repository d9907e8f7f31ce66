/*
 * Shows the field sign-in home screen: the current user's name and avatar, a clock updated every
 * second, the number of records the list query returned, and the details and photos of the first
 * record. Submitting first asks the server for its time, then opens ApplyFieldSignActivity with
 * that time for a result. A successful return reloads the list through the same SignApiManager,
 * which both requests create lazily and share. initView finds views, reads the intent and creates
 * the ImageLoader before running doHandler, which needs that loader. The clock Timer lives until
 * onDestroy cancels it.
 */
package com.selsalin.caidaocloud.ui.activity.fieldsign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.FieldSignModel;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.SignApiManager;
import com.selsalin.caidaocloud.ui.activity.sign.ApplyFieldSignActivity;
import com.selsalin.caidaocloud.ui.fragment.FieldSignListActivity;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.selsalin.caidaocloud.util.DateUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.selsalin.caidaocloud.widget.datepicker.utils.Utils;
import com.renvitix.ad.base.helper.TextViewHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FieldSignActivity extends BaseActivity {

    private static final String BUNDLE_KEY_FIELD_SIGN_PARAMS = "BUNDLE_KEY_FIELD_SIGN_PARAMS";

    private ImageView mUserHead;
    private TextView mTextUserName;
    private TextView mTextViewTime;
    private ImageView mImageBack;
    private TextView mTextList;
    private View mViewSubmit;
    private TextView mTextSignResult;

    private TextView mTextItemAddress;
    private TextView mTextItemTime;
    private TextView mTextItemMark;
    private LinearLayout mFileListView;
    private View mFileContainerView;
    private LinearLayout mFieldSignMore;

    private ImageLoader imageLoader;

    private Timer mDateTipsTimer;

    private String paramsDateKey;
    private final int CODE_ADD_SIGN = 1000;
    private SignApiManager mSignApiManager;
    private View mFieldItemView;
    /**
     * Number of records in the last non-empty list result; it starts at 0 and feeds the count
     * text.
     */
    private int todayTimes;

    /**
     * The extra key stays private to this class; dateKey may be null, which gives the default
     * header.
     */
    public static Intent newIntent(Context context, String dateKey) {
        Intent intent = new Intent();
        intent.setClass(context, FieldSignActivity.class);
        intent.putExtra(BUNDLE_KEY_FIELD_SIGN_PARAMS, dateKey);
        return intent;
    }

    private void handleIntent() {
        paramsDateKey = getIntent().getStringExtra(BUNDLE_KEY_FIELD_SIGN_PARAMS);

        // A non-empty key becomes the title; otherwise the fixed field-sign title is used and the
        // list label is passed to setSureTipsContent.
        if (!TextUtils.isEmpty(paramsDateKey)) {
            setHeadTitle(paramsDateKey);
        } else {
            setHeadTitle(getResources().getString(R.string.sign_label_field));
            setSureTipsContent(getResources().getString(R.string.sign_label_list));
        }
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.fragment_fieldsign;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Hides the base toolbar; back and list actions are wired to views in this layout instead.
        toggleHeadToolBar(false);

        mImageBack = getViewById(R.id.field_sign_back);
        mFieldItemView = getViewById(R.id.item_field_sign_content);
        mTextList = getViewById(R.id.field_sign_list);
        mUserHead = getViewById(R.id.field_sign_user_head);
        mTextUserName = getViewById(R.id.field_sign_user_name);
        mTextSignResult = getViewById(R.id.field_sign_sign_result);
        mTextViewTime = getViewById(R.id.field_sign_sign_time);
        mViewSubmit = getViewById(R.id.field_sign_next_action);

        mTextItemAddress = getViewById(R.id.item_address_detail);
        mTextItemTime = getViewById(R.id.item_time_detail);
        mTextItemMark = getViewById(R.id.item_sign_mark);
        mFileListView = getViewById(R.id.item_imgs_container);
        mFileContainerView = getViewById(R.id.item_imgs_containerView);

        mFieldSignMore = getViewById(R.id.field_sign_see_today);

        handleIntent();

        // Must be created before doHandler, which loads the avatar through it.
        imageLoader = ImageLoader.getInstance(getApplicationContext());

        doListeners();
        doHandler(savedInstanceState);
    }

    @Override
    protected boolean isCloseFitSystemWindow() {
        return true;
    }


    protected void doListeners() {
        mViewSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when Utils.isDoubleClick reports a repeat tap, so a quick double
                // tap does not request the server time twice.
                if (Utils.isDoubleClick(mViewSubmit)) return;
                getSystemServerTime();
            }
        });

        mTextList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startActivity(getContext(), FieldSignListActivity.newIntent(getContext(), 0));
            }
        });

        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mFieldSignMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the list link above, which passes 0, this passes the current time in
                // milliseconds to the list screen.
                ActivityHelper.startActivity(getContext(), FieldSignListActivity.newIntent(getContext(), System.currentTimeMillis()));
            }
        });
    }

    /**
     * The apply screen opens only after the server time arrives, and that time is passed to it. On
     * failure the message is shown as a toast and nothing opens. The result comes back through
     * onActivityResult under CODE_ADD_SIGN.
     */
    private void getSystemServerTime() {
        if (mSignApiManager == null) {
            mSignApiManager = new SignApiManager(getContext());
        }

        mSignApiManager.getSystemServerTime(new HttpCallBack<Long>() {
            @Override
            public void onSuccessful(Long result) {
                ActivityHelper.startActivityForResult(getContext(), ApplyFieldSignActivity.newIntent(getContext(), result), CODE_ADD_SIGN);
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(getContext(), message);
            }
        });
    }

    /**
     * Schedules a repeating task with no delay and a 1000 ms period. The task runs on the Timer's
     * background thread, so the text update is posted to the UI thread. Calling this again reuses
     * the same Timer and adds another task.
     */
    private void refreshSignDateTips() {
        if (mDateTipsTimer == null) {
            mDateTipsTimer = new Timer();
        }

        mDateTipsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTextViewTime.setText(DateFormatUtil.getTimeFormatDate(System.currentTimeMillis()));
                    }
                });
            }
        }, 0 , 1000);

    }

    protected void doHandler(Bundle savedInstanceState) {

        // A null user leaves the name and avatar as laid out.
        UserModel userModel = UserFactory.getCurUser(getContext());
        if (userModel != null) {
            mTextUserName.setText(userModel.getChnName());
            imageLoader.with(getApplicationContext()).loadCircleImage(userModel.getPhotoUrl(), mUserHead);
        }

        // Shows the count with todayTimes still 0 until queryFieldSignList answers and calls this
        // again.
        configSignResultTips();

        refreshSignDateTips();

        queryFieldSignList();
    }

    private void configSignResultTips() {
        String stringSignCount = getResources().getString(R.string.sign_field_sign_count);
        // The count fills the resource's format placeholder. The same number's text, such as "3",
        // is then passed to TextViewHelper with white and sp_16 to restyle that part.
        mTextSignResult.setText(String.format(stringSignCount, todayTimes));

        TextViewHelper.changePartText(mTextSignResult, todayTimes+"", getResources().getColor(R.color.white),
                (int) getResources().getDimension(R.dimen.sp_16));
    }

    private void configSignItemResult(FieldSignModel fieldSignModel){

        mTextItemAddress.setText(fieldSignModel.getAddress());
        // The stored value is scaled by 1000 to milliseconds before formatting to the minute; the
        // L suffix makes the product a long.
        mTextItemTime.setText(DateUtil.timeStampToMinute(fieldSignModel.getRegDateTime()*1000L));
        mTextItemMark.setText(fieldSignModel.getOwRmk());

        configFileView(fieldSignModel.getPicList());
    }

    /**
     * imgList is a comma-separated list of paths relative to RetrofitManager.BASE_URL. For
     * example, "a.jpg,b.jpg" yields two 50dp-wide thumbnails, each with a 10dp left margin and a
     * placeholder background. A null or empty value hides the whole container.
     */
    private void configFileView(String imgList) {
        if(!TextUtils.isEmpty(imgList)){

            mFileContainerView.setVisibility(View.VISIBLE);
            // Cleared first because the list is reloaded after each successful sign, and old
            // thumbnails would otherwise remain.
            mFileListView.removeAllViews();
            String[] split = imgList.split(",");

            for (int i= 0;i<split.length;i++){
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.pictures_no));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp_50),ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins((int)getResources().getDimension(R.dimen.dp_10),0,0,0);
                imageView.setLayoutParams(layoutParams);
                mFileListView.addView(imageView);

                imageLoader.with(getContext()).loadRoundCornerImage(RetrofitManager.BASE_URL + split[i],imageView);
            }
        }else{
            mFileContainerView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the per-second clock task; otherwise the Timer thread would keep posting to a
        // destroyed activity.
        if(mDateTipsTimer != null){
            mDateTipsTimer.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return identified by CODE_ADD_SIGN reloads the list; other returns
        // leave the screen as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case CODE_ADD_SIGN:
                    queryFieldSignList();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void queryFieldSignList() {
        if (mSignApiManager == null) {
            mSignApiManager = new SignApiManager(getContext());
        }

        // Requested with 0. The first element fills the detail card, and the list size becomes the
        // shown count. A null or empty result hides the card, while errors are ignored and leave
        // the screen unchanged.
        mSignApiManager.getFieldSignList(0, new HttpCallBack<List<FieldSignModel>>() {

            @Override
            public void onSuccessful(List<FieldSignModel> result) {

                if(result != null && result.size() >= 1){
                    FieldSignModel fieldSignModel = result.get(0);
                    mFieldItemView.setVisibility(View.VISIBLE);
                    todayTimes = result.size();

                    configSignItemResult(fieldSignModel);

                }else{
                    mFieldItemView.setVisibility(View.GONE);
                }
                // Runs for both outcomes so the count text reflects todayTimes after each
                // response.
                configSignResultTips();
            }

            @Override
            public void onError(String message) {

            }

        });
    }

}

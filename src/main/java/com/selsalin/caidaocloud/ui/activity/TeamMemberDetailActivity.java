/*
 * Shows one employee's profile from the EmployModel in the launching intent, then requests the
 * same employee from the IM API and puts the returned office email and organization name into the
 * email and department fields when they are non-empty. Without a model the activity finishes. Dial
 * and email clicks open the dialer or a mail app, but initView sets both buttons to GONE and the
 * server callback sets the email button to GONE again.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.EmployModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.IMApiManager;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.util.load.ImageLoader;

/**
 * 查看联系人信息
 */
public class TeamMemberDetailActivity extends BaseActivity implements View.OnClickListener{
    private TextView mTextViewEmail;
    private TextView mTextViewDepartName;
    private Button mButtonSendEmail;

    private EmployModel model;

    private IMApiManager mImApiManager;
    /**
     * Private key, so callers must build the intent with newIntent for the model to be found.
     */
    private static final String BUNDLE_KEY_EMPLOY_MODULE = "BUNDLE_KEY_EMPLOY_MODULE";
    public static Intent newIntent(Context context, EmployModel model) {
        Intent intent = new Intent();
        intent.setClass(context, TeamMemberDetailActivity.class);
        intent.putExtra(BUNDLE_KEY_EMPLOY_MODULE, model);
        return intent;
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        if (getIntent() != null) {
            // The extra is read back as a Serializable and cast to EmployModel; a missing extra
            // leaves model null, which initView handles by finishing.
            model = (EmployModel) getIntent().getSerializableExtra(BUNDLE_KEY_EMPLOY_MODULE);
        }
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_team_member_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.team_label_person_info));

        ImageView memberHead = (ImageView) getViewById(R.id.team_member_detail_user_head);
        ImageView sexTypeImg = (ImageView) getViewById(R.id.team_member_detail_sex_type);
        TextView memberName = (TextView) getViewById(R.id.team_member_detail_user_name);
        TextView memberEngName = (TextView) getViewById(R.id.team_member_detail_english_name);
        TextView memberPostName = (TextView) getViewById(R.id.team_member_detail_post_name);
        TextView memberMobile = (TextView) getViewById(R.id.team_member_detail_mobile);
        mTextViewEmail = (TextView) getViewById(R.id.team_member_detail_email);
        mTextViewDepartName = (TextView) getViewById(R.id.team_member_detail_depart_name);
        Button dial = (Button) getViewById(R.id.team_member_detail_dial);
        mButtonSendEmail = (Button) getViewById(R.id.team_member_detail_send_email);


        if (model != null) {
            // The photo URL is the base URL followed by the model's photo path, loaded as a
            // circular image.
            ImageLoader.getInstance(getContext()).with(getContext()).loadCircleImage(RetrofitManager.BASE_URL + model.getPhoto(), memberHead);

            memberName.setText(model.getEmpName());
            memberEngName.setText(model.getEngName()); // 英文名

            mTextViewDepartName.setText(model.getDeptName());
            memberPostName.setText(model.getPostname());
            memberMobile.setText(model.getMobile());
            mTextViewEmail.setText(model.getEmail());

            mButtonSendEmail.setVisibility(View.GONE);
            dial.setVisibility(View.GONE);
            sexTypeImg.setVisibility(View.VISIBLE);

            // Only "F" and "M" set an icon; any other value leaves the image view visible with
            // whatever its layout provides.
            if ("F".equals(model.getGender())) {
                sexTypeImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.female));
            } else if("M".equals(model.getGender())){
                sexTypeImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.male));
            }

            // The numeric employee id is converted to a string for the request.
            getFriendInfoById(String.valueOf(model.getEmpid()));
        } else {
            // Without a model the screen closes; the click listeners below are still attached.
            finish();
        }

        dial.setOnClickListener(this);
        mButtonSendEmail.setOnClickListener(this);
    }

    private boolean isCurrentUser(int empId) {
        // True when the given id equals the id of the user returned by UserFactory.getCurUser.
        return UserFactory.getCurUser(getContext()).getEmpid() == empId;
    }

    /**
     * 获取联系人信息，设置邮箱
     * @param empId
     */
    private void getFriendInfoById(String empId) {
        if (mImApiManager == null) {
            mImApiManager = new IMApiManager(getContext());
        }

        mImApiManager.getFriendById(empId, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccessful(JSONObject response) {
                // The payload sits under "data"; officeEmail and orgName replace the text only
                // when non-empty, otherwise the model's values remain.
                JSONObject data = response.getJSONObject("data");
                String officeEmail = data.getString("officeEmail");
                String orgName = data.getString("orgName");

                mButtonSendEmail.setVisibility(View.GONE);
                mTextViewEmail.setText(TextUtils.isEmpty(officeEmail) ? mTextViewEmail.getText().toString() : officeEmail);
                mTextViewDepartName.setText(TextUtils.isEmpty(orgName) ? mTextViewDepartName.getText().toString() : orgName);
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.team_member_detail_dial: {
                // Dials the number from the model, not from the server response.
                dialToMobile(model.getMobile());
            } break;

            case R.id.team_member_detail_send_email: {
                composeEmail(new String[]{model.getEmail()}, model.getEmpName());
            } break;

            default:
                break;
        }
    }


    /**
     * 发送邮件
     * @param addresses
     * @param subject
     */
    public void composeEmail(String[] addresses, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // A mailto URI with no address restricts matching to email apps; the recipients travel in
        // EXTRA_EMAIL.
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            // 如果未找到mailto的APP，使用该种方式发送
            composeEmailToAll(addresses, subject);
        }
    }

    public void composeEmailToAll(String[] addresses, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // SENDTO with a type but no data; if nothing resolves either, the user is asked to install
        // a mail client.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            ToastUtil.show(getContext(), "请先安装邮件客户端");
        }
    }

    /**
     * 跳转到拨号界面
     * @param mobile
     */
    private void dialToMobile(String mobile) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        // Starts the dialer in a new task instead of on this activity's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}

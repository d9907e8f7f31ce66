/*
 * Shows the signed-in employee's personal record in sections. Each section is edited in its own
 * screen, the changes are submitted together, and the avatar can be replaced. A load fetches the
 * record for the stored user's employee id and keeps the result in personInfoAllModel. It also
 * fills a second model, lastInfoAllModel, which collects the edits returned through
 * onActivityResult. Submitting compares the two models, sends list entries only when they carry an
 * edit type, then opens a result screen whose OK return reloads the record and the approval
 * status. The approval status decides which edit controls are enabled, and a left drawer menu
 * scrolls the page to a chosen section.
 */
package com.selsalin.caidaocloud.ui.activity.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.BaseInfoModel;
import com.selsalin.caidaocloud.enity.EmployModel;
import com.selsalin.caidaocloud.enity.FileModel;
import com.selsalin.caidaocloud.enity.PersonApprovalStatus;
import com.selsalin.caidaocloud.enity.PersonBaseModel;
import com.selsalin.caidaocloud.enity.PersonInfoAllModel;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.network.FileUploadUtil;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.ApplyApiManager;
import com.selsalin.caidaocloud.network.prestener.PersonApiManager;
import com.selsalin.caidaocloud.permission.FunctionConfig;
import com.selsalin.caidaocloud.ui.fragment.PermissionCheckProxy;
import com.selsalin.caidaocloud.ui.fragment.PersonInfoMenuFragment;
import com.selsalin.caidaocloud.ui.view.person.PersonAttachFileLayout;
import com.selsalin.caidaocloud.ui.view.person.PersonBaseLayout;
import com.selsalin.caidaocloud.ui.view.person.PersonEmployLayout;
import com.selsalin.caidaocloud.ui.view.person.PersonMultiLayout;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.selsalin.caidaocloud.widget.crop.Crop;
import com.selsalin.caidaocloud.widget.dragmenu.FlowingView;
import com.selsalin.caidaocloud.widget.dragmenu.LeftDrawerLayout;
import com.selsalin.caidaocloud.widget.photopicker.PhotoPicker;
import com.renvitix.ad.base.helper.ActivityHelper;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 员工信息界面
 */

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener, PersonInfoMenuFragment.LeftMenuAction {

    /**
     * Sent by sendHeadImageBroadCast after a new avatar has been uploaded and stored on the
     * current user.
     */
    public static final String ACTION_MODIFY_HEAD_VIEW = "ACTION_MODIFY_HEAD_VIEW";
    /**
     * The only action the update receiver registers for; receiving it reloads the record and then
     * the approval status.
     */
    public static final String ACTION_UPDATE_PERSON_INFO = "ACTION_UPDATE_PERSON_INFO";
    /**
     * Sent by sendUserNameBroadCast after loaded employment data has written new names into the
     * stored user.
     */
    public static final String ACTION_UPDATE_USER_INFO = "ACTION_UPDATE_USER_INFO";

    /**
     * Touching it while the drawer menu is open closes the menu; scrollToViewPosition moves it to
     * a chosen section.
     */
    private ScrollView mScrollView_mainContent;

    private ImageView mImageView_headImage;
    /**
     * Camera badge over the avatar, shown only when changeUnEditModel allows avatar upload.
     */
    private ImageView mImageView_headViewCarmera;
    private ImageView mImageView_leftMenu;
    private ImageView mImageView_educAction;
    private ImageView mImageView_trainAction;
    private ImageView mImageView_workAction;
    private ImageView mImageView_basicAction;
    private ImageView mImageView_employAction;
    private ImageView mImageView_familyAction;
    private ImageView mImageView_contactAction;
    private ImageView mImageView_BankAction;
    private ImageView mImageView_languageAction;
    private ImageView mImageView_fileAction;

    private TextView mTextView_userName;
    /**
     * Visible only while the server reports a pending change, showing when that change was
     * submitted.
     */
    private TextView mTextView_approvalStatus;

    /**
     * Rebuilt by configAttachFiles with one row per attachment not marked "del".
     */
    private LinearLayout linearLayout_file;

    private PersonBaseLayout mViewLayout_base;
    private PersonEmployLayout mViewLayout_employ;

    private PersonMultiLayout multiLayout_edu;
    private PersonMultiLayout multiLayout_bank;
    private PersonMultiLayout multiLayout_work;
    private PersonMultiLayout multiLayout_train;

    private PersonMultiLayout multiLayout_family;
    private PersonMultiLayout multiLayout_language;
    private PersonMultiLayout multiLayout_emergency;

    /**
     * The record as returned by the last successful load; submitModifyData compares it with
     * lastInfoAllModel to detect edits.
     */
    private PersonInfoAllModel personInfoAllModel;
    /**
     * Filled on each load and then updated by every edit screen result; it feeds the edit screens
     * and the submitted payload. It stays null until the first load succeeds, which is why onClick
     * ignores the edit buttons before then.
     */
    private PersonInfoAllModel lastInfoAllModel;

    private LeftDrawerLayout mLeftDrawerLayout;

    private UserModel userModel;
    private ImageLoader mImageLoader;
    private PersonApiManager personApiManager;
    private ApplyApiManager applyApiManager;

    /**
     * Set from the approval status; while true, the submit click returns without sending.
     */
    private boolean isApproving; // 是否正在编辑审批中
    /**
     * Set from the approval status and passed to the result screen after a successful submit.
     */
    private boolean isWorkFlow;// 是否有工作流程

    /**
     * Each code routes an edit screen's result in onActivityResult to the matching section of
     * lastInfoAllModel.
     */
    private static final int REQUEST_CODE_BASE = 0x01; // 基础信息
    private static final int REQUEST_CODE_EMPLOY = 0x02; // 工作信息
    private static final int REQUEST_CODE_EDU = 0x03; // 教育信息
    private static final int REQUEST_CODE_TRAIN = 0x04; // 培训信息
    private static final int REQUEST_CODE_WORK = 0x05; // 工作经历
    private static final int REQUEST_CODE_FAMILY = 0x06; // 家庭信息
    private static final int REQUEST_CODE_CONTACT = 0x07; // 紧急联系人信息
    private static final int REQUEST_CODE_LANGUAGE = 0x08; // 语言能力信息
    /**
     * Used both as the request code of the result screen after submit and as the list type given
     * to the bank section and its edit screen. The bank uses at bind time, in onClick and in
     * onActivityResult must stay the same.
     */
    private static final int REQUEST_CODE_RESULT = 0x09; // 修改结果提示界面
    private static final int REQUEST_CODE_FILE = 0x0A; // 附件
    private static final int REQUEST_CODE_BANK = 0x0B; //银行信息


    // 用户信息修改，重新刷新
    private BroadcastReceiver mBroadcastReceiver_update = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the record first and then the approval status, the same pair that the result
            // screen's return triggers.
            if (intent.getAction().equals(ACTION_UPDATE_PERSON_INFO)) {
                loadUserInfo();
                isModifiedData();
            }
        }
    };

    /**
     * Carries no extras; the screen finds the employee through the current user stored by
     * UserFactory.
     */
    public static Intent newIntent(Context cxt) {
        Intent intent = new Intent();
        intent.setClass(cxt, PersonInfoActivity.class);
        return intent;
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_person_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The drawer is set up before initView because the scroll view's touch listener and the
        // menu callbacks use mLeftDrawerLayout.
        configDragLayout();
        setHeadTitle(getResources().getString(R.string.team_label_person_info));
        initView();
        // Submit starts hidden; changeUnEditModel shows it once the approval status and permission
        // allow editing.
        headView_sure.setVisibility(View.GONE);
        setSureTipsContent(getResources().getString(R.string.common_label_submit));
        // Registered here and unregistered in onDestroy, so each created instance holds exactly
        // one registration.
        registerReceiver();
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE_PERSON_INFO);
        registerReceiver(mBroadcastReceiver_update, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver_update);
    }

    /**
     * 动画效果
     */
    private void configDragLayout() {
        // The drawer gets both the flowing view and the menu fragment so it can animate and host
        // the section menu.
        mLeftDrawerLayout = (LeftDrawerLayout) getViewById(R.id.activity_personInfo_drawLayout);
        FragmentManager fm = getSupportFragmentManager();
        PersonInfoMenuFragment mMenuFragment = (PersonInfoMenuFragment) fm.findFragmentById(R.id.id_container_menu);
        FlowingView mFlowingView = (FlowingView) findViewById(R.id.sv);
        // After recreation the fragment manager may already hold the menu fragment. A new one is
        // added only when none is found, so two menus never stack in the container.
        if (mMenuFragment == null) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            mMenuFragment = new PersonInfoMenuFragment();
            fragmentTransaction.add(R.id.id_container_menu, mMenuFragment).commit();
        }
        mLeftDrawerLayout.setFluidView(mFlowingView);
        mLeftDrawerLayout.setMenuFragment(mMenuFragment);
    }

    private void initView() {

        // Every edit button shares this activity as its click listener, and onClick tells them
        // apart by view id.
        mScrollView_mainContent = (ScrollView) getViewById(R.id.person_main_content);

        mImageView_headImage = (ImageView) getViewById(R.id.person_info_headImage);
        mImageView_leftMenu = (ImageView) getViewById(R.id.person_main_left_menu);
        mTextView_userName = (TextView) getViewById(R.id.person_info_userName);
        mTextView_approvalStatus = (TextView) getViewById(R.id.person_main_approval_status);

        // 编辑
        mImageView_employAction = (ImageView) getViewById(R.id.person_info_employAction);
        mImageView_BankAction = (ImageView) getViewById(R.id.person_info_bankAction);
        mImageView_basicAction = (ImageView) getViewById(R.id.person_info_basicAction);
        mImageView_educAction = (ImageView) getViewById(R.id.person_info_eductionAction);
        mImageView_trainAction = (ImageView) getViewById(R.id.person_info_trainAction);
        mImageView_workAction = (ImageView) getViewById(R.id.person_info_workAction);
        mImageView_familyAction = (ImageView) getViewById(R.id.person_info_familyAction);
        mImageView_contactAction = (ImageView) getViewById(R.id.person_info_contactAction);
        mImageView_languageAction = (ImageView) getViewById(R.id.person_info_languageAction);
        mImageView_fileAction = (ImageView) getViewById(R.id.person_info_fileAction);
        mImageView_headViewCarmera = (ImageView) getViewById(R.id.person_info_headImage_camera);

        // 基础信息
        mViewLayout_base = (PersonBaseLayout) getViewById(R.id.person_info_baseLayout);
        // 工作信息
        mViewLayout_employ = (PersonEmployLayout) getViewById(R.id.person_info_employLayout);
        // 银行信息
        multiLayout_bank = (PersonMultiLayout) getViewById(R.id.person_info_bankLayout);
        // 教育信息
        multiLayout_edu = (PersonMultiLayout) getViewById(R.id.person_info_eduLayout);
        // 紧急联系人
        multiLayout_emergency = (PersonMultiLayout) getViewById(R.id.person_info_emergencyLayout);
        // 家庭信息
        multiLayout_family = (PersonMultiLayout) getViewById(R.id.person_info_familyLayout);
        // 语言信息
        multiLayout_language = (PersonMultiLayout) getViewById(R.id.person_info_languageLayout);
        // 培训信息
        multiLayout_train = (PersonMultiLayout) getViewById(R.id.person_info_trainLayout);
        // 工作经历
        multiLayout_work = (PersonMultiLayout) getViewById(R.id.person_info_workLayout);
        // 材料
        linearLayout_file = (LinearLayout) getViewById(R.id.person_info_file);

        mImageView_basicAction.setOnClickListener(this);
        mImageView_employAction.setOnClickListener(this);
        mImageView_BankAction.setOnClickListener(this);
        mImageView_educAction.setOnClickListener(this);
        mImageView_trainAction.setOnClickListener(this);
        mImageView_workAction.setOnClickListener(this);
        mImageView_familyAction.setOnClickListener(this);
        mImageView_contactAction.setOnClickListener(this);
        mImageView_languageAction.setOnClickListener(this);
        mImageView_fileAction.setOnClickListener(this);

        // 提交
        headView_sure.setOnClickListener(this);

        // 左侧菜单
        mImageView_leftMenu.setOnClickListener(this);

        // 头像
        mImageView_headImage.setOnClickListener(this);

        // 监听点击事件
        mScrollView_mainContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 拦截事件处理点击外部左菜单消失处理
                if (mLeftDrawerLayout != null && mLeftDrawerLayout.isShownMenu()) {
                    mLeftDrawerLayout.closeDrawer();
                    return true;
                }
                return false;
            }
        });

        // configUserData runs before loadUserInfo and isModifiedData because both read the
        // employee id from userModel. personApiManager must exist before either request is made.
        configUserData();
        personApiManager = new PersonApiManager(this);
        loadUserInfo();
        isModifiedData();
    }

    /**
     * 显示用户信息
     */
    private void configUserData() {
        // Re-read from UserFactory on each call, so after bindAndSaveUserInfo stores new names the
        // displayed name follows them.
        this.userModel = UserFactory.getCurUser(this);
        mImageLoader = ImageLoader.getInstance(this);
        if (userModel != null) {
            mTextView_userName.setText(userModel.getUsername());
            mImageLoader.with(this).loadImage(userModel.getPhotoUrl(), mImageView_headImage);
        }
    }

    /**
     * 是否在编辑中
     */
    private void isModifiedData() {
        // With no stored user, the request goes out with employee id 0.
        int empid = 0;
        if (userModel != null) {
            empid = userModel.getEmpid();
        }
        personApiManager.getApprovalStatus(String.valueOf(empid), new HttpCallBack<PersonApprovalStatus>() {
            @Override
            public void onSuccessful(PersonApprovalStatus result) {

                if (result == null)
                    return;

                if (result.isApprovaling()) {
                    mTextView_approvalStatus.setVisibility(View.VISIBLE);
                    // submitTime is multiplied by 1000 as seconds to milliseconds; the 1000L
                    // literal keeps the product in long arithmetic, so 90 becomes 90000.
                    String format = DateFormatUtil.getCommonTimeFormatDate(result.getSubmitTime() * 1000L);
                    mTextView_approvalStatus.setText(String.format(getResources().getString(R.string.person_label_apply_tip), format));
                } else {
                    mTextView_approvalStatus.setVisibility(View.GONE);
                }

                isWorkFlow = result.isWorkflow();
                // Edit controls are locked while a change awaits approval. On error only the
                // status label is hidden, and the controls keep whatever state they had.
                changeUnEditModel(result.isApprovaling());
                isApproving = result.isApprovaling();
            }

            @Override
            public void onError(String errMsg) {
                mTextView_approvalStatus.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 权限控制编辑
     **/
    private void changeUnEditModel(boolean isOpen) {
        // Each edit button is enabled only when nothing is pending and the user has the modify
        // permission. For example, isOpen false, permission granted and avatar upload off gives:
        // all section buttons enabled, avatar tap disabled, camera badge hidden, submit shown.
        boolean isCanEdit = FunctionConfig.isCanModifyPersonInfo(getContext());
        mImageView_basicAction.setEnabled(!isOpen && isCanEdit);
        mImageView_employAction.setEnabled(!isOpen && isCanEdit);
        mImageView_BankAction.setEnabled(!isOpen && isCanEdit);
        mImageView_educAction.setEnabled(!isOpen && isCanEdit);
        mImageView_trainAction.setEnabled(!isOpen && isCanEdit);
        mImageView_workAction.setEnabled(!isOpen && isCanEdit);
        mImageView_familyAction.setEnabled(!isOpen && isCanEdit);
        mImageView_contactAction.setEnabled(!isOpen && isCanEdit);
        mImageView_languageAction.setEnabled(!isOpen && isCanEdit);
        mImageView_fileAction.setEnabled(!isOpen && isCanEdit);
        boolean isUploadHead = !isOpen && isCanEdit && FunctionConfig.isOpenUploadAvatar(getContext());
        mImageView_headImage.setEnabled(isUploadHead);
        mImageView_headViewCarmera.setVisibility(isUploadHead ? View.VISIBLE : View.GONE);
        headView_sure.setVisibility((isOpen || !isCanEdit) ? View.GONE : View.VISIBLE);
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        int empid = 0;
        if (userModel != null) {
            empid = userModel.getEmpid();
        }
        personApiManager.getPersonInfoDetail(empid, "all", new HttpCallBack<PersonInfoAllModel>() {
            @Override
            public void onSuccessful(PersonInfoAllModel result) {

                if (result == null)
                    return;

                // personInfoAllModel keeps the result as loaded. lastInfoAllModel is a new model
                // filled from it through setBaseAllData, and it becomes the model that edits
                // change.
                PersonInfoActivity.this.personInfoAllModel = result;

                // 记录原始修改数据
                lastInfoAllModel = new PersonInfoAllModel();
                lastInfoAllModel.setBaseAllData(PersonInfoActivity.this.personInfoAllModel);

                // Names are stored on the user first, so the configUserData call after binding
                // shows the freshly stored name.
                bindAndSaveUserInfo(result);
                bindPersonModelData(result);
                configUserData();
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.show(PersonInfoActivity.this, errMsg);
                // A failed load locks all editing, since without loaded data there is nothing to
                // edit or compare.
                changeUnEditModel(true);
            }
        });
    }

    /**
     * 显示数据
     */
    private void bindPersonModelData(PersonInfoAllModel all) {
        EmployModel employinfo = all.getEmployinfo();
        BaseInfoModel baseinfo = all.getBaseinfo();
        mViewLayout_employ.setEmployModel(employinfo);
        mViewLayout_base.setBaseInfoModel(baseinfo);

        // The bank section gets REQUEST_CODE_RESULT as its type code, matching what the bank edit
        // screen is given in onClick.
        multiLayout_bank.setModelListData(REQUEST_CODE_RESULT, all.getBank());
        multiLayout_edu.setModelListData(REQUEST_CODE_EDU, all.getEdu());
        multiLayout_train.setModelListData(REQUEST_CODE_TRAIN, all.getTraining());
        multiLayout_work.setModelListData(REQUEST_CODE_WORK, all.getWorkexp());
        multiLayout_family.setModelListData(REQUEST_CODE_FAMILY, all.getFamily());
        multiLayout_emergency.setModelListData(REQUEST_CODE_CONTACT, all.getEmergency());
        multiLayout_language.setModelListData(REQUEST_CODE_LANGUAGE, all.getLanguage());
        // A null file list leaves the attachment rows as they were.
        configAttachFiles(all.getFiles());
    }

    /**
     * 绑定并保存用户信息
     */
    private void bindAndSaveUserInfo(PersonInfoAllModel all) {
        EmployModel employinfo = all.getEmployinfo();
        // Runs only when employment data is present. The employee name is stored as both user name
        // and chnName, and other screens are then told through ACTION_UPDATE_USER_INFO.
        UserModel curUser = UserFactory.getCurUser(this);
        if (employinfo != null) {
            curUser.setUsername(employinfo.getEmpName());
            curUser.setChnName(employinfo.getEmpName());
            curUser.setEngName(employinfo.getEngName());
            UserFactory.setCurUser(this, curUser);
            sendUserNameBroadCast();
        }
    }

    /**
     * 选择头像
     */
    private void startPickHeadView() {
        PermissionCheckProxy.Callback callback = new PermissionCheckProxy.Callback() {
            @Override
            public void checkFailed(boolean isForbidden) {

            }

            @Override
            public void granted() {
                // Granted storage access opens a single-photo picker with camera and GIFs and no
                // preview; the chosen path comes back in onActivityResult under
                // PhotoPicker.REQUEST_CODE.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .setShowGif(true)
                        .setPreviewEnabled(false)
                        .start(PersonInfoActivity.this, PhotoPicker.REQUEST_CODE);
            }
        };
        // The picker opens only from the granted callback; a failed check does nothing.
        new PermissionCheckProxy().requestStorageCheck(this, callback);
    }

    /**
     * 修改了图像需发送广播到主界面去更新图像用途
     */
    private void sendHeadImageBroadCast() {
        Intent intent = new Intent();
        intent.setAction(ACTION_MODIFY_HEAD_VIEW);
        sendBroadcast(intent);
    }

    /**
     * 修改用户名称发送广播
     */
    private void sendUserNameBroadCast() {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATE_USER_INFO);
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        // The edit buttons need loaded data; until then their clicks are ignored.
        if (lastInfoAllModel == null && v.getId() != R.id.person_main_left_menu
                && v.getId() != R.id.base_head_sure && v.getId() != R.id.person_info_headImage)
            return;
        switch (v.getId()) {
            case R.id.person_main_left_menu:
                mLeftDrawerLayout.openDrawer();
                break;
            case R.id.base_head_sure:
                // Returns without submitting while a change awaits approval.
                if (isApproving)
                    return;
                submitModifyData();
                break;
            case R.id.person_info_basicAction:
                // Each edit screen receives the current edited data from lastInfoAllModel, and its
                // result comes back under the request code passed here.
                ActivityHelper.startActivityForResult(PersonInfoActivity.this, PersonBaseModifyActivity.newIntent(this, lastInfoAllModel.getBaseinfo()), REQUEST_CODE_BASE);
                break;
            case R.id.person_info_employAction:
                ActivityHelper.startActivityForResult(PersonInfoActivity.this, PersonEmployModifyActivity.newIntent(this, lastInfoAllModel.getEmployinfo()), REQUEST_CODE_EMPLOY);
                break;
            case R.id.person_info_bankAction:
                // Bank edits pass REQUEST_CODE_RESULT as the list type but REQUEST_CODE_BANK as
                // the request code, so their result reaches the bank branch rather than the reload
                // branch.
                ActivityHelper.startActivityForResult(PersonInfoActivity.this, PersonInfoEditActivity.newIntent(this, REQUEST_CODE_RESULT, lastInfoAllModel.getBank()), REQUEST_CODE_BANK);
                break;
            case R.id.person_info_eductionAction:
                ActivityHelper.startActivityForResult(PersonInfoActivity.this, PersonInfoEditActivity.newIntent(this, REQUEST_CODE_EDU, lastInfoAllModel.getEdu()), REQUEST_CODE_EDU);
                break;
            case R.id.person_info_trainAction:
                ActivityHelper.startActivityForResult(PersonInfoActivity.this, PersonInfoEditActivity.newIntent(this, REQUEST_CODE_TRAIN, lastInfoAllModel.getTraining()), REQUEST_CODE_TRAIN);
                break;
            case R.id.person_info_workAction:
                ActivityHelper.startActivityForResult(PersonInfoActivity.this, PersonInfoEditActivity.newIntent(this, REQUEST_CODE_WORK, lastInfoAllModel.getWorkexp()), REQUEST_CODE_WORK);
                break;
            case R.id.person_info_familyAction:
                ActivityHelper.startActivityForResult(PersonInfoActivity.this, PersonInfoEditActivity.newIntent(this, REQUEST_CODE_FAMILY, lastInfoAllModel.getFamily()), REQUEST_CODE_FAMILY);
                break;
            case R.id.person_info_contactAction:
                ActivityHelper.startActivityForResult(PersonInfoActivity.this, PersonInfoEditActivity.newIntent(this, REQUEST_CODE_CONTACT, lastInfoAllModel.getEmergency()), REQUEST_CODE_CONTACT);
                break;
            case R.id.person_info_languageAction:
                ActivityHelper.startActivityForResult(PersonInfoActivity.this, PersonInfoEditActivity.newIntent(this, REQUEST_CODE_LANGUAGE, lastInfoAllModel.getLanguage()), REQUEST_CODE_LANGUAGE);
                break;
            case R.id.person_info_fileAction:
                ActivityHelper.startActivityForResult(PersonInfoActivity.this, PersonAttachModifyActivity.newIntent(lastInfoAllModel.getFiles(), PersonInfoActivity.this), REQUEST_CODE_FILE);
                break;
            case R.id.person_info_headImage:
                startPickHeadView();
                break;
            default:
                break;
        }
    }

    /**
     * 员工修改信息
     */
    private void submitModifyData() {

        // With nothing loaded there is nothing to compare, so submit does nothing.
        if (this.personInfoAllModel == null)
            return;

        // The doObtainContent values of the loaded and the edited model are compared as strings'
        // equality; equal content means nothing changed, and only a toast is shown.
        if (!this.personInfoAllModel.doObtainContent().equals(lastInfoAllModel.doObtainContent())) {
            personApiManager.showProgress();
            if (lastInfoAllModel == null)
                return;

            // A fresh model is sent rather than lastInfoAllModel, so list sections can be cut down
            // to the entries that were edited.
            PersonInfoAllModel model = new PersonInfoAllModel();
            filterInfoContent(model);
            LogUtils.e("修改内容：" + JSON.toJSONString(model));
            personApiManager.saveAllEmployeeInfo(JSON.toJSONString(model), new HttpCallBack() {
                @Override
                public void onSuccessful(Object result) {
                    personApiManager.dismissProgress();
                    // The result screen returns under REQUEST_CODE_RESULT, and an OK result there
                    // reloads the record and the approval status.
                    ActivityHelper.startActivityForResult(PersonInfoActivity.this, PersonModifyResultActivity.newIntent(PersonInfoActivity.this, isWorkFlow), REQUEST_CODE_RESULT);
                }

                @Override
                public void onError(String errMsg) {
                    personApiManager.dismissProgress();
                    ToastUtil.show(getContext(), TextUtils.isEmpty(errMsg) ? "" : errMsg);
                }
            });
        } else {
            ToastUtil.show(getContext(), "你还没有做出任何修改");
        }
    }

    /**
     * 过滤数据
     */
    private void filterInfoContent(PersonInfoAllModel model) {
        // Every section is first copied from the edited model, and the list sections are then
        // replaced by doFilterModel output below. Base and employment info therefore go out whole,
        // while lists carry only edited entries.
        model.setBaseinfo(lastInfoAllModel.getBaseinfo());
        model.setEmployinfo(lastInfoAllModel.getEmployinfo());
        model.setBank(lastInfoAllModel.getBank());
        model.setEdu(lastInfoAllModel.getEdu());
        model.setTraining(lastInfoAllModel.getTraining());
        model.setWorkexp(lastInfoAllModel.getWorkexp());
        model.setFamily(lastInfoAllModel.getFamily());
        model.setEmergency(lastInfoAllModel.getEmergency());
        model.setLanguage(lastInfoAllModel.getLanguage());
        model.setFiles(lastInfoAllModel.getFiles());

        model.setBaseinfo(lastInfoAllModel.getBaseinfo());
        model.setEmployinfo(lastInfoAllModel.getEmployinfo());

        model.setBank(doFilterModel(lastInfoAllModel.getBank()));
        model.setEdu(doFilterModel(lastInfoAllModel.getEdu()));
        model.setTraining(doFilterModel(lastInfoAllModel.getTraining()));
        model.setWorkexp(doFilterModel(lastInfoAllModel.getWorkexp()));
        model.setFamily(doFilterModel(lastInfoAllModel.getFamily()));
        model.setEmergency(doFilterModel(lastInfoAllModel.getEmergency()));
        model.setLanguage(doFilterModel(lastInfoAllModel.getLanguage()));
        model.setFiles(doFilterModel(lastInfoAllModel.getFiles()));
    }

    /**
     * Keeps only entries whose edit type is non-empty. A null or empty list gives null, and a list
     * with no edited entries gives an empty list; for example, three education entries with one
     * marked edited yield a one-entry list.
     */
    private <T extends PersonBaseModel> ArrayList<T> doFilterModel(ArrayList<T> models) {
        if (models == null || models.size() == 0)
            return null;
        ArrayList<T> cacheList = new ArrayList<>();
        for (int j = 0; j < models.size(); j++) {
            T obtain = models.get(j);
            if (TextUtils.isEmpty(obtain.getEditType()))
                continue;
            cacheList.add(obtain);
        }
        return cacheList;
    }

    /**
     * 对选中的图像进行裁剪
     */
    private void cropPickImage(Uri uri) {
        // Every crop writes to the same cache file named "cropped", so a new crop replaces the
        // previous one.
        Uri cropUri = Uri.fromFile(new File(getContext().getCacheDir(), "cropped"));
        // asSquare requests a square crop; the output comes back through onActivityResult.
        Crop.of(uri, cropUri).asSquare().start(this);
    }

    /**
     * 上传文件
     */
    private void uploadFile(String imgPath) {
        // Created on the first upload and reused after that.
        if (applyApiManager == null) {
            applyApiManager = new ApplyApiManager(this);
        }
        applyApiManager.showProgress("正在上传");

        if (TextUtils.isEmpty(imgPath))
            return;

        // FileUploadUtil.upHeadFile sends the file, and on success the url field is read from the
        // JSON response.
        FileUploadUtil.upHeadFile(this, imgPath, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccessful(JSONObject result) {

                applyApiManager.dismissProgress();

                ToastUtil.show(PersonInfoActivity.this, "头像已上传.");

                // The stored photo keeps the url as returned, while the displayed image uses
                // RetrofitManager.BASE_URL followed by it.
                String url = result.getString("url");
                UserModel curUser = UserFactory.getCurUser(PersonInfoActivity.this);
                curUser.setPhoto(url);
                UserFactory.setCurUser(PersonInfoActivity.this, curUser);
                mImageLoader.with(getContext()).loadImage(RetrofitManager.BASE_URL + url, mImageView_headImage);

                // Screens listening for ACTION_MODIFY_HEAD_VIEW can refresh the avatar.
                sendHeadImageBroadCast();
            }

            @Override
            public void onError(String errMsg) {
                // A failed upload only hides the progress; the avatar and the stored user stay
                // unchanged.
                applyApiManager.dismissProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns that are not RESULT_OK are ignored, leaving lastInfoAllModel unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == PhotoPicker.REQUEST_CODE && data != null) { // 选择头像
                ArrayList<String> photos =
                        data.getStringArrayListExtra("SELECTED_PHOTOS");
                // The picker was started with a photo count of 1, so only the first path is read.
                Uri selectPath = Uri.fromFile(new File(photos.get(0)));
                if (selectPath != null) {
                    cropPickImage(selectPath);
                } else {
                    ToastUtil.show(getContext(), " Uri can't be null");
                }
            } else if (requestCode == 6709 && resultCode == RESULT_OK) { // 裁剪完成
                // The cropped image's Uri is read from the result, and its file path is passed to
                // uploadFile.
                Uri cropUri = Crop.getOutput(data);
                String uploadPath = new File(cropUri.getPath()).getAbsolutePath();
                uploadFile(uploadPath);
            } else if (requestCode == REQUEST_CODE_BASE && data != null) { // 修改基础信息
                BaseInfoModel serializable = (BaseInfoModel) data.getSerializableExtra("BUNDLE_KEY_BASE_INFO");
                // Each edit branch writes the returned data into lastInfoAllModel and redraws only
                // that section. personInfoAllModel is left as loaded, so submit can detect the
                // change.
                lastInfoAllModel.setBaseinfo(serializable);
                mViewLayout_base.setBaseInfoModel(serializable);
            } else if (requestCode == REQUEST_CODE_EMPLOY && data != null) { // 修改工作信息
                EmployModel serializable = (EmployModel) data.getSerializableExtra("BUNDLE_KEY_MODEL");
                lastInfoAllModel.setEmployinfo(serializable);
                mViewLayout_employ.setEmployModel(serializable);
                // The header name follows the edited employment name right away, before any
                // submit.
                mTextView_userName.setText(serializable.getEmpName());
            } else if (requestCode == REQUEST_CODE_BANK && data != null) { // 修改银行信息
                ArrayList bankModels = (ArrayList) data.getSerializableExtra("BUNDLE_KEY_LIST_DATA");
                lastInfoAllModel.setBank(bankModels);
                multiLayout_bank.setModelListData(REQUEST_CODE_RESULT, lastInfoAllModel.getBank());
            } else if (requestCode == REQUEST_CODE_EDU && data != null) { // 修改教育信息
                ArrayList modelList = (ArrayList) data.getSerializableExtra("BUNDLE_KEY_LIST_DATA");
                lastInfoAllModel.setEdu(modelList);

                multiLayout_edu.setModelListData(REQUEST_CODE_EDU, lastInfoAllModel.getEdu());
            } else if (requestCode == REQUEST_CODE_TRAIN && data != null) {// 修改培训信息
                ArrayList modelList = (ArrayList) data.getSerializableExtra("BUNDLE_KEY_LIST_DATA");
                lastInfoAllModel.setTraining(modelList);
                multiLayout_train.setModelListData(REQUEST_CODE_TRAIN, lastInfoAllModel.getTraining());
            } else if (requestCode == REQUEST_CODE_WORK && data != null) {// 修改工作经验
                ArrayList modelList = (ArrayList) data.getSerializableExtra("BUNDLE_KEY_LIST_DATA");
                lastInfoAllModel.setWorkexp(modelList);
                multiLayout_work.setModelListData(REQUEST_CODE_WORK, lastInfoAllModel.getWorkexp());
            } else if (requestCode == REQUEST_CODE_FAMILY && data != null) {// 修改家庭信息
                ArrayList modelList = (ArrayList) data.getSerializableExtra("BUNDLE_KEY_LIST_DATA");
                lastInfoAllModel.setFamily(modelList);
                multiLayout_family.setModelListData(REQUEST_CODE_FAMILY, lastInfoAllModel.getFamily());
            } else if (requestCode == REQUEST_CODE_CONTACT && data != null) {// 紧急联系人
                ArrayList modelList = (ArrayList) data.getSerializableExtra("BUNDLE_KEY_LIST_DATA");
                lastInfoAllModel.setEmergency(modelList);
                multiLayout_emergency.setModelListData(REQUEST_CODE_CONTACT, lastInfoAllModel.getEmergency());
            } else if (requestCode == REQUEST_CODE_LANGUAGE && data != null) {// 修改语言能力
                ArrayList modelList = (ArrayList) data.getSerializableExtra("BUNDLE_KEY_LIST_DATA");
                lastInfoAllModel.setLanguage(modelList);
                multiLayout_language.setModelListData(REQUEST_CODE_LANGUAGE, lastInfoAllModel.getLanguage());
            } else if (requestCode == REQUEST_CODE_FILE && data != null) {// 修改附件
                ArrayList<FileModel> files = (ArrayList<FileModel>) data.getSerializableExtra("BUNDLE_KEY_FILES");
                lastInfoAllModel.setFiles(files);
                configAttachFiles(lastInfoAllModel.getFiles());
            } else if (requestCode == REQUEST_CODE_RESULT) {
                loadUserInfo();
                isModifiedData();
            }
        }
    }

    /**
     * 在附件界面显示附件
     */
    private void configAttachFiles(ArrayList<FileModel> files) {

        if (files == null)
            return;

        // Old rows are cleared before rebuilding, so repeated calls do not duplicate them.
        linearLayout_file.removeAllViews();
        for (int i = 0; i < files.size(); i++) {
            FileModel fileModel = files.get(i);
            // Entries marked "del" stay in the data for submission but are not shown.
            if (!TextUtils.isEmpty(fileModel.getEditType()) && fileModel.getEditType().equals("del"))
                continue;
            PersonAttachFileLayout fileLayout = new PersonAttachFileLayout(this);
            fileLayout.setFileModelData(fileModel);
            // The divider is hidden on the row at the last index of the list.
            if (i == files.size() - 1)
                fileLayout.isShowGrayLine(false);
            linearLayout_file.addView(fileLayout);
        }
    }

    /**
     * 跳转到指定位置
     */
    private void scrollToViewPosition(View view) {

        // The menu closes even when the target view is null.
        closeLeftMenu();

        if (view == null)
            return;

        int[] loc = new int[2];
        view.getLocationInWindow(loc);

        // getLocationInWindow gives the view's current y in the window, and adding scrollY turns
        // it into an offset in the scrolled content. Subtracting the dp_150 dimension leaves room
        // above the section. For example, y 900 and scrollY 300 give 1200, and with that dimension
        // at 450 px the scroll target is 750.
        int desY = loc[1] + mScrollView_mainContent.getScrollY();
        mScrollView_mainContent.smoothScrollTo(0, (int) (desY - getResources().getDimension(R.dimen.dp_150)));
    }

    @Override
    public void closeLeftMenu() {
        // 关闭左菜单
        if (mLeftDrawerLayout != null && mLeftDrawerLayout.isShownMenu()) {
            mLeftDrawerLayout.closeDrawer();
        }
    }

    @Override
    public void onOpenEmployInfo() {
        //  打开员工信息
        scrollToViewPosition(mViewLayout_employ);
    }

    @Override
    public void onOpenBaseInfo() {
        // 打开基础信息
        scrollToViewPosition(mViewLayout_base);
    }

    @Override
    public void onOpenEduInfo() {
        // 打开教育信息
        scrollToViewPosition(multiLayout_edu);
    }

    @Override
    public void onOpenWorkInfo() {
        // 打开工作经历
        scrollToViewPosition(multiLayout_work);
    }

    @Override
    public void onOpenTrainInfo() {
        // 打开培训信息
        scrollToViewPosition(multiLayout_train);
    }

    @Override
    public void onOpenFamilyInfo() {
        // 打开家庭信息
        scrollToViewPosition(multiLayout_family);
    }

    @Override
    public void onOpenContactInfo() {
        // 打开紧急联系人信息
        scrollToViewPosition(multiLayout_emergency);
    }

    @Override
    public void onOpenLanguageInfo() {
        // 打开语言能力信息
        scrollToViewPosition(multiLayout_language);
    }

    @Override
    public void onOpenHistory() {
        // The menu is closed before leaving, since this callback does not go through
        // scrollToViewPosition.
        closeLeftMenu();
        // 打开修改历史
        ActivityHelper.startActivity(PersonInfoActivity.this, PersonModifyHistoryActivity.newIntent(this));
    }
}

/*
 * Shows a drag-menu panel with the current user's name and avatar and a set of menu rows, and
 * forwards each row click to the hosting activity. The host must implement LeftMenuAction:
 * onAttach casts the activity to it, and onClick maps each row's view id to one of its methods.
 * onCreateView inflates the layout, wires the click listeners, fills the header from UserFactory
 * and registers a receiver for the ACTION_MODIFY_HEAD_VIEW broadcast that refills it; onDestroy
 * unregisters that receiver. The inflated view passes through setupReveal from MenuFragment before
 * it is returned.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.selsalin.caidaocloud.widget.dragmenu.MenuFragment;

public class PersonInfoMenuFragment extends MenuFragment implements View.OnClickListener {
    // 拖拽菜单的事件
    private PersonInfoMenuFragment.LeftMenuAction leftMenuAction;

    // 我的事件
    private LinearLayout linearLayout_employ, linearLayout_baseInfo, linearLayout_eduInfo,
            linearLayout_workInfo, linearLayout_trainInfo, linearLayout_familyInfo, linearLayout_contactInfo, linearLayout_languageInfo;

    // 我的事件历史
    private TextView textView_history;

    // 用户和头像、信息
    private TextView mTextView_userName;
    private ImageView mHeadImage;
    /**
     * Reassigned from ImageLoader.getInstance on each loadHeadImage call rather than once at
     * creation.
     */
    private ImageLoader mImageLoader;

    /**
     * Any ACTION_MODIFY_HEAD_VIEW broadcast re-reads the current user and reloads both the name
     * and the photo; the intent's extras are ignored.
     */
    private BroadcastReceiver modifyHeadViewListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadHeadImage();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException during attach if the host activity does not implement
        // LeftMenuAction.
        leftMenuAction = (PersonInfoMenuFragment.LeftMenuAction) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_left_menu, container, false);
        initView(view);
        // The view returned by setupReveal, not the raw inflated layout, becomes this fragment's
        // root.
        return setupReveal(view);
    }

    // 页面状态加载
    private void initView(View view) {
        mHeadImage = (ImageView) view.findViewById(R.id.person_menu_headImage);
        mTextView_userName = (TextView) view.findViewById(R.id.person_menu_userName);
        linearLayout_employ = (LinearLayout) view.findViewById(R.id.person_left_menu_employ);

        linearLayout_baseInfo = (LinearLayout) view.findViewById(R.id.person_left_menu_base);
        linearLayout_eduInfo = (LinearLayout) view.findViewById(R.id.person_left_menu_edu);
        linearLayout_workInfo = (LinearLayout) view.findViewById(R.id.person_left_menu_work);
        linearLayout_trainInfo = (LinearLayout) view.findViewById(R.id.person_left_menu_train);
        linearLayout_familyInfo = (LinearLayout) view.findViewById(R.id.person_left_menu_family);

        linearLayout_contactInfo = (LinearLayout) view.findViewById(R.id.person_left_menu_contact);
        linearLayout_languageInfo = (LinearLayout) view.findViewById(R.id.person_left_menu_language);
        textView_history = (TextView) view.findViewById(R.id.person_left_menu_history);
        linearLayout_employ.setOnClickListener(this);

        linearLayout_baseInfo.setOnClickListener(this);
        linearLayout_eduInfo.setOnClickListener(this);
        linearLayout_workInfo.setOnClickListener(this);
        linearLayout_trainInfo.setOnClickListener(this);
        linearLayout_familyInfo.setOnClickListener(this);

        linearLayout_contactInfo.setOnClickListener(this);
        linearLayout_languageInfo.setOnClickListener(this);
        textView_history.setOnClickListener(this);

        // Fills the header at once from the stored user; later changes to the user arrive through
        // the broadcast registered next.
        loadHeadImage();
        addHeadViewModifyListener();
    }

    private void addHeadViewModifyListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_MODIFY_HEAD_VIEW");
        // Registered on the activity's context, so onDestroy must unregister it from that same
        // activity.
        getActivity().registerReceiver(modifyHeadViewListener, intentFilter);
    }

    /**
     * Reads the current user on each call; when there is none, the header keeps whatever it showed
     * before. The views must already be bound by initView, since this writes to mTextView_userName
     * and mHeadImage.
     */
    private void loadHeadImage() {
        UserModel userModel = UserFactory.getCurUser(getActivity());
        mImageLoader = ImageLoader.getInstance(getActivity());
        if (userModel != null) {
            mTextView_userName.setText(userModel.getChnName());
            mImageLoader.with(getActivity()).loadImage(userModel.getPhotoUrl(), mHeadImage);
        }
    }

    @Override
    public void onClick(View v) {
        int itemId = v.getId();
        // Clicks are ignored while no host is attached.
        if (leftMenuAction == null) return;
        // Each row id maps to exactly one host method; any other id does nothing.
        switch (itemId) {
            case R.id.person_left_menu_base:
                leftMenuAction.onOpenBaseInfo();
                break;
            case R.id.person_left_menu_contact:
                leftMenuAction.onOpenContactInfo();
                break;
            case R.id.person_left_menu_edu:
                leftMenuAction.onOpenEduInfo();
                break;
            case R.id.person_left_menu_employ:
                leftMenuAction.onOpenEmployInfo();
                break;
            case R.id.person_left_menu_family:
                leftMenuAction.onOpenFamilyInfo();
                break;
            case R.id.person_left_menu_history:
                leftMenuAction.onOpenHistory();
                break;
            case R.id.person_left_menu_language:
                leftMenuAction.onOpenLanguageInfo();
                break;
            case R.id.person_left_menu_train:
                leftMenuAction.onOpenTrainInfo();
                break;
            case R.id.person_left_menu_work:
                leftMenuAction.onOpenWorkInfo();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (modifyHeadViewListener != null) {
            // Unregisters from the same activity that addHeadViewModifyListener registered on.
            getActivity().unregisterReceiver(modifyHeadViewListener);
        }
    }

    /**
     * Implemented by the host activity and called from onClick; closeLeftMenu is part of this
     * contract, but this fragment does not call it.
     */
    public interface LeftMenuAction {
        /**
         * 打开个人资料
         */
        void onOpenEmployInfo();

        /**
         * 打开基本资料
         */
        void onOpenBaseInfo();

        /**
         * 打开教育经历
         */
        void onOpenEduInfo();

        /**
         * 打开工作经历
         */
        void onOpenWorkInfo();

        /**
         * 打开家庭关系
         */
        void onOpenFamilyInfo();

        /**
         * 打开联系方式
         */
        void onOpenContactInfo();

        /**
         * 打开证件/语言
         */
        void onOpenLanguageInfo();

        /**
         * 打开培训经历
         */
        void onOpenTrainInfo();

        /**
         * 进入我的历史
         */
        void onOpenHistory();

        /**
         * 关闭左侧的栏目
         */
        void closeLeftMenu();
    }
}

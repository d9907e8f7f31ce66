/*
 * Builds the "me" screen: it shows the current user's avatar, company, name, work number and
 * department, opens the settings or personal-info screens, and lists sub-app menu entries.
 * Changing the avatar is a chain: a head click asks for storage permission, PhotoPicker returns
 * one path to onActivityResult, cropPickImage starts a square crop, and the result with request
 * code 6709 goes to uploadFile, which saves the new URL on the cached user and broadcasts the
 * change. A receiver registered on the host activity in initContainerView and unregistered in
 * onDestroy refreshes the avatar, the settings label or the whole header. The sub-app list comes
 * from JSON saved in preferences plus one locally built entry.
 */
package com.selsalin.caidaocloud.ui.fragment.me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.SubApp;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.FileUploadUtil;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.ApplyApiManager;
import com.selsalin.caidaocloud.permission.FunctionConfig;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.SettingActivity;
import com.selsalin.caidaocloud.ui.activity.pattern.CusPatternConfirmActivity;
import com.selsalin.caidaocloud.ui.activity.pattern.PatternTool;
import com.selsalin.caidaocloud.ui.activity.person.PersonInfoActivity;
import com.selsalin.caidaocloud.ui.fragment.PermissionCheckProxy;
import com.selsalin.caidaocloud.ui.view.GroupDividerDecoration;
import com.selsalin.caidaocloud.util.BarUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.selsalin.caidaocloud.util.load.ImageOptions;
import com.selsalin.caidaocloud.widget.crop.Crop;
import com.selsalin.caidaocloud.widget.photopicker.PhotoPicker;
import com.renvitix.ad.base.helper.PreferencesHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment implements View.OnClickListener, IndexActivity.OnRefreshMenuListener {

    private ImageView mImageViewHead;
    private TextView mTextViewName;
    private TextView mTextViewDepart;
    private TextView mTextViewCompanyName;
    private TextView mTextViewWorkNo;

    private View mViewCamera;
    private View mViewSetting;
    private View settingImage;
    /**
     * Assigned in configUserInfoData and in the receiver before loadHeadImage is called;
     * loadHeadImage dereferences it without a check, so one of those must run first.
     */
    private ImageLoader mImageLoader;
    /**
     * Created lazily on the first upload and reused to show and dismiss the progress dialog.
     */
    private ApplyApiManager applyApiManager;
    /**
     * Broadcast after a successful avatar upload so other components can reload the avatar.
     */
    public static String UPDATE_AVATAR_ACTION = "UPDATE_AVATAR_ACTION";

    private RecyclerView userSubAppRecycler;
    private UserSubAppAdapter mSubAppAdapter;


    /**
     * Listens for three actions: a head-image change reloads only the avatar, a locale change
     * relabels the settings entry, and a user-info update redraws the whole header.
     */
    private final BroadcastReceiver localChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_MODIFY_HEAD_VIEW".equals(action)) {
                UserModel userModel = UserFactory.getCurUser(getActivity());
                // The loader is fetched again here because the receiver can fire before
                // configUserInfoData has set it.
                mImageLoader = ImageLoader.getInstance(getActivity());
                if (userModel != null) {
                    loadHeadImage(userModel.getPhotoUrl());
                }
            } else if ("LOCAL_CHANGE_ACTION".equals(action)) {
                localChangeUpdate();
            } else if ("ACTION_UPDATE_USER_INFO".equals(action)) {
                configUserInfoData();
            }
        }
    };


    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        mViewSetting = getViewById(R.id.my_image_edit_info);
        settingImage = getViewById(R.id.my_setting_top_view);

        mTextViewName = (TextView) getViewById(R.id.my_text_user_name);
        mTextViewDepart = (TextView) getViewById(R.id.my_text_department_name);

        mTextViewCompanyName = (TextView) getViewById(R.id.my_text_company_name);
        mTextViewWorkNo = (TextView) getViewById(R.id.my_text_work_no_value);
        mImageViewHead = (ImageView) getViewById(R.id.my_image_head);
        userSubAppRecycler = (RecyclerView) getViewById(R.id.my_menu_recycler);
        mViewCamera = getViewById(R.id.user_photo_camera);


        // The click listeners are set before the upload switch below because setOnClickListener
        // makes a view clickable; the later setClickable(false) would otherwise be undone.
        mViewSetting.setOnClickListener(this);
        mImageViewHead.setOnClickListener(this);

        settingImage.setOnClickListener(this);
        boolean isOpenUpload = FunctionConfig.isOpenUploadAvatar(getContext());
        // INVISIBLE rather than GONE keeps the camera badge's space in the layout when avatar
        // upload is turned off.
        mViewCamera.setVisibility(isOpenUpload ? View.VISIBLE : View.INVISIBLE);
        mImageViewHead.setClickable(isOpenUpload);
        getViewById(R.id.my_setting_view).setOnClickListener(this);

        // The header is filled before the receiver is registered, so the first broadcast always
        // finds populated views and a loader.
        configStatusBarHeight();
        configUserInfoData();
        addHeadViewModifyListener();
        configSubAppRecyclerView();
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_my;
    }

    /**
     * Pushes the company name below the status bar only when the bar is taller than the view's own
     * top padding. For example, a 24px bar and 12px padding give a 24px top margin with dp_12 side
     * margins; with 30px padding nothing changes. The cast requires the view's parent to be a
     * ConstraintLayout.
     */
    private void configStatusBarHeight() {
        View textView = getViewById(R.id.my_text_company_name);
        int paddingTop = textView.getPaddingTop();
        int statusBarHeight = BarUtil.getStatusBarHeight(requireActivity());
        int margin = (int) getResources().getDimension(R.dimen.dp_12);
        if (statusBarHeight > paddingTop) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.setMargins(margin, statusBarHeight, margin, 0);
            textView.setLayoutParams(layoutParams);
        }

    }

    /**
     * Reads the cached user. With a null user the text views keep their current content, and any
     * exception is only printed. The settings view's visibility is still applied afterwards in
     * both cases.
     */
    private void configUserInfoData() {
        UserModel userModel = UserFactory.getCurUser(getActivity());
        mImageLoader = ImageLoader.getInstance(getActivity());
        try {
            if (userModel != null) {
                String imageUrl = userModel.getPhotoUrl();
                loadHeadImage(imageUrl);
                String company = TextUtils.isEmpty(userModel.getCompanyName()) ? "" : userModel.getCompanyName();
                String userName = TextUtils.isEmpty(userModel.getChnName()) ? "" : userModel.getChnName();
                mTextViewCompanyName.setText(company);
                mTextViewName.setText(userName);

                //工号
                String workNo = userModel.getWorkNo();
                Group group = (Group) getViewById(R.id.my_work_no_group);
                // The whole work-number group is hidden when the number is empty, not just its
                // value.
                group.setVisibility(TextUtils.isEmpty(workNo) ? View.GONE : View.VISIBLE);
                workNo = !TextUtils.isEmpty(workNo) ? userModel.getWorkNo() : "";
                mTextViewWorkNo.setText(workNo);

                //部门
                if (!TextUtils.isEmpty(userModel.getPostName())) {
                    // With dept "R&D" and post "Dev" this shows "R&D-Dev"; without a post only the
                    // department name is shown.
                    mTextViewDepart.setText(String.format("%s-%s", userModel.getDeptName(), userModel.getPostName()));
                } else {
                    mTextViewDepart.setText(userModel.getDeptName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mViewSetting.setVisibility(FunctionConfig.isShowSetting(mContext) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onRefreshMenu() {
        mSubAppAdapter.notifySubAppChange();
    }

    /**
     * The text is fetched through getResourcesDelegate so the label follows a language change
     * without rebuilding the view.
     */
    private void localChangeUpdate() {
        TextView textView = (TextView) getViewById(R.id.my_fragment_setting);
        textView.setText(getResourcesDelegate().getString(R.string.my_label_setting));
    }

    /**
     * The receiver is registered on the activity, not on the fragment, so it outlives the view
     * until onDestroy unregisters it.
     */
    private void addHeadViewModifyListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_MODIFY_HEAD_VIEW");
        intentFilter.addAction("LOCAL_CHANGE_ACTION");
        intentFilter.addAction("ACTION_UPDATE_USER_INFO");
        requireActivity().registerReceiver(localChangeReceiver, intentFilter);
    }

    private void startPickHeadView() {
        // The picker opens only after storage permission is granted. It allows one photo and the
        // camera, and a denial does nothing.
        new PermissionCheckProxy().requestStorageCheck(requireActivity(), this, new PermissionCheckProxy.Callback() {
            @Override
            public void granted() {
                PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setShowGif(true).setPreviewEnabled(false)
                        .start(requireActivity(), PhotoPicker.REQUEST_CODE);
            }

            @Override
            public void checkFailed(boolean isAlways) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker branch checks only that data is present, not resultCode, and always uses the
        // first selected path.
        if (requestCode == PhotoPicker.REQUEST_CODE && data != null) {
            List<String> paths = data
                    .getStringArrayListExtra("SELECTED_PHOTOS");
            final String selectedPhoto = paths.get(0);
            Uri uri = Uri.fromFile(new File(selectedPhoto));
            if (uri != null) {
                cropPickImage(uri);
            } else {
                ToastUtil.show(getContext(), " Uri can't be null");
            }
        } else if (requestCode == 6709 && resultCode == Activity.RESULT_OK) {
            Uri resultUri = Crop.getOutput(data);
            File file = new File(resultUri.getPath());
            uploadFile(file.getAbsolutePath());
        }
    }

    /**
     * The progress dialog is shown before the path check. On success the new URL is read from the
     * response's "url" key and written onto the cached user, which is saved back. The avatar is
     * then reloaded and two broadcasts are sent. On error the dialog is only dismissed and no
     * message is shown.
     */
    private void uploadFile(String filePath) {
        if (applyApiManager == null) {
            applyApiManager = new ApplyApiManager(getActivity());
        }
        applyApiManager.showProgress(getResources().getString(R.string.my_label_upload_ing));
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        FileUploadUtil.upHeadFile(getActivity(), filePath, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccessful(JSONObject jsonObject) {
                applyApiManager.dismissProgress();
                // Once the fragment is detached, getResources and getActivity are unusable, so
                // only the dialog is dismissed.
                if (!isAdded()) {
                    return;
                }
                ToastUtil.show(getActivity(), getResources().getString(R.string.my_label_upload));
                String photoUrl = jsonObject.getString("url");
                final UserModel userModel = UserFactory.getCurUser(getActivity());
                userModel.setPhoto(photoUrl);
                UserFactory.setCurUser(getActivity(), userModel);
                loadHeadImage(userModel.getPhotoUrl());
                // Other listeners for the avatar action react to this broadcast.
                // REFRESH_FLOW_ACTION is sent as well so flow screens refresh.
                getActivity().sendBroadcast(new Intent(UPDATE_AVATAR_ACTION));
                getActivity().sendBroadcast(new Intent("REFRESH_FLOW_ACTION"));
            }

            @Override
            public void onError(String errorMsg) {
                applyApiManager.dismissProgress();
            }
        });
    }


    private void cropPickImage(Uri uri) {
        // The crop always writes to the same "cropped" file in the app cache directory, so each
        // crop replaces the previous one.
        Uri destination = Uri.fromFile(new File(getContext().getCacheDir(), "cropped"));
        getActivity().getExternalFilesDir(null);
        Crop.of(uri, destination).asSquare().start(getActivity());
    }

    private void loadHeadImage(String imgUrl) {
        mImageLoader.with(getActivity())
                .loadImage(imgUrl, mImageViewHead);
    }

    /**
     * Both settings views open the same SettingActivity. Editing personal info goes through the
     * pattern confirmation screen with argument 2 when a pattern lock exists, otherwise straight
     * to PersonInfoActivity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.my_image_edit_info) {
            if (PatternTool.isHasPattern(mContext)) {
                mContext.startActivity(CusPatternConfirmActivity.newIntent(mContext, 2));
            } else {
                ActivityHelper.startActivity(mContext, PersonInfoActivity.newIntent(mContext));
            }
        } else if (id == R.id.my_image_head) {
            startPickHeadView();
        } else if (id == R.id.my_setting_view) {
            ActivityHelper.startActivity(mContext, SettingActivity.newIntent(mContext, SettingActivity.class));
        } else if (id == R.id.my_setting_top_view) {
            ActivityHelper.startActivity(mContext, SettingActivity.newIntent(mContext, SettingActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity it was registered on in addHeadViewModifyListener.
        if (localChangeReceiver != null)
            getActivity().unregisterReceiver(localChangeReceiver);
    }


    private void configSubAppRecyclerView() {
        mSubAppAdapter = new UserSubAppAdapter();
        userSubAppRecycler.setAdapter(mSubAppAdapter);
        userSubAppRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The 4 passed to the decoration matches the groups of four rows used for backgrounds in
        // onBindViewHolder.
        userSubAppRecycler.addItemDecoration(
                new GroupDividerDecoration(getContext(), 4,
                        R.dimen.dp_10, R.dimen.dp_0_5, R.color.text_f2, R.dimen.dp_5));
    }

    /**
     * 我的页面底部子应用adapter
     */
    private class UserSubAppAdapter extends RecyclerView.Adapter<UserSubAppAdapter.UserAppViewHolder> {

        /**
         * Holds the stored server entries first, followed by the local entry appended last.
         */
        private List<SubApp> userSubAppList;

        /**
         * Separate from the fragment's loader and fetched lazily on the first bind.
         */
        private ImageLoader mImageLoader;

        protected UserSubAppAdapter() {
            configSubAdapter();
        }

        /**
         * Rebuilds the list from preferences and then redraws all rows, since positions can shift.
         */
        void notifySubAppChange() {
            configSubAdapter();
            notifyDataSetChanged();
        }

        /**
         * Returns a single entry with menu id "M10099", labelled with the collect string and
         * marked enabled.
         */
        private List<SubApp> generateLocalApp() {
            return new ArrayList<SubApp>() {
                {
                    add(new SubApp("M10099", getResources().getString(R.string.my_label_collect), true));
                }
            };
        }

        /**
         * With no stored JSON (null or empty) the list holds only the local entry. With two stored
         * apps it holds three, and the local entry is last.
         */
        private void configSubAdapter() {
            String json = PreferencesHelper.getString(getContext(), "SHARE_PREFERENCE_KEY_MINE", null);
            userSubAppList = new ArrayList<>();
            if (!TextUtils.isEmpty(json)) {
                userSubAppList = JSONArray.parseArray(json, SubApp.class);
            }
            userSubAppList.addAll(generateLocalApp());
        }

        @NonNull
        @Override
        public UserAppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_index_app_my, parent, false);
            return new UserAppViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull UserAppViewHolder holder, int position) {
            SubApp subApp = userSubAppList.get(position);

            if (mImageLoader == null) {
                mImageLoader = ImageLoader.getInstance(getContext());
            }
            ImageOptions imageOptions = new ImageOptions(getContext());
            // A non-zero resource id on the entry wins; otherwise a default icon is picked from
            // the menu id and enabled flag. That icon is shown while the remote icon at BASE_URL
            // plus the entry's icon path loads, and also if it fails.
            int iconResId = subApp.getResourceId() != 0
                    ? subApp.getResourceId()
                    : FunctionConfig.getFunctionDefaultIcon(subApp.getMenuId(), subApp.isEnabled());
            String name = FunctionConfig.getFunctionDefaultName(getContext(), subApp.getMenuId());

            imageOptions.showImageOnFail(iconResId);
            imageOptions.showImageOnLoading(iconResId);
            mImageLoader.with(getContext())
                    .loadImage(RetrofitManager.BASE_URL + subApp.getIcon(), holder.userSubAppIcon, imageOptions);

            // The entry's own name is preferred, and the default name for its menu id is used only
            // when it is empty.
            String subAppName = !TextUtils.isEmpty(subApp.getName()) ? subApp.getName() : name;
            holder.userSubAppName.setText(subAppName);

            holder.itemView.setOnClickListener(view -> FunctionConfig.doSubAppAction(getContext(), subApp, null));

            // Rows are styled in groups of four: number 1 is a group's first row and 0 its fourth.
            // With 6 items, position 0 gets the _top drawable, 1 and 2 normal, 3 _bottom, 4 _top,
            // and 5 _bottom because it is the last row. A single row, or a last row that starts a
            // group, gets the common drawable.
            int number = ((position + 1) % 4);
            int drawable;
            if (number == 1) {
                if (getItemCount() == 1 || position == getItemCount() - 1) {
                    drawable = R.drawable.shape_white_round_common;
                } else {
                    drawable = R.drawable.shape_white_round_top;
                }
            } else {
                if (number == 0 || position == getItemCount() - 1) {
                    drawable = R.drawable.shape_white_round_bottom;
                } else {
                    drawable = R.drawable.shape_bg_white_normal;
                }
            }
            holder.itemView.setBackground(getResources().getDrawable(drawable));
        }

        @Override
        public int getItemCount() {
            // A null list reports zero rows instead of failing.
            return this.userSubAppList == null ? 0 : userSubAppList.size();
        }

        /**
         * Caches the icon and name views so binding does not look them up again.
         */
        class UserAppViewHolder extends RecyclerView.ViewHolder {

            ImageView userSubAppIcon;
            TextView userSubAppName;

            UserAppViewHolder(View view) {
                super(view);
                userSubAppIcon = view.findViewById(R.id.subApp_icon);
                userSubAppName = view.findViewById(R.id.subApp_name);
            }
        }
    }
}

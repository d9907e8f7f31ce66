/*
 * Runs the field sign-in application screen, where the user enters a reason, picks an address on a
 * map screen, attaches camera photos and submits. Results from other screens come back through
 * onActivityResult and are routed by request code: 1 for the camera, 9 for the address picker, and
 * the picker and preview codes for photo lists. imageListData and the adapter are updated together
 * so their positions stay aligned. On submit, any photos are uploaded first, and the upload
 * callback then sends the sign request; mHttpCallBack closes the screen with RESULT_OK on success.
 */
package com.selsalin.caidaocloud.ui.activity.sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.ApplyPickFileAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.FileUploadUtil;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.SignApiManager;
import com.selsalin.caidaocloud.permission.PermissionCheckBaseActivity;
import com.selsalin.caidaocloud.permission.PermissionUtils;
import com.selsalin.caidaocloud.ui.view.ItemSpaceDecoration;
import com.selsalin.caidaocloud.util.DateUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.datepicker.utils.Utils;
import com.selsalin.caidaocloud.widget.photopicker.PhotoPreview;
import com.selsalin.caidaocloud.widget.photopicker.utils.ImageCaptureManager;
import com.selsalin.caidaocloud.widget.photopicker.PhotoPicker;
import com.renvitix.ad.base.helper.DeviceHelper;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 申请外勤
 */
public class ApplyFieldSignActivity extends BaseActivity implements TextWatcher {
    /**
     * The value stored under this key is in seconds, because initView multiplies it by 1000 before
     * formatting it.
     */
    private static final String BUNDLE_KEY_SERVER_TIME = "BUNDLE_KEY_SERVER_TIME";
    /**
     * Keeps the camera output path across activity recreation; onRestoreInstanceState reads it
     * into mSavedPhotoPath for use when captureManager is gone.
     */
    private static final String STATE_KEY_PHOTO_PATH = "STATE_KEY_PHOTO_PATH";
    private String mSavedPhotoPath;
    private static final int MAX_COUNT = 8;
    /**
     * Mirrors the adapter's image list; every add, remove or replace is applied to both so a
     * clicked position indexes the same photo in each.
     */
    private ArrayList<String> imageListData = new ArrayList<>();
    private ApplyPickFileAdapter mApplyPickFileAdapter;
    private Button mButtonSubmit;
    private EditText mInputContent;
    private TextView mTextViewAddress;
    /**
     * These location fields are filled only by the address picker result (request 9) and stay null
     * until then; they are passed unchanged to the submit call, and mCachePos also seeds the
     * picker's starting position.
     */
    private LatLng mCachePos;
    private SignApiManager mSignApiManager;
    /**
     * Decides whether a returned photo list replaces the current list (preview) or is appended to
     * it (picker).
     */
    private boolean isPreviewMode;
    /**
     * Server time in seconds from the launching intent; stays 0 if no extras were supplied.
     */
    private long currentTime;
    private String cacheProvince;
    private String cacheCity;
    /**
     * Timestamp used to debounce taps on the address row.
     */
    private long lastClickTime;

    /**
     * The time argument is expected in seconds.
     */
    public static Intent newIntent(Context context, long time) {
        Intent intent = new Intent();
        intent.setClass(context, ApplyFieldSignActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(BUNDLE_KEY_SERVER_TIME, time);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;
        currentTime = bundle.getLong(BUNDLE_KEY_SERVER_TIME);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.sign_label_field));
        TextView mTextViewTime = getViewById(R.id.field_sign_add_time);
        View viewPickAddress = getViewById(R.id.field_sign_add_pickAddress);
        mTextViewAddress = getViewById(R.id.field_sign_add_address);
        mInputContent = getViewById(R.id.field_sign_add_content);
        RecyclerView mRecyclerViewFile = getViewById(R.id.field_sign_add_file);
        mButtonSubmit = getViewById(R.id.field_sign_add_submit);

        // Converts seconds to milliseconds before formatting to minute precision.
        mTextViewTime.setText(DateUtil.timeStampToMinute(currentTime * 1000L));

        // Shows the attached photos in a four-column vertical grid.
        mRecyclerViewFile.setLayoutManager(new GridLayoutManager(getContext(), 4, LinearLayoutManager.VERTICAL, false));
        mRecyclerViewFile.addItemDecoration(new ItemSpaceDecoration(R.dimen.dp_10, getContext()));
        mRecyclerViewFile.setAdapter(mApplyPickFileAdapter = new ApplyPickFileAdapter());
        mApplyPickFileAdapter.setOnItemClickListener(new ApplyPickFileAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, String object, boolean isDeleteIcon) {
                isPreviewMode = true;
                // Opens a preview without a delete button; if it returns a list with RESULT_OK,
                // that list replaces the current data.
                PhotoPreview.builder()
                        .setPhotos(imageListData)
                        .setShowDeleteButton(false)
                        .setCurrentItem(pos)
                        .start(ApplyFieldSignActivity.this);
            }

            @Override
            public void onAddImageItem() {
                isPreviewMode = false;
                doCameraActionWithCheck();
            }

            @Override
            public void onItemDeleteClick(int pos, String object) {
                // Removes from both lists so that later positions still match.
                imageListData.remove(pos);
                mApplyPickFileAdapter.removeItemImageFile(pos);
            }
        });
        viewPickAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap within 1200 ms of the previous tap is ignored, but it still refreshes the
                // timestamp. For taps at 0, 1000 and 2000 ms, only the first opens the picker,
                // because each later tap is under 1200 ms after the one before it.
                if ((System.currentTimeMillis() - lastClickTime) < (1200)) {
                    lastClickTime = System.currentTimeMillis();
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // Without location permission the tap does nothing here.
                if (PermissionUtils.hasSelfPermissions(getContext(), PermissionCheckBaseActivity.LOCATION_PERMISSIONS)) {
                    ActivityHelper.startActivityForResult(getContext(), PickAddressActivity.newIntent(getContext(), mCachePos), 9);
                }
            }
        });
        mButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFieldSign();
            }
        });
        // Both fields share afterTextChanged, but only the address decides whether submit is
        // enabled; an empty reason is caught in submitFieldSign instead.
        mTextViewAddress.addTextChangedListener(this);
        mInputContent.addTextChangedListener(this);
    }

    /**
     * Created anew for each camera launch and null after the activity is recreated, which is why
     * the photo path is also saved in the instance state.
     */
    ImageCaptureManager captureManager;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the path only when a capture has been started in this instance.
        if (captureManager != null)
            outState.putString(STATE_KEY_PHOTO_PATH, captureManager.getCurrentPhotoPath());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mSavedPhotoPath = savedInstanceState.getString(STATE_KEY_PHOTO_PATH);
    }

    @Override
    public void doCameraAction() {
        super.doCameraAction();
        // A fresh manager gives each shot its own output file; the result comes back under request
        // code 1. On IOException no camera is started and the stack trace is only printed.
        captureManager = new ImageCaptureManager(getContext());
        try {
            Intent intent = captureManager.dispatchTakePictureIntent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交外勤打卡申请
     */
    private void submitFieldSign() {
        // The address is neither trimmed nor checked here; the submit button stays disabled until
        // it is non-empty.
        final String address = mTextViewAddress.getText().toString();
        final String mark = mInputContent.getEditableText().toString().trim();
        if (TextUtils.isEmpty(mark)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_error_cause_empty));
            return;
        }
        if (Utils.isDoubleClick(mInputContent)) //避免快速点击造成的重复提交
            return;
        // The time check runs before the progress dialog appears, so a rejected attempt shows no
        // dialog.
        if (!Utils.isCanSignInTime(getContext())) {//判断当前时间是否可以打卡
            ToastUtil.show(getContext(), getContext().getResources().getString(R.string.sign_label_time_limit));
            return;
        }
        if (mSignApiManager == null)
            mSignApiManager = new SignApiManager(getContext());
        // Every later path dismisses this dialog: upload error, submit error and submit success.
        mSignApiManager.showProgress(getResources().getString(R.string.common_label_submit_ing));
        if (imageListData.size() > 0) {
            // With photos attached, the upload finishes first, and its result string is converted
            // into the file argument; without photos, the file argument is null.
            FileUploadUtil.uploadFile(this, imageListData, new HttpCallBack<String>() {
                @Override
                public void onSuccessful(String file) {
                    mSignApiManager.submitFieldSign(mCachePos, address,
                            DeviceHelper.getLocalDeviceId(getContext()), mark,
                            FileUploadUtil.getUploadFileString(file), cacheProvince,
                            cacheCity, mHttpCallBack);
                }

                @Override
                public void onError(String e) {
                    mSignApiManager.dismissProgress();
                    // An upload failure is only logged, so the user sees the dialog close without
                    // a message.
                    LogUtils.d("compress and upload file occur error :" + e);
                }
            });
        } else {
            mSignApiManager.submitFieldSign(mCachePos, address,
                    DeviceHelper.getLocalDeviceId(getContext()), mark, null, cacheProvince, cacheCity, mHttpCallBack);
        }
    }

    /**
     * Shared by both submit paths; on success it records the sign time, returns RESULT_OK to the
     * caller and closes the screen.
     */
    private HttpCallBack<String> mHttpCallBack = new HttpCallBack<String>() {
        @Override
        public void onSuccessful(String obj) {
            Utils.saveCurrentSignTime(getContext());
            mSignApiManager.dismissProgress();
            setResult(Activity.RESULT_OK);
            finish();
        }

        @Override
        public void onError(String info) {
            mSignApiManager.dismissProgress();
            ToastUtil.show(getContext(), info);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled camera shot or picker leaves the photo list
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE) {
                if (data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (isPreviewMode) {  //预览模式下用返回结果替换数据
                        // The returned list becomes the backing list, so photos removed in the
                        // preview drop out of both lists.
                        imageListData = result;
                        mApplyPickFileAdapter.setImageListData(result);
                    } else {//使用多图选择器，直接添加数据。
                        imageListData.addAll(result);
                        mApplyPickFileAdapter.addImageListData(result);
                    }
                }
            } else if (requestCode == 9) {
                // Address picker result; the returned address text also becomes the submit
                // address.
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    mCachePos = bundle.getParcelable("BUNDLE_KEY_CACHE_LOCATION");
                    cacheProvince = bundle.getString("BUNDLE_KEY_RESULT_PROVINCE");
                    cacheCity = bundle.getString("BUNDLE_KEY_RESULT_CITY");
                    String address = bundle.getString("BUNDLE_KEY_RESULT_ADDRESS");
                    // Setting the text fires afterTextChanged, which enables submit when the
                    // address is non-empty.
                    mTextViewAddress.setText(address);
                }
            } else if (requestCode == 1) {
                String photoPath;
                // If captureManager is null after recreation, the saved path is used instead and
                // scanned directly so the gallery sees the file; with no saved path, nothing is
                // added.
                if (captureManager != null) {
                    captureManager.galleryAddPic();
                    photoPath = captureManager.getCurrentPhotoPath();
                } else {
                    photoPath = mSavedPhotoPath;
                    if (photoPath == null)
                        return;
                    MediaScannerConnection.scanFile(getContext(), new String[]{photoPath}, null, null);
                }
                // Wraps the single photo path so it can go through the same list-append calls used
                // for picker results.
                List<String> tempList = Arrays.asList(photoPath);
                imageListData.addAll(tempList);
                mApplyPickFileAdapter.addImageListData(tempList);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String contentAddress = mTextViewAddress.getText().toString();
        // Submit is enabled exactly when the address text is non-empty; for example, clearing the
        // address disables the button again.
        mButtonSubmit.setEnabled(!TextUtils.isEmpty(contentAddress));
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_apply_field_sign;
    }

}

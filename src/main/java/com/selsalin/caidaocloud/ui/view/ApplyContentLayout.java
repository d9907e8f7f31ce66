/*
 * Builds a form block with a free-text reason field above a four-column grid of picked images.
 * imageListData and the ApplyPickFileAdapter hold the same paths, and each public mutator and each
 * delete click updates both together. Tapping an image opens a preview of the whole list. Tapping
 * the add tile asks for storage permission, then opens a picker that is capped at the slots left
 * out of MAX_COUNT. Both launches go through mLinkActivity, so setLinkActivity must be called
 * before the user can tap the grid. isPreviewMode records which of the two launches happened last.
 */
package com.selsalin.caidaocloud.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.ApplyPickFileAdapter;
import com.selsalin.caidaocloud.permission.PermissionCheckBaseActivity;
import com.selsalin.caidaocloud.ui.fragment.PermissionCheckProxy;
import com.selsalin.caidaocloud.util.PermissionCheckUtil;
import com.selsalin.caidaocloud.widget.photopicker.PhotoPicker;
import com.selsalin.caidaocloud.widget.photopicker.PhotoPreview;

import java.util.ArrayList;
import java.util.List;

public class ApplyContentLayout extends LinearLayout {
    protected EditText mEditText_reason;
    private RecyclerView mRecyclerViewFile;
    private PermissionCheckBaseActivity mLinkActivity;
    private ApplyPickFileAdapter mApplyPickFileAdapter;
    private PermissionCheckProxy permissionCheckProxy;
    /**
     * Image paths shown in the grid. It also supplies the photos handed to the preview and sets
     * how many the picker may still return.
     */
    protected ArrayList<String> imageListData;
    /**
     * Upper bound on images; the picker is asked for MAX_COUNT minus the current count.
     */
    private static final int MAX_COUNT = 8;
    /**
     * Set to true when the preview opens and to false when the add tile is tapped; read back
     * through getIsPreviewMode.
     */
    private boolean isPreviewMode;

    public ApplyContentLayout(Context context) {
        super(context);
        doInitView();
    }

    public ApplyContentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        doInitView();
    }

    public ApplyContentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        doInitView();
    }

    public void setLinkActivity(PermissionCheckBaseActivity linkActivity) {
        mLinkActivity = linkActivity;
    }

    private void doInitView() {

        // With a null root, inflate drops the layout's own root params, so addView below gives it
        // full width and wrapped height explicitly.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_apply_common, null);
        mEditText_reason = view.findViewById(R.id.apply_common_reason);
        mRecyclerViewFile = view.findViewById(R.id.apply_common_file_gridView);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // In the layout editor, setup stops after the views are attached, so the list, grid
        // manager and adapter stay unset there.
        if (isInEditMode()) {
            return;
        }
        imageListData = new ArrayList();
        // Four columns per row, scrolling vertically.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4, LinearLayoutManager.VERTICAL, false);
        mRecyclerViewFile.setLayoutManager(manager);
        mRecyclerViewFile.addItemDecoration(new ItemSpaceDecoration(R.dimen.dp_10, getContext()));
        mApplyPickFileAdapter = new ApplyPickFileAdapter();
        mRecyclerViewFile.setAdapter(mApplyPickFileAdapter);
        initListener();
    }

    public void closeUploadFile() {
        mRecyclerViewFile.setVisibility(View.GONE);
    }

    public String getReasonContent() {
        return mEditText_reason.getEditableText().toString();
    }

    public void setReasonContent(String reasonContent) {
        if (TextUtils.isEmpty(reasonContent)) {
            mEditText_reason.setText("");
        } else {
            mEditText_reason.setText(reasonContent);
        }
    }

    /**
     * A non-null list becomes imageListData itself and is handed to the adapter unchanged. Null is
     * replaced by a new empty list, so later addAll, remove and size calls still work.
     */
    public void setImageList(ArrayList<String> imageList) {
        if (imageList != null) {
            imageListData = imageList;
            mApplyPickFileAdapter.setImageListData(imageList);
        } else {
            imageListData = new ArrayList();
            mApplyPickFileAdapter.setImageListData(imageListData);
        }
    }

    public void addImageList(ArrayList<String> addImageList) {
        // Null or empty input is ignored; otherwise the same paths are appended to both the local
        // list and the adapter.
        if (addImageList != null && addImageList.size() > 0) {
            imageListData.addAll(addImageList);
            mApplyPickFileAdapter.addImageListData(addImageList);
        }
    }

    public List<String> getAddImageList() {
        // Returns the live list, so later adds and deletes show up in the caller's reference.
        return imageListData;
    }

    public boolean getIsPreviewMode() {
        return isPreviewMode;
    }

    public void setIsPreviewMode(boolean previewMode) {
        isPreviewMode = previewMode;
    }

    private void initListener() {
        permissionCheckProxy = new PermissionCheckProxy();
        mApplyPickFileAdapter.setOnItemClickListener(new ApplyPickFileAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, String imageUrl, boolean isCanDelete) {
                isPreviewMode = true;
                PhotoPreview.builder()
                        .setPhotos(imageListData)
                        .setCurrentItem(position)
                        .start(mLinkActivity);

            }

            @Override
            public void onAddImageItem() {
                isPreviewMode = false;
                permissionCheckProxy.requestStorageCheck(mLinkActivity, new PermissionCheckProxy.Callback() {
                    @Override
                    public void granted() {
                        // The photo count is the remaining capacity: with 3 images already
                        // present, 8 - 3 = 5 more may be picked.
                        PhotoPicker.builder()
                                .setPhotoCount(MAX_COUNT - imageListData.size())
                                .setShowCamera(true)
                                .setShowGif(true)
                                .setPreviewEnabled(false)
                                .start(mLinkActivity, PhotoPicker.REQUEST_CODE);
                    }

                    @Override
                    public void checkFailed(boolean shouldShowRationale) {
                        // When the system says no rationale should be shown, a refusal does
                        // nothing here; otherwise it falls through to PermissionCheckUtil with
                        // request code 0.
                        if (shouldShowRationale) {
                            PermissionCheckUtil.requestMediaPermission(mLinkActivity, 0);
                        }
                    }
                });
            }

            @Override
            public void onItemDeleteClick(int position, String imageUrl) {
                //点击删除，更新数据UI
                imageListData.remove(position);
                // The local list is trimmed first, then the adapter is told to drop the same
                // position, so both stay aligned index for index.
                mApplyPickFileAdapter.removeItemImageFile(position);
            }
        });
    }
}

/*
 * Gallery grid for picking photos. It reads the picker options, then queries the media store for
 * image paths newest first, filtering out GIFs unless allowed. An optional camera cell comes
 * first. Taps add or remove a path in selectedPhotos, whose order numbers the badges, and the done
 * button returns that list. With a limit of 1, the first tap returns at once. A photo taken with
 * the camera is put at the front of the grid and selected as if tapped.
 */
package com.selsalin.caidaocloud.widget.photopicker;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.lidroid.xutils.util.LogUtils;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.photopicker.utils.ImageCaptureManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册多图选择（路由 /pick/photo）：网格显示媒体库图片，可拍照，选满或点完成后返回 SELECTED_PHOTOS
 */
public class PhotoPickerActivity extends BaseActivity {

    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int SPAN_COUNT = 3;

    private int maxCount;
    private boolean showCamera;
    private boolean showGif;
    /**
     * Grid order of photo paths, excluding the camera cell.
     */
    private final List<String> photos = new ArrayList<>();
    /**
     * Kept in tap order; a photo's index + 1 is its badge number.
     */
    private final ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Recreated per capture and kept so onActivityResult can read that capture's file path.
     */
    private ImageCaptureManager captureManager;
    private PhotoGridAdapter adapter;

    @Override
    protected int getInflaterViewId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        maxCount = intent.getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        showCamera = intent.getBooleanExtra(PhotoPicker.EXTRA_SHOW_CAMERA, true);
        showGif = intent.getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false);
        setHeadTitle(getString(R.string.photo_picker_title));
        // The right title area is the done button; it does nothing while no photo is selected.
        setRightAreaClickListener(v -> returnSelected());
        updateDoneView();

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        adapter = new PhotoGridAdapter();
        recyclerView.setAdapter(adapter);
        contentView.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Must follow setAdapter, since loadPhotos ends with adapter.notifyDataSetChanged and
        // adapter would be null before it.
        loadPhotos();
    }

    /**
     * 读取媒体库中的图片，新的在前
     */
    private void loadPhotos() {
        photos.clear();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
        // try-with-resources closes the cursor. query can return null, which the loop check covers
        // and which leaves the grid empty.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                String mimeType = cursor.getString(1);
                // Rows with no path are skipped. A null MIME type does not equal "image/gif", so
                // such rows are kept.
                if (path != null && (showGif || !"image/gif".equals(mimeType))) {
                    photos.add(path);
                }
            }
        } catch (Exception e) {
            LogUtils.e("load photos error:" + e.getMessage());
        }
        adapter.notifyDataSetChanged();
    }

    private void updateDoneView() {
        if (maxCount > 1) {
            // Example with 2 of 9 chosen: the done label followed by "(2/9)". Single-choice mode
            // shows no counter.
            setRightAreaTipsContent(getString(R.string.common_label_done) + "(" + selectedPhotos.size() + "/" + maxCount + ")");
        } else {
            setRightAreaTipsContent(null);
        }
    }

    private void returnSelected() {
        if (selectedPhotos.isEmpty()) {
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selectedPhotos);
        setResult(RESULT_OK, data);
        finish();
    }

    private void togglePhoto(String path) {
        // A second tap on a selected photo removes it and frees its badge number.
        if (selectedPhotos.remove(path)) {
            updateDoneView();
        } else if (maxCount <= 1) {
            selectedPhotos.add(path);
            // Single-choice returns right after the first pick, so the grid is not refreshed.
            returnSelected();
            return;
        } else if (selectedPhotos.size() >= maxCount) {
            // When full, the tap is refused with a toast and the selection is unchanged.
            ToastUtil.show(getContext(), getString(R.string.photo_picker_over_max, maxCount));
        } else {
            selectedPhotos.add(path);
            updateDoneView();
        }
        // The whole grid rebinds because removing one photo renumbers the others. If the 1st of
        // three is removed, the 2nd and 3rd now show 1 and 2.
        adapter.notifyDataSetChanged();
    }

    private void takePhoto() {
        captureManager = new ImageCaptureManager(this);
        try {
            Intent intent = captureManager.dispatchTakePictureIntent();
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (IOException | RuntimeException e) {
            LogUtils.e("take photo error:" + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && captureManager != null) {
            captureManager.galleryAddPic();
            String path = captureManager.getCurrentPhotoPath();
            // The new photo goes to grid position 0 (position 1 with the camera cell). togglePhoto
            // then selects it, returns it in single-choice mode, or shows the over-limit toast
            // when full.
            photos.add(0, path);
            togglePhoto(path);
        }
    }

    private class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The camera cell shifts photo positions: with it shown, adapter position p maps to
         * photos[p - 1].
         */
        private int cameraOffset() {
            return showCamera ? 1 : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 0 is the camera cell and 1 is a photo cell.
            return position < cameraOffset() ? 0 : 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Cells are square at a third of the list width, e.g. 1080 px gives 360. Before the
            // list is measured, the screen width is used.
            int size = parent.getMeasuredWidth() > 0 ? parent.getMeasuredWidth() / SPAN_COUNT
                    : getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
            FrameLayout cell = new FrameLayout(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            // One dp in pixels, used as the gap around each cell.
            int margin = (int) getResources().getDisplayMetrics().density;
            if (viewType == 0) {
                TextView camera = new TextView(parent.getContext());
                camera.setText(R.string.photo_picker_camera);
                camera.setGravity(Gravity.CENTER);
                camera.setTextColor(Color.WHITE);
                camera.setBackgroundColor(Color.parseColor("#555555"));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(margin, margin, margin, margin);
                cell.addView(camera, params);
            } else {
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(margin, margin, margin, margin);
                cell.addView(image, params);
                TextView mark = new TextView(parent.getContext());
                mark.setGravity(Gravity.CENTER);
                mark.setTextColor(Color.WHITE);
                // The badge is 24 dp square, inset 4 dp from the top-right corner.
                int markSize = (int) (24 * getResources().getDisplayMetrics().density);
                FrameLayout.LayoutParams markParams = new FrameLayout.LayoutParams(markSize, markSize, Gravity.TOP | Gravity.END);
                markParams.setMargins(0, margin * 4, margin * 4, 0);
                cell.addView(mark, markParams);
            }
            // An anonymous holder is enough, since binding finds its views by child index.
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FrameLayout cell = (FrameLayout) holder.itemView;
            if (getItemViewType(position) == 0) {
                // The listener is set on every bind because holders are recycled between cell
                // kinds only by type, and each bind replaces the old listener.
                cell.setOnClickListener(v -> takePhoto());
                return;
            }
            final String path = photos.get(position - cameraOffset());
            // Indices follow the add order in onCreateViewHolder: image first, badge second.
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView mark = (TextView) cell.getChildAt(1);
            ImageLoader.getInstance(PhotoPickerActivity.this).with(PhotoPickerActivity.this).loadImage(path, image);
            int index = selectedPhotos.indexOf(path);
            // Unselected photos show an empty badge on a dark translucent background. Selected
            // photos show their order number and a dimmed image.
            mark.setText(index >= 0 ? String.valueOf(index + 1) : "");
            mark.setBackgroundColor(index >= 0 ? Color.parseColor("#2A7EF4") : Color.parseColor("#66000000"));
            image.setAlpha(index >= 0 ? 0.7f : 1f);
            cell.setOnClickListener(v -> togglePhoto(path));
        }

        @Override
        public int getItemCount() {
            return photos.size() + cameraOffset();
        }
    }
}

/*
 * Prepares a camera capture. It creates a timestamp-named JPEG path in the app's pictures folder,
 * wraps it in a FileProvider URI for the camera intent, and remembers the path. After capture, it
 * asks the media scanner to index that file. dispatchTakePictureIntent must come before
 * galleryAddPic and getCurrentPhotoPath, which otherwise see a null path.
 */
package com.selsalin.caidaocloud.widget.photopicker.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照：生成照片文件并构造相机 Intent（经 FileProvider 共享文件），拍完后把照片加入相册
 */
public class ImageCaptureManager {

    private final Context mContext;
    /**
     * Replaced by each createImageFile call, so only the latest capture is tracked.
     */
    private String mCurrentPhotoPath;

    public ImageCaptureManager(Context context) {
        mContext = context;
    }

    private File createImageFile() throws IOException {
        // Names have one-second resolution in the form JPEG_yyyyMMdd_HHmmss.jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's
        // internal files folder is used instead.
        if (storageDir == null) {
            storageDir = new File(mContext.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            // On failure the path is left as it was and the caller gets the IOException.
            throw new IOException("can't create " + storageDir);
        }
        File image = new File(storageDir, "JPEG_" + timeStamp + ".jpg");
        // The file itself is not created here; the camera app writes it through the URI.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * 相机 Intent，照片写到新建的文件
     */
    public Intent dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = createImageFile();
        // The authority must match a FileProvider declared in the manifest. getUriForFile throws
        // IllegalArgumentException for files outside its configured paths, which is why the caller
        // also catches RuntimeException.
        Uri photoUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Lets the camera app write into this app's file through the content URI.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return takePictureIntent;
    }

    /**
     * 通知媒体库扫描新照片
     */
    public void galleryAddPic() {
        if (mCurrentPhotoPath != null) {
            MediaScannerConnection.scanFile(mContext, new String[]{mCurrentPhotoPath}, null, null);
        }
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }
}

/*
 * Performs a crop without showing any UI. onCreate decodes the source image downsampled and cuts
 * out the centered region that matches the requested aspect. It then scales that region so its
 * long side is at most MAX_SIZE, writes it as a quality-90 JPEG to the output Uri and finishes.
 * Success returns RESULT_OK with the output Uri; any exception instead returns Crop.RESULT_ERROR
 * with the exception under EXTRA_ERROR.
 */
package com.selsalin.caidaocloud.widget.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 无界面的裁剪页：按 Crop 给定的宽高比从图片中间裁出最大区域，缩到不超过 MAX_SIZE 后以 JPEG 写到输出 Uri
 */
public class CropImageActivity extends Activity {

    /**
     * Upper bound in pixels for the long side of the saved image.
     */
    private static final int MAX_SIZE = 800;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getData();
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            Bitmap bitmap = decode(source);
            Bitmap cropped = crop(bitmap, intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0), intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 0));
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            Log.e("Error cropping image: " + e.getMessage(), e);
            setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, e));
        }
        // Runs after the result has been set on either path, so the caller always gets a result.
        finish();
    }

    private Bitmap decode(Uri source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, which is why the stream is opened twice.
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // Doubles inSampleSize while the next halving would still leave the long side at least
        // MAX_SIZE. Example: a 4000px long side stops at sample 4, since 4000 / 8 = 500 < 800, so
        // it decodes at about 1000px.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // decodeStream returns null for data it cannot read; that case becomes an IOException
            // so the catch in onCreate reports it.
            if (bitmap == null) {
                throw new IOException("can't decode " + source);
            }
            return bitmap;
        }
    }

    private Bitmap crop(Bitmap bitmap, int aspectX, int aspectY) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (aspectX > 0 && aspectY > 0) {
            // Cross-multiplying compares the two ratios without fractions: a source wider than the
            // ratio gets its width trimmed, otherwise its height. Example: 1000x600 with a square
            // aspect gives cropWidth 600 and an x offset of 200.
            if (width * aspectY > height * aspectX) {
                cropWidth = height * aspectX / aspectY;
            } else {
                cropHeight = width * aspectY / aspectX;
            }
        }
        // Scale drops below 1 only when the crop's long side exceeds MAX_SIZE; for example, a
        // 1000px side gives 0.8.
        float scale = Math.min(1f, MAX_SIZE / (float) Math.max(cropWidth, cropHeight));
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.round(cropWidth * scale), Math.round(cropHeight * scale), true);
        }
        return cropped;
    }
}

/*
 * Shrinks images before upload. Small files and files that don't decode as images are returned as
 * given; the others are re-encoded by PictureUtil.bitmapToByte and written to a new file in the
 * cache directory.
 */
package com.selsalin.caidaocloud.util.compress;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.renvitix.ad.base.util.PictureUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片
 */
public class ImageCompressUtils {

    /** 小于该大小的文件不压缩 */
    private static final long IGNORE_SIZE = 100 * 1024;

    /**
     * 缩小(480x800以内)、按EXIF旋转后以JPEG保存到缓存目录，返回压缩后的文件；
     * 不是图片或无需压缩时返回原文件
     */
    public static File thirdCompressFile(Context context, File file) {
        // Files of 100 KB (102400 bytes) or less skip compression.
        if (file.length() <= IGNORE_SIZE) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the dimensions without allocating pixels, and a non-positive
        // width or height means the file is not a decodable image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return file;
        }
        // The timestamp keeps each output name distinct. These files stay in the cache directory
        // until DataCleanManager.clearAllCache or the system removes them.
        File outFile = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            out.write(PictureUtil.bitmapToByte(file.getAbsolutePath()));
            return outFile;
        } catch (IOException e) {
            e.printStackTrace();
            // If the write fails, the caller still gets the original file back.
            return file;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}

/*
 * Holds the display settings that ImageLoader.requestImage reads for each request: placeholder and
 * error drawables, target size, the cross-fade flag and the source-cache flag. It also chooses the
 * disk cache directory used when Glide is configured. Most setters return this so calls can be
 * chained.
 */
package com.selsalin.caidaocloud.util.load;

import android.content.Context;

import com.selsalin.caidaocloud.R;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

public class ImageOptions {

    public static final String DEFAULT_IAMGE_DIC = "images";
    /**
     * 260 × 1024 × 1024 = 272,629,760 bytes.
     */
    public final int MAX_DIS_CACHE = 260 * 1024 * 1024;// 最大磁盘缓存空间
    private Context mContext;
    private File mCacheFile;

    private final int TYPE_DEFAULT = 1;
    private final int TYPE_CENTERCROP = 2;
    private final int TYPE_FITCENTER = 1;


    private final int MAX_SIZE = 10;// 满足日常使用
    /**
     * 只显示动画  不跳帧
     */
    private boolean crossFade = false;


    private int scaleType = TYPE_FITCENTER;


    public ImageOptions(Context context) {
        super();
        mContext = context;
    }


    public File getCacheFile() {
        LogUtils.d("=====   mContext:" + mContext);
        // The external cache directory is preferred. When it is absent, a new internal cache path
        // is built on each call and not stored, and a directory set through setCacheFile is then
        // ignored.
        if (mContext.getExternalCacheDir() == null) {
            LogUtils.e("=====  getExternalCacheDir == null  ====");
            return new File(mContext.getCacheDir(), DEFAULT_IAMGE_DIC);
        } else {
            // Created once and kept, so later calls return the same File while external storage
            // exists.
            if (mCacheFile == null) {
                mCacheFile = new File(mContext.getExternalCacheDir().getAbsolutePath(),
                        DEFAULT_IAMGE_DIC);
            }
            return mCacheFile;
        }
    }


    public ImageOptions setCacheFile(File mCacheFile) {
        this.mCacheFile = mCacheFile;
        return this;
    }

    /**
     * 正在加载时显示的图片
     */
    public int loadRectResource = R.drawable.df_round_head;

    public ImageOptions showImageOnLoading(int resId) {
        this.loadRectResource = resId;
        return this;
    }

    /**
     * 出错时显示的图片
     */
    public int errorResource = -1;

    public ImageOptions showImageOnFail(int resId) {
        this.errorResource = resId;
        return this;
    }

    public boolean isAllCacheMode;

    /**
     * Unlike most setters here, this one does not return this, so it cannot be chained.
     */
    public void setIsAllCacheMode(boolean isAll) {
        isAllCacheMode = isAll;
    }

    public ImageOptions centerCrop() {
        this.scaleType = TYPE_CENTERCROP;
        return this;
    }

    public ImageOptions fitCenter() {
        this.scaleType = TYPE_FITCENTER;
        return this;
    }

    public ImageOptions crossFade() {
        this.crossFade = true;
        return this;
    }

    public boolean getAnimatEnable() {
        return this.crossFade;
    }

    /**
     * Unlike setSize, this does not return this.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    private int height;

    public void setWidth(int width) {
        this.width = width;
    }

    private int width;

    public ImageOptions setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }


    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }


    /**
     * True when either side is positive; for example width 100 with height 0 gives true, and
     * requestImage then keeps the original height.
     */
    public boolean needFixSize() {
        return width > 0 || height > 0;
    }


}

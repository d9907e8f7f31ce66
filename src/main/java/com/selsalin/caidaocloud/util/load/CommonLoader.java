/*
 * Declares a chained image-loading contract. A caller first binds a context, activity or fragment
 * with a with overload, may register a LoadCallback, and then calls a load, preload or
 * cache-clearing method. Most methods return a CommonLoader, and ImageLoader returns its single
 * shared instance from them, so these calls can be chained.
 */
package com.selsalin.caidaocloud.util.load;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

public interface CommonLoader {

    /**
     * Receives the loaded result, or the exception, together with the url string that the request
     * was made for.
     */
    interface LoadCallback {

        void onSuccess(Object result, String url);
        void onError(Exception e, String url);

    }

    /**
     * Each overload picks the lifecycle that later requests attach to, so one of them must be
     * called before any load or preload.
     */
    CommonLoader with(Context activity);
    CommonLoader with(Fragment fragment);
    CommonLoader with(androidx.fragment.app.Fragment fragment);
    CommonLoader with(Activity activity);
    CommonLoader with(FragmentActivity fragment);

    Object loadImage(String url, ImageView imageView);

    /**
     *
     * @param model 要加载的图片的地址
     * @param imageView 要显示的imageview
     * @param imageOptions 图片加载配置
     */
    Object loadImage(String model, ImageView imageView, ImageOptions imageOptions);


    CommonLoader loadRoundCornerImage(String url, ImageView imageView, ImageOptions imageOptions); //加载圆角图


    CommonLoader loadCircleImage(String url, ImageView imageView, ImageOptions imageOptions);


    CommonLoader loadCircleImage(String url, ImageView imageView);

    CommonLoader loadRoundCornerImage(String url, ImageView imageView);

    CommonLoader loadLargeImage(String url, ImageView imageView);

    /**
     * The ImageView argument is not used by ImageLoader's preload, which only warms the cache.
     */
    Object preload(String url, ImageView imageView);

    /**
     * 预加载图片
     */
    Object preLoader(String url, ImageView imageView, ImageOptions imageOptions);


    void clearMemoryCache();

    /**
     * In ImageLoader the callback applies to the next request built and is then cleared.
     */
    CommonLoader onLoadCallback(LoadCallback mLoadCallback);

    /**
     * 清除磁盘缓存
     */
    void clearDiskCache();

}

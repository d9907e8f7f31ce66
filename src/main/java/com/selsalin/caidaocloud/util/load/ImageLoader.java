/*
 * Wraps Glide's request API in one process-wide CommonLoader. The constructor creates default
 * ImageOptions and, when a cache directory is available, installs a disk LRU cache into Glide
 * once. A with call stores a RequestManager in shared state. Each load method passes a url, an
 * options object and a display type to requestImage. That method builds a DrawableRequestBuilder
 * with placeholder, error image, size, caching, transform and listener, then hands it to into or
 * preload. Because requestImage reads mRequestManager, with must be called first, and a callback
 * set by onLoadCallback is taken by the next requestImage.
 */
package com.selsalin.caidaocloud.util.load;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.selsalin.caidaocloud.R;

/**
 * description :
 * <h1>
 * 图片加载配置工具类
 * Config glide
 * </h1>
 */
public class ImageLoader implements CommonLoader {

    public static final int TYPE_NORMAL = 1; //默认类型
    public static final int TYPE_CIRCLE = 2; //显示圆形
    public static final int TYPE_ROUND_REACT = 3; //显示圆角
    public static final int TYPE_LARGE = 4;//显示大图

    /**
     * Has the same value as TYPE_NORMAL; requestImage has no branch for it, so plain loads get no
     * transform or placeholder change.
     */
    private static final int DEFAULT_TYPE = 1;//通过图片类型展示

    /**
     * The context of the first getInstance call, kept for Glide setup, transform creation and
     * clearMemoryCache.
     */
    private Context mContext;
    private LoadCallback mLoadCallback;
    /**
     * Both transforms are created on first use and reused by every later circle or round-corner
     * request.
     */
    private GlideCircleTransform glideCircleTransform;
    private GlideReactTransform roundCornerTransform;

    /**
     * Used by each overload that takes no ImageOptions, and also returned by Builder, so edits
     * there change all of those loads.
     */
    private ImageOptions options;

    private static ImageLoader instance;

    private ImageLoader(Context context) {
        this.mContext = context;
        options = new ImageOptions(context);
        ConfigGlide();
    }

    /**
     * Holds the last manager bound by any with call; the singleton shares it among all callers, so
     * later loads from anywhere attach to that lifecycle.
     */
    RequestManager mRequestManager;

    void ConfigGlide() {

        if (options.getCacheFile() != null) {
            // Opens an LRU disk cache of MAX_DIS_CACHE bytes in the chosen directory, and the
            // factory below returns this same cache on every build.
            final DiskCache cache = DiskLruCacheWrapper.get(options.getCacheFile(), options.MAX_DIS_CACHE);
            GlideBuilder glideBuilder = new GlideBuilder(mContext).setDiskCache(new DiskCache.Factory() {

                @Override
                public DiskCache build() {

                    return cache;
                }
            });
            // Glide accepts a builder only before it is first set up, so the check skips setup
            // when that has already happened and leaves the existing configuration in place.
            if (!Glide.isSetup()) {
                Glide.setup(glideBuilder);
            }
        }
    }

    /**
     * Only the first call's context is stored; later calls return the same object whatever context
     * they pass.
     */
    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                instance = new ImageLoader(context);
            }

        }
        return instance;
    }

    /**
     * A finishing activity counts as invalid, so with leaves the previous RequestManager in place
     * for it.
     */
    private boolean isInvalidContext(Activity context) {
        return context == null || context.isFinishing();
    }

    private boolean isInvalidContext(Context context) {
        return context == null;
    }

    /**
     * A detached fragment counts as invalid in the same way.
     */
    private boolean isInvalidContext(Fragment fragment) {
        return fragment == null || fragment.isDetached();
    }

    private boolean isInvalidContext(android.app.Fragment fragment) {
        return fragment == null || fragment.isDetached();
    }


    /**
     * A null context keeps whatever manager an earlier with call stored.
     */
    public CommonLoader with(Context mContext) {
        if (!isInvalidContext(mContext)) {
            mRequestManager = Glide.with(mContext);
        }
        return instance;
    }

    @Override
    public CommonLoader with(Fragment fragment) {
        if (!isInvalidContext(fragment)) {
            // The androidx fragment is bound through its host activity, so requests follow the
            // activity's lifecycle rather than the fragment's.
            mRequestManager = Glide.with(fragment.getActivity());
        }
        return instance;
    }


    @Override
    public CommonLoader with(android.app.Fragment fragment) {
        if (!isInvalidContext(fragment)) {
            // The platform fragment is passed straight to Glide, which ties requests to that
            // fragment's lifecycle.
            mRequestManager = Glide.with(fragment);
        }
        return instance;
    }

    public CommonLoader with(Activity activity) {
        if (!isInvalidContext(activity)) {
            mRequestManager = Glide.with(activity);
        }
        return instance;
    }

    public CommonLoader with(final FragmentActivity activity) {
        if (!isInvalidContext(activity)) {
            mRequestManager = Glide.with(activity);
        }
        return instance;
    }

    @Override
    public CommonLoader loadImage(String url, ImageView imageView) {
        // Any exception, including the one from calling into on a null builder, is printed and
        // swallowed, and the singleton is still returned.
        try {
            requestImage(url, options, DEFAULT_TYPE)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    @Override
    public CommonLoader loadImage(String model, ImageView imageView, ImageOptions imageOptions) {
        try {
            requestImage(model, imageOptions, DEFAULT_TYPE)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    @Override
    public CommonLoader loadRoundCornerImage(String url, ImageView imageView,
                                             ImageOptions imageOptions) {
        try {
            requestImage(url, imageOptions, TYPE_ROUND_REACT)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    @Override
    public CommonLoader loadCircleImage(String url, ImageView imageView, ImageOptions imageOptions) {
        try {
            requestImage(url, imageOptions, TYPE_CIRCLE)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    @Override
    public CommonLoader loadCircleImage(String url, ImageView imageView) {
        try {
            requestImage(url, options, TYPE_CIRCLE)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    @Override
    public CommonLoader loadRoundCornerImage(String url, ImageView imageView) {
        try {
            requestImage(url, options, TYPE_ROUND_REACT)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    @Override
    public CommonLoader loadLargeImage(String url, ImageView imageView) {
        try {
            requestImage(url, options, TYPE_LARGE).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    @Override
    public CommonLoader preload(String url, ImageView imageView) {
        // There is no try block here, so an exception from building or preloading reaches the
        // caller.
        requestImage(url, options, DEFAULT_TYPE).preload();

        return instance;
    }

    @Override
    public CommonLoader preLoader(String url, ImageView imageView, ImageOptions imageOptions) {
        requestImage(url, imageOptions, DEFAULT_TYPE).preload();

        return instance;
    }

    @Override
    public CommonLoader onLoadCallback(LoadCallback mLoadCallback) {
        // Stored until the next requestImage call, which takes it and resets this field.
        this.mLoadCallback = mLoadCallback;
        return instance;
    }

    @Override
    public void clearMemoryCache() {
        Glide.get(mContext).clearMemory();
    }

    @Override
    public void clearDiskCache() {

    }

    private DrawableRequestBuilder<?> requestImage(final String url, ImageOptions options,
                                                   int TYPE) {
        // A callback set through onLoadCallback belongs to this request only.
        final LoadCallback loadCallback = mLoadCallback;
        // Cleared before the builder is made, so a request whose build fails still uses up the
        // callback.
        mLoadCallback = null;
        try {
            DrawableRequestBuilder<String> builder = mRequestManager.load(url);
            // Default placeholder from the options; the round and large branches below replace it.
            builder.placeholder(options.loadRectResource);
            builder.error(options.errorResource);

            // Resizes when either side is positive; a side that is not positive, e.g. height 0
            // with width 100, is passed as Target.SIZE_ORIGINAL.
            if (options.needFixSize()) {
                builder.override(options.getWidth() > 0 ? options.getWidth() : Target.SIZE_ORIGINAL,
                        options.getHeight() > 0 ? options.getHeight() : Target.SIZE_ORIGINAL);
            }
            if (options.getAnimatEnable()) {
                // The request calls dontAnimate on every load, after any crossFade set here.
                builder.crossFade();
            }
            //缓存选项-> 缓存源图片和裁剪后的
            if (options.isAllCacheMode) {
                // DiskCacheStrategy.SOURCE keeps only the downloaded original on disk, so the
                // resize and transform run again on each load.
                builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            }
            builder.dontAnimate();
            if (TYPE == TYPE_CIRCLE) {
                if (glideCircleTransform == null) {
                    glideCircleTransform = new GlideCircleTransform(mContext);
                }
                builder.transform(glideCircleTransform);
            } else if (TYPE == TYPE_ROUND_REACT) {
                // Round-corner loads use this fixed placeholder whatever the options say.
                builder.placeholder(R.drawable.shape_default_react_head);
                if (roundCornerTransform == null) {
                    // Built once with 20 as its second argument; that value then applies to every
                    // round-corner image.
                    roundCornerTransform = new GlideReactTransform(mContext, 20);
                }
                builder.transform(roundCornerTransform);
            } else if (TYPE == TYPE_LARGE) {
                //设置大图片显示时的默认图片
                builder.placeholder(R.drawable.icon_banner_default);
            }
            // Both handlers tell the request's callback, if any, and return false, so Glide still
            // places the image or the error drawable into the target itself.
            builder.listener(new RequestListener<String, GlideDrawable>() {

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model,
                                               Target<GlideDrawable> target,
                                               boolean isFromMemoryCache, boolean isFirstResource) {
                    if (loadCallback != null) {
                        // Passes the GlideDrawable as the result and the url string as the model.
                        loadCallback.onSuccess(resource, model);
                    }
                    return false;
                }

                @Override
                public boolean onException(Exception e, String model,
                                           Target<GlideDrawable> target,
                                           boolean isFirstResource) {
                    if (loadCallback != null) {
                        loadCallback.onError(e, model);
                    }
                    return false;
                }
            });
            return builder;
        } catch (Exception e) {
            // For example, if no with call has bound a manager, load throws here and null is
            // returned; the calling load method then catches the exception from into.
            e.printStackTrace();
            return null;
        }
    }


    /**
     * The constructor always sets options, so this returns the shared default object, and changes
     * to it apply to later default loads.
     */
    public ImageOptions Builder() {
        if (options == null) {
            throw new IllegalArgumentException("-----  必须先初始化 ImageLoader  -------");
        }
        return options;
    }

}

// Stand-in for ShareSDK (cn.sharesdk), not served by any registry here: a share target; the share goes to Android's share chooser (ACTION_SEND), then the listener is answered on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mob.MobSDK;

import java.util.HashMap;

/**
 * 分享平台：没有第三方客户端，分享内容（标题、文字、链接）交给系统分享选择器
 */
public class Platform {

    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private final String mName;
    private PlatformActionListener mListener;

    public Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /**
     * Ignores the platform name, the share type and every image field, and always opens Android's
     * share chooser with the title and the text plus link; ShareSDK shares through the named
     * platform's own client instead.
     */
    public void share(ShareParams params) {
        Context context = MobSDK.getContext();
        Throwable error = null;
        if (context == null) {
            error = new IllegalStateException("MobSDK not initialized");
        } else {
            String text = params.text == null ? "" : params.text;
            if (!TextUtils.isEmpty(params.url)) {
                text = text + "\n" + params.url;
            }
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, params.title);
            send.putExtra(Intent.EXTRA_TEXT, text);
            Intent chooser = Intent.createChooser(send, params.title);
            if (params.initialIntents != null) {
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, params.initialIntents);
            }
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(chooser);
            } catch (Exception e) {
                error = e;
            }
        }
        final Throwable result = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (result == null) {
                    // Completion is reported as soon as the chooser starts, before the user picks
                    // a target, and onCancel is never called; ShareSDK reports the platform's
                    // actual result.
                    mListener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                } else {
                    mListener.onError(Platform.this, ACTION_SHARE, result);
                }
            }
        });
    }

    /** 分享内容 */
    public static class ShareParams {
        int shareType;
        String text;
        String title;
        String imageUrl;
        String imagePath;
        Bitmap imageData;
        String url;
        Intent[] initialIntents;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /** 一键分享的自定义入口，排在选择器的最前 */
        public void setInitialIntents(Intent[] initialIntents) {
            this.initialIntents = initialIntents;
        }
    }
}

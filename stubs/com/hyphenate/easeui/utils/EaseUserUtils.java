// Stand-in for EaseUI (com.hyphenate.easeui), not served by any registry here: EaseUserUtils, user
// names and avatars from the app's EaseUserProfileProvider, images through Glide 3.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {

    public interface onLoadUserInfoListener {
        void onLoadUserInfo(EaseUser user);
    }

    public static EaseUser getUserInfo(String username, onLoadUserInfoListener listener) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        return provider == null ? null : provider.getUser(username, listener);
    }

    public static String getGroupUrl(String groupId) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        return provider == null ? null : provider.getGroupUrl(groupId);
    }

    public static void setUserAvatar(final Context context, String username, final ImageView imageView) {
        EaseUser user = getUserInfo(username, new onLoadUserInfoListener() {
            @Override
            public void onLoadUserInfo(final EaseUser user) {
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadAvatar(context, user, imageView);
                    }
                });
            }
        });
        loadAvatar(context, user, imageView);
    }

    /** 优先用消息里带的发送人头像 */
    public static void setUserAvatar(Context context, EMMessage message, String username, ImageView imageView) {
        EaseUser user = userFromMessage(message, username);
        if (user == null) {
            setUserAvatar(context, username, imageView);
        } else {
            loadAvatar(context, user, imageView);
        }
    }

    public static void setUserNick(final String username, final TextView textView) {
        EaseUser user = getUserInfo(username, new onLoadUserInfoListener() {
            @Override
            public void onLoadUserInfo(final EaseUser user) {
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(nickOf(user, username));
                    }
                });
            }
        });
        textView.setText(nickOf(user, username));
    }

    /** format 含一个 %s，填入昵称 */
    public static void setFormatNick(EMMessage message, String username, TextView textView, String format) {
        EaseUser user = userFromMessage(message, username);
        if (user == null) {
            user = getUserInfo(username, null);
        }
        textView.setText(String.format(format, nickOf(user, username)));
    }

    private static EaseUser userFromMessage(EMMessage message, String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        return provider == null ? null : provider.getUser(message, username);
    }

    private static String nickOf(EaseUser user, String username) {
        return user != null && user.getNickname() != null ? user.getNickname() : username;
    }

    /** 头像可以是 URL，也可以是写成字符串的 drawable id */
    private static void loadAvatar(Context context, EaseUser user, ImageView imageView) {
        String avatar = user == null ? null : user.getAvatar();
        if (avatar == null) {
            imageView.setImageResource(R.drawable.ease_default_avatar);
            return;
        }
        try {
            imageView.setImageResource(Integer.parseInt(avatar));
        } catch (NumberFormatException e) {
            Glide.with(context).load(avatar).placeholder(R.drawable.ease_default_avatar)
                    .transform(new GlideCircleTransform(context)).into(imageView);
        }
    }

    /** 圆形头像 */
    public static class GlideCircleTransform extends BitmapTransformation {
        public GlideCircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            float r = size / 2f;
            new Canvas(result).drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            return "ease_circle";
        }
    }
}

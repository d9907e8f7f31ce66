/*
 * Hosts a ChatFragment for the user id passed in the intent extras and keeps some shared state in
 * step with it. initView publishes the activity in activityInstance, records the chat user in
 * NotificationUtil, clears notifications, adds or reuses the fragment, and registers two receivers
 * that finish the chat when a friend is removed or the group changes. onDestroy undoes each of
 * these steps. Back presses and camera or microphone callbacks are passed to the fragment. The
 * status bar tint manager is created lazily on the first call to getSystemBarTint.
 */
package com.selsalin.caidaocloud.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.application.CommonApplication;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.helper.SystemBarTintManagerHelper;
import com.selsalin.caidaocloud.im.fragment.ChatFragment;
import com.selsalin.caidaocloud.util.NotificationUtil;
import com.selsalin.caidaocloud.util.SystemBarTintManager;
import com.renvitix.ad.base.manager.ActivityManager;

public class ChatActivity extends BaseActivity {
    /**
     * When these extras hold true for this key, setStatusBarColor leaves the status bar untouched.
     */
    public static final String KEY_DISABLE_SYSTEM_BAR = "__key_disable_system_bar_";
    private ChatFragment chatFragment;
    /**
     * Static handle to the live chat screen; set in initView and set back to null in onDestroy.
     */
    public static ChatActivity activityInstance;
    protected String toChatUsername;
    /**
     * One class serves both receivers; either action closes this chat.
     */
    class GroupOrContactsChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("__key_im_remove_friend".equals(action) || "__key_im_chagne_group".equals(action)) {
                ChatActivity.this.finish();
            }
        }
    }

    protected GroupOrContactsChangeReceiver groupChangeReceiver;
    protected GroupOrContactsChangeReceiver contactsChangeReceiver;

    /**
     * Forwarded only after the fragment exists; before that, only the base handling runs.
     */
    @Override
    public void doCameraAction() {
        super.doCameraAction();
        if (chatFragment != null) {
            chatFragment.doFragmentCameraAction();
        }
    }

    @Override
    public void doMicroAction() {
        super.doMicroAction();
        if (chatFragment != null) {
            chatFragment.doFragmentMicroAction();
        }
    }

    private static final String BUNDLE_KEY_SEND_MESSAGE = "BUNDLE_KEY_SEND_MESSAGE";

    public static Intent newIntent(Context context, String userId) {
        Intent intent = new Intent();
        intent.setClass(context, ChatActivity.class);
        intent.putExtra("userId", userId);
        return intent;
    }

    /**
     * Adds the message to the extras, and the whole extras bundle becomes the fragment's
     * arguments.
     */
    public static Intent newShareIntent(Context context, String userId, String msg) {
        Intent intent = new Intent();
        intent.setClass(context, ChatActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra(BUNDLE_KEY_SEND_MESSAGE, msg);
        return intent;
    }

    protected SystemBarTintManager systemBarTint;

    @Override
    protected void initView(Bundle savedInstanceState) {
        toggleHeadToolBar(false);
        ActivityManager.getInstance().register(this);

        activityInstance = this;
        // Requires extras; starting this activity without them throws here.
        toChatUsername = getIntent().getExtras().getString("userId");
        // Records the open chat's user in NotificationUtil; onDestroy resets it to null.
        NotificationUtil.CurrentIMUserName = toChatUsername;
        NotificationUtil.cleanAllNotification(this);

        // After recreation the fragment manager has restored the fragment, so it is reused instead
        // of adding a second one.
        if (savedInstanceState != null) {
            chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        if (chatFragment == null) {
            chatFragment = new ChatFragment();
            chatFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        }


        // close the chat when a friend is removed or the group changes
        groupChangeReceiver = new GroupOrContactsChangeReceiver();
        IntentFilter groupFilter = new IntentFilter("__key_im_chagne_group");
        contactsChangeReceiver = new GroupOrContactsChangeReceiver();
        IntentFilter contactsFilter = new IntentFilter("__key_im_remove_friend");
        // From API 33 the receivers are registered as not exported, so only broadcasts from this
        // app reach them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(contactsChangeReceiver, contactsFilter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(groupChangeReceiver, groupFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(contactsChangeReceiver, contactsFilter);
            registerReceiver(groupChangeReceiver, groupFilter);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both checks are needed because initView may not have created the receivers before the
        // activity is destroyed.
        if (groupChangeReceiver != null) {
            unregisterReceiver(groupChangeReceiver);
        }
        if (contactsChangeReceiver != null) {
            unregisterReceiver(contactsChangeReceiver);
        }
        activityInstance = null;
        ActivityManager.getInstance().unregister(this);
        NotificationUtil.CurrentIMUserName = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String username = intent.getStringExtra("userId");
        // A new intent for the same user gets the default handling; for a different user, this
        // screen finishes and a new one is started with the new intent.
        if (toChatUsername.equals(username)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // super is not called, so the fragment alone decides what a back press does; this fails if
        // chatFragment is null.
        chatFragment.onBackPressed();
    }

    public String getToChatUsername() {
        return toChatUsername;
    }

    /**
     * Ignores its argument and always returns the launching intent's extras.
     */
    protected Bundle getBundle(Bundle savedInstanceState) {
        return getIntent().getExtras();
    }

    protected void setStatusBarColor() {
        Bundle bundle = getBundle(null);
        boolean systemBar = false;
        if (bundle.containsKey(KEY_DISABLE_SYSTEM_BAR)) {
            systemBar = bundle.getBoolean(KEY_DISABLE_SYSTEM_BAR, false);
        }
        if (systemBar) {
            return;
        }
        // With no theme color the tint comes from a color resource; otherwise the string is
        // parsed, which throws if the format is invalid.
        String color = CommonApplication.getApplication().getConstantConfiger().getThemeColor();
        if (color == null) {
            getSystemBarTint().setStatusBarTintResource(R.color.system_bar);
        } else {
            getSystemBarTint().setStatusBarTintColor(Color.parseColor(color));
        }
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_chat;
    }


    /**
     * The first call also sets the translucent status flag on this window through the helper.
     */
    protected SystemBarTintManager getSystemBarTint() {
        if (systemBarTint == null) {
            systemBarTint = SystemBarTintManagerHelper.newInstance(this);
        }
        return systemBarTint;
    }
}

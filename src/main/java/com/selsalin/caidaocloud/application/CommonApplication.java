/*
 * Holds shared application state and wires the Hyphenate IM SDK. The state is a lazily created
 * ConstantConfig, an IM-connected flag and two listener slots. configIMContent installs a logout
 * handler as the cancellation listener, builds EMOptions with optional Mi push keys and
 * initialises EaseUI. It then registers connection, message, notification, emoji and user-profile
 * callbacks. A disconnect with code 206 clears stored credentials, calls the cancellation
 * listener, closes all activities and opens the login screen. Each batch of new messages is
 * broadcast under ACTION_IM_MESSAGE_UPDATE before the notifier shows it.
 */
package com.selsalin.caidaocloud.application;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.ConstantConfig;
import com.selsalin.caidaocloud.constant.MetaConstant;
import com.selsalin.caidaocloud.constant.PreferencesConstant;
import com.selsalin.caidaocloud.enity.ContactsUserModel;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.ui.activity.LoginActivity;
import com.selsalin.caidaocloud.ui.activity.SplashActivity;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.selsalin.caidaocloud.util.IMUserUtils;
import com.selsalin.caidaocloud.util.NotificationUtil;
import com.selsalin.caidaocloud.util.StringUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.renvitix.ad.base.application.BApplication;
import com.renvitix.ad.base.helper.OsHelper;
import com.renvitix.ad.base.helper.PreferencesHelper;
import com.renvitix.ad.base.manager.ActivityManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseEmojiGroupDatas;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;
import java.util.Map;

/**
 * 用于初始化工程处理的application
 * 1.用于包含公共通用场景的逻辑处理。
 * 2.保存公共配置，提供公共配置修改入口
 *
 * @link com.selsalin.caidaocloud.application.CDCloudApplication
 */

public class CommonApplication extends BApplication {

    /**
     * 配置
     */
    public ConstantConfig config = null;

    /*IM是否已连接*/
    public boolean initializationIM = false;

    /*
     * 收到IM新消息时发送的广播action
     *  */
    public static final String ACTION_IM_MESSAGE_UPDATE = "ACTION_IM_MESSAGE_UPDATE";

    /*
     * 环信获取群头像的地址格式
     */
    public final static String GROUP_HEAD_IMAGE_URL = "upload/photo/chatgroup/%s.jpg";

    /**
     * Filled by configIMContent with a handler that logs out of IM. It is called from the 206
     * disconnect path after the stored credentials are removed.
     */
    private CancellationListener cancellationListener;

    private ReLoginListener reLoginListener;

    /**
     * Casts the base class instance. A ClassCastException follows if the running instance is not a
     * CommonApplication.
     */
    public static CommonApplication getApplication() {
        return (CommonApplication) getInstance();
    }

    /**
     * 修改配置并保存修改的配置
     *
     * @param config
     */
    public void changeConstantConfiger(ConstantConfig config) {
        // Only the base path is copied, and only when it is non-null; every other field of the
        // argument is ignored. Example: an argument whose base path is null leaves the held config
        // unchanged, but still creates it if it was missing.
        this.config = getConstantConfiger();
        if (config.getBasePath() != null) {
            this.config.setBasePath(config.getBasePath());
        }
    }

    /**
     * 获取已经修改的配置
     *
     * @return
     */
    public ConstantConfig getConstantConfiger() {
        // Lazy creation means this never returns null. getConfig, by contrast, returns the field
        // as is and can return null if setConfig was given null.
        if (config == null) {
            config = new ConstantConfig();
        }
        return config;
    }

    public void setReLoginListener(ReLoginListener reLoginListener) {
        this.reLoginListener = reLoginListener;
    }

    public ReLoginListener getReLoginListener() {
        return reLoginListener;
    }

    public ConstantConfig getConfig() {
        return config;
    }

    public CancellationListener getCancellationListener() {
        return cancellationListener;
    }

    public void setConfig(ConstantConfig config) {
        this.config = config;
    }

    public void setCancellationListener(CancellationListener cancellationListener) {
        this.cancellationListener = cancellationListener;
    }

    /**
     * 配置IM内容
     */
    public void configIMContent() {
        // Set before EaseUI is initialised, so the handler is already in place if the 206 path
        // runs. The handler always returns false, and the caller ignores the result.
        setCancellationListener(new CancellationListener() {
            @Override
            public boolean doHandler(Object obj) {
                // The first argument, true, asks the SDK to unbind the device token on logout.
                // Progress and error callbacks are ignored; only success is logged.
                EMClient.getInstance().logout(true, new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        LogUtils.e("登录退出成功");
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
                return false;
            }
        });
        // Both values fall back to an empty string when the manifest meta-data is missing. The
        // check below then skips Mi push configuration.
        String miAppId = OsHelper.getMetaT(getApplicationContext(), MetaConstant.MI_PUSH_APP_ID, "");
        String miAppKey = OsHelper.getMetaT(getApplicationContext(), MetaConstant.MI_PUSH_APP_KEY, "");
        EMOptions options = new EMOptions();
        options.setRequireAck(false);
        // 设置是否自动登录
        options.setAutoLogin(false);
        // 小米推送
        if (StringUtil.isNotEmpty(miAppId) &&
                StringUtil.isNotEmpty(miAppKey) &&
                miAppId.length() > 3 &&
                miAppKey.length() > 3) {
            // Each value must be longer than three characters, and its first three characters are
            // dropped. Example: a 10-character value yields the last 7 characters.
            options.setMipushConfig(miAppId.substring(3), miAppKey.substring(3));
        }

        // 集成环信相关功能
        try {
            // Everything from here on sits in one try block. If init or any registration throws,
            // the stack trace is printed and the remaining callbacks are not registered.
            EaseUI.getInstance().init(this, options);

            EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
                @Override
                public void onConnected() {
                    // The only place the flag becomes true. It becomes false again only on error
                    // 206; other disconnect codes leave it as it was.
                    initializationIM = true;
                }

                @Override
                public void onDisconnected(int error) {
                    // 206：账号在其他设备登录
                    if (error == 206) {
                        initializationIM = false;
                        // The connection callback is not guaranteed to run on the main thread. The
                        // toast, activity clearing and startActivity are posted to the main
                        // looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(CDCloudApplication.getApplication(), getResources().getString(R.string.im_label_other_login));
                                //清空用户认证信息
                                PreferencesHelper.remove(CDCloudApplication.getApplication(), PreferencesConstant.KEY_PWD);
                                PreferencesHelper.remove(CDCloudApplication.getApplication(), PreferencesConstant.KEY_LOGINED_RESPONSE);
                                // Runs after the password and login response are removed, and
                                // before the activities are cleared.
                                if (getCancellationListener() != null) {
                                    getCancellationListener().doHandler(null);
                                }
                                ActivityManager.getInstance().unregisterAll();

                                Intent intent = new Intent();
                                intent.setClass(CDCloudApplication.getApplication(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // NEW_TASK is needed because the activity is started from the
                                // application context, not from an activity. CLEAR_TOP is added
                                // along with it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                CDCloudApplication.getApplication().startActivity(intent);
                            }
                        });
                    }
                }
            });

            // 后台发送广播
            EaseUI.getInstance().addMessageListener(new EaseUI.NewMessageListener() {
                @Override
                public void onNewMessageReceived(EMMessage message) {

                }

                @Override
                public void onNewMessageReceived(List<EMMessage> messages) {
                    // The broadcast carries no extras; receivers only learn that new messages
                    // arrived. It is sent before the notifier handles the same batch.
                    Intent intent = new Intent(ACTION_IM_MESSAGE_UPDATE);
                    sendBroadcast(intent);
                    EaseUI.getInstance().getNotifier().onNewMesg(messages);
                }
            });

            EaseUI.getInstance().setNotificationProvider(new EaseNotifier.EaseNotificationInfoProvider() {

                // Uses the message's "n" attribute as the title when it is non-empty. Otherwise it
                // returns null.
                @Override
                public String getTitle(EMMessage message) {
                    // you can update title here
                    String nick = message.getStringAttribute("n", null);
                    if (!TextUtils.isEmpty(nick)) {
                        return nick;
                    }

                    return null;
                }

                @Override
                public int getSmallIcon(EMMessage message) {
                    // you can update icon here
                    return isHighVersion() ? R.drawable.icon_notification_version : R.drawable.icon_new_logo;
                }

                @Override
                public String getDisplayedText(EMMessage message) {
                    return null;
                }

                @Override
                public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                    // Returns null when the messages come from more than one sender. For a single
                    // sender the text depends on the message type.
                    if (fromUsersNum > 1) {
                        return null;
                    }
                    String result = "";
                    // A text message with a non-empty "p_ID" attribute shows the integral label
                    // instead of its body. Other listed types map to fixed labels, and unlisted
                    // types such as video return the empty string set above.
                    if (message.getType() == EMMessage.Type.TXT) {
                        EMTextMessageBody body = (EMTextMessageBody) message.getBody();

                        String pID = message.getStringAttribute("p_ID", null);
                        boolean isIntegralMessage = !TextUtils.isEmpty(pID);
                        result = (isIntegralMessage) ? getResources().getString(R.string.im_label_type_integral) : body.getMessage();
                    } else if (message.getType() == EMMessage.Type.FILE) {
                        result = getResources().getString(R.string.im_label_type_file);
                    } else if (message.getType() == EMMessage.Type.IMAGE) {
                        result = getResources().getString(R.string.im_label_type_photo);
                    } else if (message.getType() == EMMessage.Type.LOCATION) {
                        result = getResources().getString(R.string.im_label_type_location);
                    } else if (message.getType() == EMMessage.Type.VOICE) {
                        result = getResources().getString(R.string.im_label_type_voice);
                    }
                    return result;
                }

                @Override
                public Intent getLaunchIntent(EMMessage message) {
                    // you can set what activity you want display when user click the notification
                    return SplashActivity.newIntent(CommonApplication.this, "2020002");
                }

                @Override
                public boolean isShowNotification(EMMessage message) {
                    // Shows every notification when no current IM user name is set. Otherwise it
                    // suppresses only messages whose sender equals that name.
                    if (TextUtils.isEmpty(NotificationUtil.CurrentIMUserName)) {
                        return true;
                    }
                    return (!NotificationUtil.CurrentIMUserName.equals(message.getFrom()));
                }
            });

            EaseUI.getInstance().setEmojiconInfoProvider(new EaseUI.EaseEmojiconInfoProvider() {
                @Override
                public EaseEmojicon getEmojiconInfo(String emojiconIdentityCode) {
                    // Does a linear scan of the whole emoji list on each call and returns the
                    // first entry with an equal identity code, or null if none matches.
                    for (EaseEmojicon emojicon : EaseEmojiGroupDatas.getData(getApplication()).getEmojiconList()) {
                        if (emojicon.getIdentityCode().equals(emojiconIdentityCode)) {
                            return emojicon;
                        }
                    }
                    return null;
                }

                @Override
                public Map<String, Object> getTextEmojiconMapping() {
                    //返回表情code 对应表情icon的map,按需提供
                    return null;
                }
            });

            EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
                @Override
                public EaseUser getUser(String username, EaseUserUtils.onLoadUserInfoListener listener) {
                    //获取头像和昵称
                    final EaseUser user = new EaseUser(username);
                    if (!TextUtils.isEmpty(username)) {
                        if (username.equals(EMClient.getInstance().getCurrentUser())) {
                            // The current user's avatar and name come from the locally stored user
                            // model. If that model is null, the user keeps only its username.
                            UserModel userModel = UserFactory.getCurUser(getApplication());
                            if (userModel != null) {
                                user.setAvatar(userModel.getPhotoUrl());
                                user.setNickname(userModel.getName());
                            }
                        } else if (username.equals("caidao_approval_admin")) {
                            // Here the avatar is a drawable resource id turned into a string, not
                            // a URL. Three fixed account names get built-in icons and labels.
                            user.setAvatar("" + R.drawable.icon_approval_app);
                            user.setNickname(getResources().getString(R.string.im_label_approval_common));
                        } else if (username.equals("caidao_notice_admin")) {
                            user.setAvatar("" + R.drawable.icon_notice_app);
                            user.setNickname(getResources().getString(R.string.im_label_system));
                        } else if (username.equals("caidao_notice_admin2")) {
                            user.setAvatar("" + R.drawable.icon_contract_app);
                            user.setNickname(getResources().getString(R.string.im_label_approval_common));
                        } else {
                            IMUserUtils.getContactsUserModel(getApplicationContext(), username, new IMUserUtils.ContactsUserListener() {
                                @Override
                                public void onSuccess(ContactsUserModel userModel) {
                                    // The listener is notified only when a non-null contact model
                                    // arrives. A null result leaves the user unfilled and sends no
                                    // notification.
                                    if (userModel != null) {
                                        user.setAvatar(userModel.getPhotoUrl());
                                        user.setNickname(userModel.getEmpName());
                                        if (listener != null) {
                                            listener.onLoadUserInfo(user);
                                        }
                                    }
                                }
                            });
                        }
                    }
                    return user;
                }

                @Override
                public EaseUser getUser(EMMessage message, String username) {
                    //获取头像和昵称
                    EaseUser user = new EaseUser(username);

                    String nickName = message.getStringAttribute("n", null);
                    String photoPath = message.getStringAttribute("p", null);
                    // Both the "n" and "p" attributes must be non-empty; otherwise the method
                    // returns null. The avatar is the base URL with the photo path appended.
                    if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(photoPath)) {
                        user.setAvatar(RetrofitManager.BASE_URL + photoPath);
                        user.setNickname(nickName);
                    } else {
                        return null;
                    }

                    return user;
                }

                @Override
                public String getGroupUrl(String groupId) {
                    // Example: group id 12 gives BASE_URL + "upload/photo/chatgroup/12.jpg?time="
                    // followed by the value DateFormatUtil builds from the current time, so the
                    // URL changes whenever that value changes.
                    return RetrofitManager.BASE_URL + String.format(GROUP_HEAD_IMAGE_URL, groupId) + "?time=" + DateFormatUtil.getFormatHourString(System.currentTimeMillis());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a constant true, so getSmallIcon always picks icon_notification_version.
     */
    public static boolean isHighVersion() {
        return true;
    }

    public boolean getInitializationIMStatus() {
        return initializationIM;
    }

    /**
     * Takes one untyped argument. The IM handler installed in configIMContent receives null, and
     * its boolean result is not read at the shown call site.
     */
    public static interface CancellationListener {
        public boolean doHandler(Object obj);
    }

    public static interface ReLoginListener {
        public void doHandler(Object obj);
    }
}

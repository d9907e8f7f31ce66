/*
 * Lets the user sign in or out by Wi-Fi. The screen fetches the current sign action and the
 * server's list of allowed access points, and enables the sign button only when the connected
 * BSSID matches an entry in that list. A Wi-Fi state receiver, a connectivity receiver and
 * onResume either redraw the view at once through configWifiView or start a scan. A scan spins a
 * view and polls from a background thread through mHandler until Wi-Fi settles as open or closed.
 * getSignType's success callback starts a one-second clock and then loads the list, and
 * configWifiResult does nothing until that list has arrived. Tapping the sign text submits the
 * BSSID and device id, then shows a result dialog whose dismissal closes the screen.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.WifiListAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.SignResult;
import com.selsalin.caidaocloud.enity.SignTypeInfo;
import com.selsalin.caidaocloud.enity.WifiModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.SignApiManager;
import com.selsalin.caidaocloud.ui.activity.sign.ApplySignModifyActivity;
import com.selsalin.caidaocloud.util.BarUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.WifiUtil;
import com.selsalin.caidaocloud.widget.SignResultTipsDialog;
import com.selsalin.caidaocloud.widget.datepicker.utils.Utils;
import com.renvitix.ad.base.helper.DeviceHelper;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wifi 签到
 */
public class WifiSignActivity extends BaseActivity implements View.OnClickListener {

    // 跳转到设置界面请求码
    private static final int REQUEST_CODE_OPEN_SETTING = 3;
    /**
     * Register types returned by the server. When the current type is IN, the title and button
     * offer sign-out; any other value, including a null response mapped to LEAVE, offers sign-in.
     */
    private static final int SIGN_TYPE_IN = 1;
    private static final int SIGN_TYPE_LEAVE = 2;
    private WifiUtil wifiUtil;
    private WifiListAdapter wifiListAdapter;
    private SignApiManager signApiManager;
    private ImageView mImageViewBack;
    private Button mButtonSettingWifi;
    private TextView mTextViewSsid;
    private TextView mTextViewBssid;
    private TextView textViewSign;
    private TextView textViewDate;
    private TextView textViewErrorTips;
    private TextView textViewTitle;
    private RecyclerView wifiRecyclerView;
    private List<WifiModel> wifiModels;
    private SignTypeInfo mSignTypeInfo;
    /**
     * BSSID seen at the last refresh, compared with the current one to detect a network change. It
     * stays null until first assigned.
     */
    private String lastBSSID;
    private View linearLayoutHeader;
    private ImageView imageViewNetWorkStatus;

    /**
     * Local clock millis taken when the sign type arrived; getCurrentDayString adds the time
     * elapsed since then to the server time.
     */
    private long lastTempTime;
    /**
     * Set once the allowed-list request succeeds, even if the list is empty; configWifiResult
     * returns early while it is false.
     */
    private boolean isLoadWifiList;
    /**
     * -1 means the sign type has not loaded yet; onResume requests it again while it remains -1.
     */
    private int signActionType = -1;
    /**
     * Last EXTRA_WIFI_STATE received, -1 before the first broadcast. Only a broadcast arriving
     * while it is still -1 can configure the view directly; later ones go through a scan unless
     * Wi-Fi is closed.
     */
    private int lastWifiStatus = -1;

    private LinearLayout mLinearLayoutRotation;
    private ObjectAnimator mRotationAnimator;
    private Timer mDateTipsTimer;
    /**
     * Loop flag read by the polling thread in mRunnable and cleared on the UI thread by mHandler
     * or onDestroy to end that loop.
     */
    private boolean isAnimationStart;

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_wifi_sign;
    }

    @Override
    protected boolean isLightMode() {
        return false;
    }

    @Override
    protected boolean isCloseFitSystemWindow() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toggleHeadToolBar(false);
        mTextViewSsid = (TextView) getViewById(R.id.wifi_sign_ssid);
        mTextViewBssid = (TextView) getViewById(R.id.wifi_sign_bssid);
        mImageViewBack = (ImageView) getViewById(R.id.wifi_sign_back);
        mButtonSettingWifi = (Button) getViewById(R.id.wifi_sign_setting_wifi);
        imageViewNetWorkStatus = (ImageView) getViewById(R.id.wifi_sign_network_status);
        textViewDate = (TextView) getViewById(R.id.wifi_sign_date);
        textViewErrorTips = (TextView) getViewById(R.id.wifi_sign_error);
        textViewSign = (TextView) getViewById(R.id.wifi_sign_signType);
        textViewTitle = (TextView) getViewById(R.id.wifi_sign_title);
        mLinearLayoutRotation = (LinearLayout) getViewById(R.id.wifi_sign_rotation);
        linearLayoutHeader = getViewById(R.id.wifi_sign_list_header);
        wifiRecyclerView = (RecyclerView) getViewById(R.id.wifi_sign_recyclerView);


        // The status icon starts disabled and is enabled only by configWifiResult when the current
        // BSSID matches a configured entry.
        imageViewNetWorkStatus.setEnabled(false);
        autoFitStatusBarHeight();


        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        wifiRecyclerView.setLayoutManager(layoutManager);
        wifiListAdapter = new WifiListAdapter();
        wifiRecyclerView.setAdapter(wifiListAdapter);
        // wifiReceiver lives for the whole activity and is unregistered in onDestroy, whereas
        // netWorkReceiver is paired with onResume and onPause.
        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));


        // On API levels above O, a missing LocationManager or a disabled GPS provider opens the
        // location settings and finishes this screen.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            checkGpsAndJumpSetting(this);
        }
        wifiUtil = new WifiUtil(getContext(), false);
        signApiManager = new SignApiManager(getContext());
        // The response arrives asynchronously; its callback goes on to start the clock and load
        // the allowed Wi-Fi list.
        getSignType();
        mImageViewBack.setOnClickListener(this);
        mButtonSettingWifi.setOnClickListener(this);
        textViewSign.setOnClickListener(this);
    }

    /**
     * The header's top padding is raised to at least the status bar height. For example, a padding
     * of 20 with a bar of 72 becomes 72, while a padding of 100 is left unchanged.
     */
    private void autoFitStatusBarHeight() {
        View view = getViewById(R.id.index_head_view);
        int paddingTop = view.getPaddingTop();
        int statusBarHeight = BarUtil.getStatusBarHeight(this);
        if (statusBarHeight > paddingTop)
            view.setPadding(view.getPaddingLeft(), statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
    }


    /**
     * 检查GPS是否打开，未打开则跳转到定位设置并关闭当前页面
     */
    private void checkGpsAndJumpSetting(final Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null || !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With Wi-Fi open and no remembered BSSID, or the same BSSID, the view is redrawn
        // directly. A different BSSID resets the labels, remembers the new one and scans. Closed
        // Wi-Fi shows the disconnected state, and any other state scans until Wi-Fi settles.
        if (wifiUtil.isWifiOpen() && lastBSSID == null) {
            configWifiView(true);
        } else if (wifiUtil.isWifiOpen() && lastBSSID.equals(wifiUtil.getBSSID())) {
            configWifiView(true);
        } else if (wifiUtil.isWifiOpen() && !lastBSSID.equals(wifiUtil.getBSSID())) {
            imageViewNetWorkStatus.setEnabled(false);
            textViewSign.setVisibility(View.GONE);
            textViewDate.setVisibility(View.GONE);
            mTextViewSsid.setText(getResources().getString(R.string.sign_wifi_no_connect));
            mTextViewBssid.setText(getResources().getString(R.string.sign_wifi_no_ssid));
            lastBSSID = wifiUtil.getBSSID();
            startScanWifiStatus(mLinearLayoutRotation);
        } else if (wifiUtil.isWifiClose()) {
            configWifiView(false);
        } else {
            startScanWifiStatus(mLinearLayoutRotation);
        }
        // Registered on every resume so that onPause can unregister it.
        registerReceiver(netWorkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (-1 == signActionType) {
            getSignType();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (netWorkReceiver != null) {
            unregisterReceiver(netWorkReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag lets the polling loop exit after its current sleep, and removing the
        // handler's messages drops any pending ticks.
        isAnimationStart = false;
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (null != wifiReceiver) {
            unregisterReceiver(wifiReceiver);
        }
        if (null != mDateTipsTimer) {
            mDateTipsTimer.cancel();
        }
        super.onDestroy();
    }

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closed Wi-Fi redraws as disconnected at once. The first broadcast seen with Wi-Fi
            // open redraws as connected, and every other case starts a scan that waits for a
            // settled state.
            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                if (wifiUtil.isWifiClose()) {
                    configWifiView(false);
                } else if (wifiUtil.isWifiOpen() && lastWifiStatus == -1) {
                    configWifiView(true);
                } else {
                    startScanWifiStatus(mLinearLayoutRotation);
                }
                lastWifiStatus = wifiState;
            }
        }
    };
    private BroadcastReceiver netWorkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only when no BSSID has been remembered yet or the BSSID has changed. It hides
            // the sign controls, stores the new BSSID and scans again.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && (TextUtils.isEmpty(lastBSSID) || !lastBSSID.equals(wifiUtil.getBSSID()))) {
                textViewSign.setVisibility(View.GONE);
                textViewDate.setVisibility(View.GONE);
                mTextViewSsid.setText(getResources().getString(R.string.sign_wifi_no_connect));
                mTextViewBssid.setText(getResources().getString(R.string.sign_wifi_no_ssid));
                lastBSSID = wifiUtil.getBSSID();
                startScanWifiStatus(mLinearLayoutRotation);
            }
        }
    };


    /**
     * On success it stores the info, derives signActionType, records lastTempTime and sets the
     * title. It then starts the clock and requests the allowed list, in that order.
     */
    public void getSignType() {
        signApiManager.getRegisterAction(new HttpCallBack<SignTypeInfo>() {
            @Override
            public void onSuccessful(SignTypeInfo mSignTypeInfo) {
                WifiSignActivity.this.mSignTypeInfo = mSignTypeInfo;
                if (mSignTypeInfo == null) {
                    signActionType = SIGN_TYPE_LEAVE;
                } else {
                    signActionType = mSignTypeInfo.getRegisterType();
                }
                // Recorded together with the server's current time so that the displayed clock can
                // advance from it.
                lastTempTime = System.currentTimeMillis();
                if (signActionType == SIGN_TYPE_IN) {
                    textViewTitle.setText(getResources().getString(R.string.sign_wifi_sign_out));
                } else {
                    textViewTitle.setText(getResources().getString(R.string.sign_wifi_sign_in));
                }
                // Each call schedules another repeating task on the shared Timer.
                refreshSignDateTips();
                getWifiSignDeviceList();
            }

            @Override
            public void onError(String error) {
                ToastUtil.show(getContext(), error);
            }
        });
    }

    /**
     * A null or empty list shows the "not configured" tip. Otherwise the current BSSID is compared
     * with each model's BSSID by exact string equality. The first match shows the sign button and
     * date and enables the icon; if nothing matches, the tip depends on whether Wi-Fi is open.
     */
    private void configWifiResult() {
        if (!isLoadWifiList) {
            return;
        }
        if (wifiModels == null || wifiModels.size() == 0) {
            textViewErrorTips.setVisibility(View.VISIBLE);
            imageViewNetWorkStatus.setEnabled(false);
            textViewErrorTips.setText(getResources().getString(R.string.sign_wifi_no_config));
            return;
        }
        for (int i = 0; i < wifiModels.size(); i++) {
            WifiModel model = wifiModels.get(i);
            if (wifiUtil.getBSSID().equals(model.getBssid())) {
                textViewSign.setVisibility(View.VISIBLE);
                textViewDate.setVisibility(View.VISIBLE);
                textViewErrorTips.setVisibility(View.GONE);
                imageViewNetWorkStatus.setEnabled(true);
                textViewSign.setText(signActionType == SIGN_TYPE_IN ? getResources().getString(R.string.sign_label_click_sign_out) : getResources().getString(R.string.sign_label_click_sign_in));
                return;
            }
        }
        textViewDate.setVisibility(View.GONE);
        textViewSign.setVisibility(View.GONE);
        textViewErrorTips.setVisibility(View.VISIBLE);
        imageViewNetWorkStatus.setEnabled(false);
        textViewErrorTips.setText(wifiUtil.isWifiOpen() ? getResources().getString(R.string.sign_wifi_no_correct) : getResources().getString(R.string.sign_wifi_no_connect));

    }

    /**
     * The flag is set before the thread starts so that the loop runs. Each call starts its own
     * polling thread.
     */
    private void startScanWifiStatus(final View waitView) {
        isAnimationStart = true;
        startRotationAnimation(waitView);
        new Thread(mRunnable).start();
    }

    /**
     * An existing animator that is not running is restarted. A running or missing one is replaced
     * by a new animator on waitView, which turns 360 degrees every 4000 ms at constant speed and
     * repeats without end.
     */
    private void startRotationAnimation(final View waitView) {
        if (mRotationAnimator != null && !mRotationAnimator.isRunning()) {
            mRotationAnimator.start();
        } else {
            if (mRotationAnimator != null)
                mRotationAnimator.end();
            mRotationAnimator = ObjectAnimator.ofFloat(waitView, "rotation", 0.0f, 360.0f);
            mRotationAnimator.setDuration(4000);//设置动画时间
            mRotationAnimator.setInterpolator(new LinearInterpolator());//动画时间线性渐变
            mRotationAnimator.setRepeatCount(ValueAnimator.INFINITE);//无限循环
            mRotationAnimator.start();
        }
    }

    /**
     * end() jumps the animation to its final value of 360 degrees, which looks the same as the
     * starting angle.
     */
    private void cancelAnimation() {
        if (mRotationAnimator != null)
            mRotationAnimator.end();//取消动画
    }

    /**
     * Each label falls back to its placeholder string when the view is disconnected or the value
     * is empty. The connected path defers to configWifiResult and remembers the BSSID; the
     * disconnected path disables signing and shows the no-connection tip.
     */
    private void configWifiView(boolean isConnected) {
        mTextViewSsid.setText(isConnected && !TextUtils.isEmpty(wifiUtil.getSSID()) ? wifiUtil.getSSID() : getResources().getString(R.string.sign_wifi_no_connect));
        mTextViewBssid.setText(isConnected && !TextUtils.isEmpty(wifiUtil.getBSSID()) ? wifiUtil.getBSSID() : getResources().getString(R.string.sign_wifi_no_ssid));
        if (isConnected) {
            configWifiResult();
            lastBSSID = wifiUtil.getBSSID();
            return;
        }
        imageViewNetWorkStatus.setEnabled(false);
        textViewErrorTips.setVisibility(View.VISIBLE);
        textViewSign.setVisibility(View.GONE);
        textViewDate.setVisibility(View.GONE);
        textViewErrorTips.setText(getResources().getString(R.string.sign_wifi_no_connect));
    }

    /**
     * The task runs on the Timer's thread every 1000 ms with no initial delay, so the label update
     * is posted to the UI thread. The text changes only after the sign info has been loaded.
     */
    private void refreshSignDateTips() {
        if (mDateTipsTimer == null)
            mDateTipsTimer = new Timer();
        mDateTipsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSignTypeInfo != null) {
                            textViewDate.setText(getCurrentDayString());
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Uses the server time in seconds multiplied by 1000, plus the local millis elapsed since
     * lastTempTime. For example, a server time of 1,000,000 s with 5,000 ms elapsed gives
     * 1,000,005,000 ms. The local clock is used instead when the info is null or its time is 0.
     */
    public String getCurrentDayString() {
        long currentThreadTimeMillis = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");

        long currentHasTime = 0;
        if (mSignTypeInfo != null && mSignTypeInfo.getCurrentTime() != 0) {
            currentHasTime = mSignTypeInfo.getCurrentTime() * 1000L + (currentThreadTimeMillis - lastTempTime);
        } else {
            currentHasTime = System.currentTimeMillis();
        }
        return formatter.format(currentHasTime);
    }


    @Override
    public void onClick(View v) {
        // The back button closes the screen, the settings button opens the system Wi-Fi settings,
        // and the sign text submits.
        switch (v.getId()) {
            case R.id.wifi_sign_back:
                finish();
                break;
            case R.id.wifi_sign_setting_wifi:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.wifi_sign_signType:
                submitWifiSign();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: Wi-Fi must be open, repeat taps are ignored, and Utils must allow a
     * sign at this time. A null success result is routed to onError, so the progress indicator is
     * dismissed and a toast is shown. The sign time is saved only for a non-null result.
     */
    private void submitWifiSign() {
        if (!wifiUtil.isWifiOpen()) {
            ToastUtil.show(getContext(), getResources().getString(R.string.sign_wifi_open));
            return;
        }
        if (Utils.isDoubleClick(textViewSign)) return;
        if (!Utils.isCanSignInTime(getContext())) {
            ToastUtil.show(getContext(), getContext().getResources().getString(R.string.sign_label_time_limit));
            return;
        }
        signApiManager.showProgress(getResources().getString(R.string.common_label_submit_ing));
        String deviceId = DeviceHelper.getLocalDeviceId(getContext());
        signApiManager.wifiSign(wifiUtil.getBSSID(), deviceId, new HttpCallBack<SignResult>() {
            @Override
            public void onSuccessful(SignResult mSignResultInfo) {
                signApiManager.dismissProgress();
                if (mSignResultInfo != null) {
                    Utils.saveCurrentSignTime(getContext());
                    showSignResultDialog(mSignResultInfo);
                } else {
                    onError("unKnow error");
                }
            }

            @Override
            public void onError(String error) {
                signApiManager.dismissProgress();
                ToastUtil.show(getContext(), error);
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the user leaves through its callbacks. Dismissing it
     * finishes this activity, and the item action opens ApplySignModifyActivity with the same
     * result.
     */
    private void showSignResultDialog(final SignResult mSignResultInfo) {
        SignResultTipsDialog dialog = SignResultTipsDialog.newInstance(mSignResultInfo);
        dialog.setCancelable(false);
        dialog.setOnSignResultCallBack(new SignResultTipsDialog.SignResultCallBack() {
            @Override
            public void onDismissCallBack() {
                finish();
            }

            @Override
            public void onDealResultItem() {
                ActivityHelper.startActivity(getContext(), ApplySignModifyActivity.newIntent(getContext(), mSignResultInfo));
            }
        });
        dialog.show(getSupportFragmentManager(), "showSignTips");
    }


    /**
     * A non-empty list shows the header, fills the adapter and replaces wifiModels; an empty or
     * null list only hides the header. Both cases mark the list as loaded and re-evaluate the
     * match, whereas an error leaves isLoadWifiList false.
     */
    private void getWifiSignDeviceList() {
        signApiManager.getWifiList(new HttpCallBack<List<WifiModel>>() {
            @Override
            public void onSuccessful(List<WifiModel> list) {
                if (list != null && list.size() > 0) {
                    linearLayoutHeader.setVisibility(View.VISIBLE);
                    wifiListAdapter.setWifiListData(list);
                    wifiModels = list;
                } else {
                    linearLayoutHeader.setVisibility(View.GONE);
                }
                isLoadWifiList = true;
                configWifiResult();
            }

            @Override
            public void onError(String error) {
                ToastUtil.show(getContext(), error);
            }
        });
    }


    /**
     * Sleeps one second before each message, so the first check of the Wi-Fi state happens a
     * second after the scan starts. Ticks repeat while the flag stays true.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                while (isAnimationStart) {
                    Thread.sleep(1000);
                    mHandler.sendEmptyMessage(1);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Created in a field initializer with no Looper, so it runs on the thread that constructs the
     * activity. On message 1, once Wi-Fi reports open or closed, it stops the polling loop and the
     * animation and redraws the view; otherwise the ticks continue.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && (wifiUtil.isWifiClose() || wifiUtil.isWifiOpen())) {
                isAnimationStart = false;
                cancelAnimation();
                if (wifiUtil.isWifiOpen()) {
                    configWifiView(true);
                } else if (wifiUtil.isWifiClose()) {
                    configWifiView(false);
                }
            }
        }
    };

}

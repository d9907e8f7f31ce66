/*
 * Scans for Bluetooth LE advertisements, keeps only iBeacon devices whose UUID matches the one the
 * server configures, lists them, and submits a check-in for the device the user taps. On start and
 * on each pull-to-refresh, the server's check-in type info is loaded first, then the beacon UUID,
 * and only then does scanning begin, because the scan filter needs that UUID. Scan results arrive
 * on the scanner callback and are pushed to the adapter on the UI thread. The time the list first
 * becomes non-empty and the time the server info arrived are shared between the tip, clock and
 * check-in code to judge staleness and show server time.
 */
package com.selsalin.caidaocloud.ui.activity.fieldsign.ibeacon;

import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.BlueSignResult;
import com.selsalin.caidaocloud.enity.SignResult;
import com.selsalin.caidaocloud.enity.SignTypeInfo;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.SignApiManager;
import com.selsalin.caidaocloud.ui.activity.sign.ApplySignModifyActivity;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;
import com.selsalin.caidaocloud.widget.SignResultTipsDialog;
import com.selsalin.caidaocloud.widget.datepicker.utils.Utils;
import com.renvitix.ad.base.helper.DeviceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: 这里对于 iBeacon 设备的扫描筛选
 */
public class BlueSignNewActivity extends BaseActivity {
    /**
     * Request code for the system enable-Bluetooth dialog; onActivityResult matches it to restart
     * scanning once the user accepts.
     */
    public static final int BLE_REQUEST_CODE = 4;
    private MyRefreshLayout myRefreshLayout;
    private RecyclerView mRecyclerView;
    private View progressLayout;
    private ImageView mImageViewProgress;
    private TextView mTextViewTips, mSystemTimeView;
    private ObjectAnimator mProgressAnimation;
    private BluetoothLeDeviceStore mDeviceStore;
    private BluetoothLeScanner mScanner;
    private BlEAdapter mBlEAdapter;
    private BlueSignModule mBlueSignModule;
    /**
     * Server-supplied beacon configuration; null or an empty UUID means no scan result is ever
     * accepted.
     */
    private BlueSignResult mSignResult;
    private SignApiManager signApiManager;

    /**
     * Created lazily by refreshSignDateTips and cancelled in onDestroy.
     */
    private Timer mDateTipsTimer;
    /**
     * 服务器时间
     */
    private SignTypeInfo mSignTypeInfo;

    //上次成功扫描到的时间和之前记录时间
    private long lastSystemTime, lastTempTime;

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_blue_sign;
    }

    /**
     * Finds the views, wires scanner, store and adapter to one shared BlueSignModule, then starts
     * the server-info, UUID and scan chain through getRegisterAction.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        myRefreshLayout = (MyRefreshLayout) getViewById(R.id.sign_blue_refreshLayout);
        mRecyclerView = (RecyclerView) getViewById(R.id.sign_blue_RecycleView);
        mImageViewProgress = (ImageView) getViewById(R.id.blue_sign_progress);
        progressLayout = getViewById(R.id.blue_sign_tips_content);
        mTextViewTips = (TextView) getViewById(R.id.sign_blue_tips);
        mSystemTimeView = (TextView) getViewById(R.id.sign_system_time);

        mDeviceStore = new BluetoothLeDeviceStore();
        mBlueSignModule = new BlueSignModule(this);
        mScanner = new BluetoothLeScanner(mLeScanCallback, mBlueSignModule);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBlEAdapter = new BlEAdapter(-1, mBlueSignModule);

        // A tap checks in only if it is not a double click and the current time falls inside the
        // allowed check-in window; otherwise a time-limit toast is shown.
        mBlEAdapter.setBlueSignClickListener(new BlueSignClickListener() {
            @Override
            public void onClickBlueSign(IBeaconDevice iBeaconDevice) {
                if (!Utils.isDoubleClick(mRecyclerView)) {
                    if (Utils.isCanSignInTime(getContext())) {
                        blueSignRegister(iBeaconDevice);
                    } else {
                        ToastUtil.show(getContext(), getContext().getResources().getString(R.string.sign_label_time_limit));
                    }
                }
            }
        });
        setHeadTitle(getResources().getString(R.string.sign_label_blue_sign));
        // Refresh stops the running scan and reloads everything from the server, which restarts
        // scanning on success; the refresh indicator is cleared after 3000 ms whatever the
        // outcome.
        myRefreshLayout.setOnRefreshListener(() -> {
            stopScan();
            getRegisterAction();
            myRefreshLayout.postDelayed(() -> myRefreshLayout.setRefreshStatus(false), 3000L);
        });
        signApiManager = new SignApiManager(getContext());
        getRegisterAction();
    }

    /**
     * Scans only when Bluetooth is on and the device supports BLE; otherwise asks the user to
     * enable Bluetooth and relies on onActivityResult to call back here.
     */
    private void startScan() {
        boolean isOnBluetooth = mBlueSignModule.isBluetoothOn();
        boolean isSupportBLE = mBlueSignModule.isSupportBLE(this);

        // The store is cleared on every start, so devices from an earlier scan never survive a
        // restart.
        mDeviceStore.clear();
        if (isOnBluetooth && isSupportBLE) {
            mScanner.scanLeDevice(-1, true);
            configBlueDeviceTips(true, null);
        } else {
            //弹出窗口 提示开启蓝牙
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBtIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);//广播蓝牙
            startActivityForResult(enableBtIntent, BLE_REQUEST_CODE);//300秒或更长时间
        }
    }

    /* 返回处理 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted enable request restarts scanning; a refusal leaves the screen idle.
        if (resultCode == RESULT_OK && requestCode == BLE_REQUEST_CODE) {//点击了确定
            startScan();
        }
    }

    private void stopScan() {
        mScanner.scanLeDevice(-1, false);
    }

    //获取蓝牙扫描结果
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        // Runs on the scanner's callback thread, so any UI work must be posted to the UI thread
        // further down.
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            BluetoothLeDevice bluetoothLeDevice = new BluetoothLeDevice(device, rssi, scanRecord, System.currentTimeMillis());
            //获取BeaconType类型
            BeaconType beaconType = BeaconUtils.getBeaconType(bluetoothLeDevice);
            // Non-iBeacon advertisements are only logged and never reach the list.
            if (beaconType == BeaconType.IBEACON) {//只显示IBeacon
                doFilterDevice(bluetoothLeDevice);
            } else {
                System.out.println("other device:" + JSON.toJSONString(beaconType));
            }
        }
    };

    /**
     * 筛选ibeacon设备
     */
    private void doFilterDevice(BluetoothLeDevice bluetoothLeDevice) {
        // A device is kept only when its iBeacon UUID equals the configured UUID in lower case;
        // each match rebuilds the whole list from the store and replaces the adapter data.
        if (bluetoothLeDevice != null) {
            if (mSignResult != null && !TextUtils.isEmpty(mSignResult.getUuid())) {
                IBeaconDevice iBeaconDevice = new IBeaconDevice(bluetoothLeDevice);
                //信号已uuid匹配到同一个设备 然后添加
                if (iBeaconDevice.getUUID().equals(mSignResult.getUuid().toLowerCase())) {
                    mDeviceStore.addDevice(bluetoothLeDevice);
                    List<IBeaconDevice> mList = new ArrayList<>();
                    for (BluetoothLeDevice device : mDeviceStore.getDeviceList()) {
                        mList.add(new IBeaconDevice(device));
                        //按照信号的强弱降序 显示
                        Collections.sort(mList, new DistanceCompare());
                    }
                    // The adapter and tip views are touched only here on the UI thread, since this
                    // method is called from the scan callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBlEAdapter.setDeviceData(mList);
                            configBlueDeviceTips(false, null);
                        }
                    });
                }
            }
        }
    }

    /**
     * Orders devices by getAccuracy ascending; the difference is cast to int, so values less than
     * 1 apart compare as equal, e.g. 1.2 and 1.9 give 0.
     */
    private class DistanceCompare implements Comparator<IBeaconDevice> {
        @Override
        public int compare(IBeaconDevice obj1, IBeaconDevice obj2) {
            return (int) (obj1.getAccuracy() - obj2.getAccuracy());
        }
    }

    /**
     * The rotation animator is built once and reused; repeated calls while it runs do not restart
     * it.
     */
    private void startProgressAnimation() {
        progressLayout.setVisibility(View.VISIBLE);
        mImageViewProgress.setVisibility(View.VISIBLE);
        if (mProgressAnimation == null) {
            mProgressAnimation = ObjectAnimator.ofFloat(mImageViewProgress, "rotation", 0f, 360f);
            mProgressAnimation.setRepeatCount(ObjectAnimator.INFINITE);
            mProgressAnimation.setInterpolator(new LinearInterpolator());
            mProgressAnimation.setDuration(1000L);
        }
        if (!mProgressAnimation.isRunning()) {
            mProgressAnimation.start();
        }
    }

    private void cancelProgressAnimation() {
        mImageViewProgress.setVisibility(View.GONE);
        if (mProgressAnimation != null) {
            mProgressAnimation.cancel();
        }
    }

    /**
     * With an empty list, shows the spinning progress and either the given message or the default
     * scanning tip; with devices, stops the spinner, starts the server clock and shows the tip
     * plus a plural count.
     */
    private void configBlueDeviceTips(boolean isOnScan, String message) {
        int itemCount = mBlEAdapter.getItemCount();
        // lastSystemTime is set only while it is 0 and the list is non-empty, so it records when a
        // device first appeared, not the latest sighting; blueSignRegister resets it to 0.
        if (lastSystemTime == 0L) {
            lastSystemTime = itemCount > 0 ? System.currentTimeMillis() : 0L;
        }
        mImageViewProgress.setVisibility(isOnScan ? View.VISIBLE : View.GONE);
        if (itemCount <= 0) {
            startProgressAnimation();
            mTextViewTips.setText(TextUtils.isEmpty(message) ? getResources().getString(R.string.sign_blue_scan) : message);
        } else {
            cancelProgressAnimation();
            refreshSignDateTips();
            String tips = getResources().getString(R.string.sign_blue_scan);
            // The item count is passed twice: once to pick the plural form, once as the format
            // argument.
            String countTips = getResources().getQuantityString(R.plurals.sign_blue_scan_count, itemCount, itemCount);
            mTextViewTips.setText(tips + countTips);
        }
    }

    /**
     * Each call schedules a task that fires immediately and then every 1000 ms, updating the clock
     * only after server info has arrived.
     */
    private void refreshSignDateTips() {
        if (mDateTipsTimer == null) {
            mDateTipsTimer = new Timer();
        }
        mDateTipsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSignTypeInfo != null) {
                            mSystemTimeView.setVisibility(View.VISIBLE);
                            mSystemTimeView.setText(getResources().getString(R.string.sign_label_system_time) + "：" + getCurrentDayString());
                        }
                    }
                });
            }
        }, 0L, 1000L);
    }

    /**
     * Shows server time advanced by local elapsed time: if the server sent T seconds and 5000 ms
     * have passed since lastTempTime, the result is T*1000+5000 ms; without server time the local
     * clock is used.
     */
    public String getCurrentDayString() {
        long mCurrentMillis = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
        long timestamp = mSignTypeInfo != null && mSignTypeInfo.getCurrentTime() != 0
                ? mSignTypeInfo.getCurrentTime() * 1000L + (mCurrentMillis - lastTempTime)
                : System.currentTimeMillis();
        return dateFormat.format(timestamp);
    }

    /**
     * 蓝牙设备打卡
     */
    private void blueSignRegister(IBeaconDevice iBeaconDevice) {
        //当前时间和上次成功扫描到的设备的时间差
        final long temp = System.currentTimeMillis() - lastSystemTime;
        // If more than 120000 ms passed since a device first appeared, the list is treated as
        // stale: it is cleared, the timestamp reset and a fresh scan started instead of checking
        // in.
        if (temp > 120000L) {//超过两分钟
            ToastUtil.show(getContext(), getContext().getResources().getString(R.string.sign_blue_invalid));
            mBlEAdapter.setDeviceData(Collections.emptyList());
            configBlueDeviceTips(true, null);
            lastSystemTime = 0L;
            startScan();
            return;
        }
        // The check-in sends the beacon UUID, major and minor together with this phone's device
        // id.
        String uuid = iBeaconDevice.getUUID();//设备uuid
        //获取手机的设备号
        String deviceNo = DeviceHelper.getLocalDeviceId(getContext());
        String majorVal = String.valueOf(iBeaconDevice.getMajor());
        String minorVal = String.valueOf(iBeaconDevice.getMinor());
        signApiManager.showProgress(getResources().getString(R.string.common_label_submit_ing));
        signApiManager.signBlueRegister(uuid, deviceNo, majorVal, minorVal, new HttpCallBack<SignResult>() {
            @Override
            public void onSuccessful(SignResult signResult) {
                signApiManager.dismissProgress();
                if (signResult != null) {
                    // The check-in time is saved only when a result object is returned; a null
                    // body goes through onError instead.
                    Utils.saveCurrentSignTime(getContext());
                    showSignResultDialog(signResult);
                } else {
                    onError("unKnow error");
                }
            }

            @Override
            public void onError(String message) {
                signApiManager.dismissProgress();
                ToastUtil.show(getContext(), message);
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the user leaves only through its callbacks.
     */
    private void showSignResultDialog(SignResult signResult) {
        SignResultTipsDialog mSignResultTipsDialog = SignResultTipsDialog.newInstance(signResult);
        mSignResultTipsDialog.setCancelable(false);
        mSignResultTipsDialog.setOnSignResultCallBack(new SignResultTipsDialog.SignResultCallBack() {
            @Override
            public void onDismissCallBack() {
                // Closing the result dialog also closes this screen.
                finish();
            }

            @Override
            public void onDealResultItem() {
                // Lets the user open a correction request for this check-in result.
                ActivityHelper.startActivity(getContext(), ApplySignModifyActivity.newIntent(getContext(), signResult));
            }
        });
        mSignResultTipsDialog.show(getSupportFragmentManager(), "showSignTips");
    }

    /**
     * 获取打卡类型信息
     */
    private void getRegisterAction() {
        // Guards against use before initView has created the manager.
        if (signApiManager == null) {
            signApiManager = new SignApiManager(this);
        }
        signApiManager.getRegisterAction(new HttpCallBack<SignTypeInfo>() {
            @Override
            public void onSuccessful(SignTypeInfo signTypeInfo) {
                // lastTempTime marks when server time arrived; getCurrentDayString adds the local
                // time elapsed since then.
                mSignTypeInfo = signTypeInfo;
                lastTempTime = System.currentTimeMillis();
                mRecyclerView.setAdapter(mBlEAdapter);
                // A null info falls back to register type 1.
                if (mSignTypeInfo == null) {
                    mBlEAdapter.setRegisterType(1);
                } else {
                    mBlEAdapter.setRegisterType(signTypeInfo.getRegisterType());
                }
                getIBeaconUuid();
            }

            @Override
            public void onError(String message) {
                configBlueDeviceTips(false, message);
                ToastUtil.show(getContext(), message);
            }
        });
    }

    /**
     * 获取beacon的uuid
     */
    private void getIBeaconUuid() {
        // On success the UUID is stored here and in the shared module; a null result also leads to
        // scanning, but doFilterDevice then accepts no device.
        signApiManager.getIBeaconUuid2(new HttpCallBack<BlueSignResult>() {
            @Override
            public void onSuccessful(BlueSignResult signResult) {
                mSignResult = signResult;
                mBlueSignModule.setBlueSignResult(signResult);
                if (mSignResult != null && TextUtils.isEmpty(signResult.getUuid())) {
                    configBlueDeviceTips(false, getResources().getString(R.string.sign_blue_device_empty));
                } else {
                    //拿到后开始扫描
                    startScan();
                }
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(getContext(), message);
                // A failure leaves scanning stopped and shows a configuration error tip instead.
                configBlueDeviceTips(false, getResources().getString(R.string.sign_blue_error_config));
            }
        });
    }

    /**
     * Cancels the clock timer and stops scanning so neither keeps running after the screen is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDateTipsTimer != null) mDateTipsTimer.cancel();
        stopScan();
    }

    /**
     * Implemented in initView and handed to the adapter, which calls it when a listed device is
     * tapped.
     */
    public interface BlueSignClickListener {
        /**
         * ble设备打卡
         *
         * @param iBeaconDevice
         */
        void onClickBlueSign(IBeaconDevice iBeaconDevice);
    }

}

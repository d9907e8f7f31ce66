/*
 * Scans a QR code with the camera and turns it into a sign-in request. A decoded string is parsed
 * as JSON into RegisterRecordModel, checked for address, uuid, latitude and longitude, stamped
 * with this device's id and sent through SignApiManager. A successful reply opens a result dialog
 * whose dismissal closes the screen, while an invalid code or a failed request restarts spotting
 * so the user can scan again. The camera preview follows onStart and onStop, and the scan view is
 * released in onDestroy.
 */
package com.selsalin.caidaocloud.ui.activity.sign;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.alibaba.fastjson.JSON;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.RegisterRecordModel;
import com.selsalin.caidaocloud.enity.SignResult;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.SignApiManager;
import com.selsalin.caidaocloud.util.ObjectUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.SignResultTipsDialog;
import com.renvitix.ad.base.helper.DeviceHelper;
import com.lidroid.xutils.util.LogUtils;

public class QRScanSignActivity extends BaseActivity implements QRCodeView.Delegate {
    private ZXingView mZXingView;

    private SignApiManager signApiManager;

    @Override
    protected int getInflaterViewId() {
        return R.layout.layout_twodimcode;
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        handleDecodeResult(result);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        LogUtils.e("open camera error");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.sign_label_code));
        mZXingView = (ZXingView) findViewById(R.id.zxingview);
        mZXingView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        // Spotting is restarted on every start because recognition is not running after
        // startCamera alone.
        mZXingView.startSpotAndShowRect(); // 显示扫描框
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    //震动提示
    private void vibrate() {
        try {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // 200 ms pulse; any failure here is printed and does not stop the scan result being
            // handled.
            vibrator.vibrate(200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //二维码解析
    protected void handleDecodeResult(String result) {
        RegisterRecordModel scanRegisterData = null;
        // A parse exception only shows a toast; scanRegisterData stays null, so the check below
        // restarts spotting.
        try {
            scanRegisterData = JSON.parseObject(result, RegisterRecordModel.class);
        } catch (Exception e) {
            ToastUtil.show(getContext(), "二维码无效，请重新扫描");
        }
        // Any missing field restarts spotting silently, with no toast, and no request is sent.
        if (scanRegisterData == null || ObjectUtil.isEmpty(scanRegisterData.getRegAddr(), scanRegisterData.getUuid())
                || TextUtils.isEmpty(scanRegisterData.getLat()) || TextUtils.isEmpty(scanRegisterData.getLng())) {
            mZXingView.startSpotAndShowRect();
        } else {
            // The device id is written into the model so the request reads it back from the same
            // object.
            scanRegisterData.setMobDeviceNum(DeviceHelper.getLocalDeviceId(this));

            // Created on first valid scan and reused for later scans on this screen.
            if (signApiManager == null) {
                signApiManager = new SignApiManager(getContext());
            }
            signApiManager.showProgress();
            signApiManager.scanCodeRegister(scanRegisterData.getRegAddr(), scanRegisterData.getLng(), scanRegisterData.getLat(),
                    scanRegisterData.getMobDeviceNum(), scanRegisterData.getUuid(), new HttpCallBack<SignResult>() {
                        @Override
                        public void onSuccessful(SignResult signResult) {
                            signApiManager.dismissProgress();
                            if (signResult != null) {
                                showSignResultDialog(signResult);
                            } else {
                                // A null reply is routed through onError, so the user gets the
                                // same toast and rescan as a failed request.
                                this.onError("unKnow error");
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            signApiManager.dismissProgress();
                            ToastUtil.showCustomerToast(getContext(), msg);
                            // Spotting is restarted after a failed request, so a new scan can be
                            // attempted without leaving the screen.
                            mZXingView.startSpotAndShowRect();
                        }
                    });
        }
    }

    private void showSignResultDialog(SignResult model) {
        final SignResultTipsDialog samplingDealDialog = SignResultTipsDialog.newInstance(model);
        // Not cancelable, so the screen only closes through the dialog's dismiss callback.
        samplingDealDialog.setCancelable(false);

        samplingDealDialog.setOnSignResultCallBack(new SignResultTipsDialog.SignResultCallBack() {
            @Override
            public void onDismissCallBack() {
                finish();
            }

            @Override
            public void onDealResultItem() {
                // Opens the modify screen with the same result; this activity stays open until the
                // dialog is dismissed.
                ActivityHelper.startActivity(getContext(), ApplySignModifyActivity.newIntent(getContext(), model));
            }
        });
        samplingDealDialog.show(getSupportFragmentManager(), "showSignTips");
    }


}

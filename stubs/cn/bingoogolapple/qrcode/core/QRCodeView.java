// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode), not served by any registry here: scanner view without a camera; pictures handed to decodeQRCode take the place of camera frames.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫码视图：startSpotAndShowRect 后，decodeQRCode 识别出的第一个结果交给 Delegate，然后停止识别
 */
public abstract class QRCodeView extends View {

    private Delegate mDelegate;
    private boolean mSpotting;
    private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(4);
        mRectPaint.setColor(0xFF0F8EE9);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** 没有摄像头预览 */
    public void startCamera() {
    }

    /**
     * Only ends spotting and removes the frame; BGAQRCode's stopCamera also closes the camera
     * preview, and this stub has no camera.
     */
    public void stopCamera() {
        mSpotting = false;
        invalidate();
    }

    /** 开始识别并显示扫描框 */
    public void startSpotAndShowRect() {
        mSpotting = true;
        invalidate();
    }

    public void onDestroy() {
        mDelegate = null;
    }

    /** 识别一张图片（代替摄像头的一帧），识别中且有结果时回调 onScanQRCodeSuccess */
    public void decodeQRCode(Bitmap bitmap) {
        if (!mSpotting) {
            return;
        }
        String result = processBitmapData(bitmap);
        if (result != null && mDelegate != null) {
            mSpotting = false;
            invalidate();
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    /** 识别失败返回null */
    protected abstract String processBitmapData(Bitmap bitmap);

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSpotting) {
            int size = Math.min(getWidth(), getHeight()) * 2 / 3;
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;
            canvas.drawRect(left, top, left + size, top + size, mRectPaint);
        }
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}

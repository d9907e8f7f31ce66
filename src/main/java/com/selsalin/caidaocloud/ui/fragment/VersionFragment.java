/*
 * Shows the app's version and build, a link that opens the privacy statement, and a QR code with
 * the app logo in its centre. initContainerView fills the labels and starts createQrCodeBitmap.
 * That method runs createCode on an io thread to encode a fixed download link, then sets the
 * result on the ImageView from the main thread. The bitmap is also kept in qrCodeBitmap so that
 * onDestroy can recycle it. showProgress lazily builds a single ProgressHUD and reuses it on later
 * calls.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.widget.AdvanceWebActivity;
import com.selsalin.caidaocloud.widget.dialog.ProgressHUD;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.renvitix.ad.base.helper.ActivityHelper;
import com.renvitix.ad.base.helper.OsHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Hashtable;

/**
 * @desc : 二维码
 */
public class VersionFragment extends BaseFragment {

    /**
     * The fixed download link that gets encoded into the QR image.
     */
    private static final String LINK_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.selsalin.caidaocloud#opened";
    private ProgressHUD mProgressHUD;
    private Bitmap qrCodeBitmap;
    private ImageView imageViewQRCode;
    /**
     * Half the side of the centre square that the logo replaces. Because createCode uses strict
     * bounds, 25 gives 49 pixels per side, which fits inside the 50-pixel scaled logo.
     */
    private static final int IMAGE_HALF_WIDTH = 25;

    public static VersionFragment newInstance() {
        Bundle args = new Bundle();
        VersionFragment fragment = new VersionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_version_message;
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        imageViewQRCode = getViewById(R.id.fragment_version_QRCode);
        TextView version = getViewById(R.id.fragment_version_message);
        // Produces text such as "For Android V" plus the version name, then "build" plus the
        // version code.
        version.setText("For Android V" + OsHelper.getVersionName(getActivity()) +
                " " + "build " + OsHelper.getVersionCode(getActivity()));
        TextView ruleTerms = getViewById(R.id.fragment_version_rule);
        createQrCodeBitmap();
        ruleTerms.setOnClickListener(v -> {
            // The privacy statement is HTML from a string resource and opens in AdvanceWebActivity
            // under the privacy-statement title.
            String html = getResources().getString(R.string.privacy_agreement_content);
            ActivityHelper.startActivity(getContext(), AdvanceWebActivity.newIntent(getContext(), null, getResources().getString(R.string.login_label_privacy_statement), html));
        });
    }

    private void createQrCodeBitmap() {
        // Emits at most one bitmap and never completes. On a WriterException nothing is emitted
        // and the ImageView stays empty.
        Observable.create((ObservableEmitter<Bitmap> emitter) -> {
            Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_new_logo);
            try {
                qrCodeBitmap = createCode(LINK_URL, logoBitmap, BarcodeFormat.QR_CODE);
                emitter.onNext(qrCodeBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> imageViewQRCode.setImageBitmap(qrCodeBitmap));
    }

    /**
     * @param msg 进度框的信息
     */
    public void showProgress(String msg) {
        // The HUD is built once and reused. When msg is empty the previous label is kept.
        if (mProgressHUD == null) {
            mProgressHUD = ProgressHUD.create(getContext())
                    .setStyle(ProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setDimAmount(0.5f);
        }
        if (!TextUtils.isEmpty(msg)) {
            mProgressHUD.setLabel(msg);
        }
        // Shows the HUD only when it is not already visible, so repeated calls do not stack.
        if (mProgressHUD != null && !mProgressHUD.isShowing()) {
            mProgressHUD.show();
        }
    }

    /**
     * Scales the logo to 50x50 and encodes the contents as UTF-8 into a matrix requested at
     * 400x400. It paints set modules opaque black and overwrites the centre square with logo
     * pixels.
     */
    public Bitmap createCode(String contents, Bitmap inlaidLogo, BarcodeFormat format) throws WriterException {
        Matrix m = new Matrix();
        int inlaidWidth = 50;
        // The scale is set per axis, so any logo becomes 50x50 regardless of aspect. For example,
        // a 200x100 logo gets sx 0.25 and sy 0.5.
        float sx = (float) inlaidWidth / inlaidLogo.getWidth();
        float sy = (float) inlaidWidth / inlaidLogo.getHeight();
        m.setScale(sx, sy);// 设置缩放信息
        //将logo图片按martix设置的信息缩放
        inlaidLogo = Bitmap.createBitmap(inlaidLogo, 0, 0, inlaidLogo.getWidth(), inlaidLogo.getHeight(), m, false);

        MultiFormatWriter writer = new MultiFormatWriter();
        Hashtable<EncodeHintType, String> hst = new Hashtable<>();
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");// 设置字符编码
        BitMatrix matrix = writer.encode(contents, format, 400, 400, hst);
        // The size is read back from the matrix rather than assumed to be the requested 400.
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        // For a 400-wide matrix, halfW is 200, so the logo covers columns 176 through 224.
        int halfW = matrixWidth / 2;
        int halfH = matrixHeight / 2;

        int[] pixels = new int[matrixWidth * matrixHeight];// 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息

        // Inside the centre square, pixel (x, y) takes logo pixel (x − halfW + 25, y − halfH +
        // 25). For example, x 176 maps to logo column 1 and x 224 to column 49.
        for (int y = 0; y < matrixHeight; y++) {
            for (int x = 0; x < matrixWidth; x++) {
                //中心左右上下IMAGE_HALF_WIDTH个像素点的范围内放置logo
                if (x > halfW - IMAGE_HALF_WIDTH && x < halfW + IMAGE_HALF_WIDTH
                        && y > halfH - IMAGE_HALF_WIDTH && y < halfH + IMAGE_HALF_WIDTH) {
                    //该位置用于存放图片信息
                    //记录图片每个像素信息
                    pixels[y * matrixWidth + x] = inlaidLogo.getPixel(x - halfW
                            + IMAGE_HALF_WIDTH, y - halfH + IMAGE_HALF_WIDTH);

                } else {
                    // Pixels outside the square whose module is unset keep the array default of 0,
                    // which is fully transparent in ARGB, so the code has no background fill.
                    if (matrix.get(x, y)) {
                        pixels[y * matrixWidth + x] = 0xff000000;
                    }
                }
            }
        }
        // ARGB_8888 keeps the alpha channel, so those transparent pixels stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the pixel memory once the fragment is destroyed and clears the field, so the
        // bitmap is not recycled a second time.
        if (qrCodeBitmap != null && !qrCodeBitmap.isRecycled()) {
            qrCodeBitmap.recycle();
            qrCodeBitmap = null;
        }
    }
}

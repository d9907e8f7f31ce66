/*
 * Sends HTTP requests through the shared HttpManager to the configured base path and turns the
 * JSON "status" field of each response into success or failure callbacks. Before sending, the
 * upload methods and postMvc fill the errorTip map on first use, check the network, settle on an
 * HttpHelperOpt and may show a loading ProgressDialog. Where getToken is called, the stored login
 * token is put into the "token_id" header. SUCCESS goes to onSuccess and every other status goes
 * to onFail, after which the dialog is dismissed. The dialog and the Handler that drives it are
 * static, so all requests share one loading indicator.
 */
package com.selsalin.caidaocloud.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.application.CommonApplication;
import com.selsalin.caidaocloud.constant.PreferencesConstant;
import com.selsalin.caidaocloud.util.ObjectUtil;
import com.selsalin.caidaocloud.util.StringUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.renvitix.ad.base.constant.HttpResultStateConstant;
import com.renvitix.ad.base.helper.DeviceHelper;
import com.renvitix.ad.base.helper.PreferencesHelper;
import com.renvitix.ad.base.inter.MvcCallback;
import com.renvitix.ad.base.manager.HttpManager;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Http请求帮助类
 */
public class HttpHelper {

    /**
     * One dialog is shared by every request; it is assigned only inside Runnables posted to
     * handler and is null when nothing is showing.
     */
    private static ProgressDialog progressDialog;
    /**
     * syncGet sets this key to null when the response body is empty.
     */
    public static final String DATA = "data";

    public interface MutiMvcCallback {

    }

    /**
     * Builds the URL as base path plus mvc, adds the token header when one is stored, and parses
     * the returned body as JSON.
     */
    public static JSONObject syncGet(String mvc, JSONObject param, Context context) {
        JSONObject parseJSObject = null;
        String token = getToken(context);
        if (token != null)
            HttpManager.getInstance().putHeader("token_id", token);
        String res = HttpManager.getInstance().syncGet(CommonApplication.getApplication().getConstantConfiger().getBasePath() + mvc, param);
        // An empty body gives an object with "data" set to null instead of a null result, so
        // callers can always read DATA from it.
        if (StringUtil.isEmpty(res)) {
            parseJSObject = new JSONObject();
            parseJSObject.put(DATA, null);
        } else {
            parseJSObject = JSON.parseObject(res);
        }

        return parseJSObject;
    }

    public static HttpHandler<File> downLoadFile(String url, String path, RequestCallBack<File> callBack) {
        return HttpManager.getInstance().download(url, path, callBack);
    }

    /**
     * Passes a null opt, so the upload defaults apply: the loading dialog and toasts are both on.
     */
    public static void upload(String appPath, String[] filePaths, String filedName, final MvcCallback callback, Context context) {
        upload(context, appPath, filePaths, filedName, callback, null);
    }

    /**
     * Created lazily in show() with the no-argument constructor, which binds it to the Looper of
     * the first thread that shows a dialog; that thread must have a Looper.
     */
    private static Handler handler;

    public static void upload(final Context context, String appPath, String filedName, String filePath, final MvcCallback callback, final HttpHelperOpt fOpt) {
        // errorTip is static and is filled the first time any request method finds it empty.
        if (errorTip.isEmpty())
            initErrorTip();

        if (!DeviceHelper.isNetworkNormal(context)) {
            // No dialog has been shown yet, so returning here needs no dismiss; the message passed
            // to onFail is null.
            callback.onFail(HttpResultStateConstant.NETWORK_ERROR, null);
            return;
        }

        final HttpHelperOpt opt;
        // With no opt, uploads turn both the loading dialog and toasts on, unlike a fresh
        // HttpHelperOpt, whose loading flag is false.
        if (fOpt == null) {
            opt = new HttpHelperOpt();
            opt.setShowLoading(true);
            opt.setShowToast(true);
        } else {
            // The caller's own object is used directly, so changes made to it in the callback
            // below remain visible to the caller.
            opt = fOpt;
        }

        if (opt.isShowLoading()) {
            show(context, "文件上传中...");
        }

        // A null field name is sent as "files".
        HttpManager.getInstance().upload(CommonApplication.getApplication().getConstantConfiger().getBasePath() + appPath, filePath, (filedName == null) ? "files" : filedName,
                new MvcCallback() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        // fastjson's getIntValue returns 0 when "status" is absent, so such a body
                        // is matched against the constants as 0.
                        int status = result.getIntValue("status");
                        if (status == HttpResultStateConstant.SUCCESS)
                            callback.onSuccess(result);
                        else if (status == HttpResultStateConstant.SESSION_LOST) {//session失效
                            // Turns the toast on for an expired session even if the caller turned
                            // toasts off; on a caller-supplied opt the flag stays changed
                            // afterwards.
                            opt.setShowToast(true);
                            notifyError(status, "登录已失效.");
                        } else if (status == HttpResultStateConstant.FAIL) {//接口返回异常
                            notifyError(status, result.getString("message"));
                        } else {
                            // For an unrecognised status, the whole response, serialized back to
                            // JSON, becomes the error message.
                            notifyError(status, JSON.toJSONString(result));
                        }

                        // Runs after the callback in every branch, so the dialog is still open
                        // while the callback executes.
                        dismiss(context);

                    }

                    @Override
                    public void onFail(int state, String msg) {
                        notifyError(state, msg);
                        dismiss(context);

                    }

                    private void notifyError(int state, String msg) {
                        // The toast shows the errorTip text when msg matches a key exactly, e.g.
                        // "Not Found", and otherwise shows msg itself; onFail always receives the
                        // raw msg.
                        if (opt.isShowToast() && !com.renvitix.ad.base.widget.util.StringUtil.isNullOrEmpty(msg))
                            ToastUtil.show(context, errorTip.containsKey(msg) ? errorTip.get(msg)
                                    : msg);
                        callback.onFail(state, msg);

                    }
                });

    }

    /**
     * Multi-file counterpart of the upload above; it also puts the token header before sending.
     */
    public static void upload(final Context context, String appPath, String[] filePaths, String filedName, final MvcCallback callback,
                              final HttpHelperOpt fOpt) {
        if (errorTip.isEmpty())
            initErrorTip();

        if (!DeviceHelper.isNetworkNormal(context)) {
            callback.onFail(HttpResultStateConstant.NETWORK_ERROR, null);
            return;
        }
        final HttpHelperOpt opt;
        if (fOpt == null) {
            opt = new HttpHelperOpt();
            opt.setShowLoading(true);
            opt.setShowToast(true);
        } else {
            opt = fOpt;
        }

        if (opt.isShowLoading()) {
            show(context, "文件上传中...");
        }

        String token = getToken(context);
        if (token != null)
            HttpManager.getInstance().putHeader("token_id", token);

        HttpManager.getInstance().mutlImgUpload(CommonApplication.getApplication().getConstantConfiger().getBasePath() + appPath, filePaths, (filedName == null) ? "files" : filedName,
                new MvcCallback() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        int status = result.getIntValue("status");
                        if (status == HttpResultStateConstant.SUCCESS)
                            callback.onSuccess(result);
                        else if (status == HttpResultStateConstant.SESSION_LOST) {//session失效
                            opt.setShowToast(true);
                            notifyError(status, "登录已失效.");
                        } else if (status == HttpResultStateConstant.FAIL) {//接口返回异常
                            notifyError(status, result.getString("message"));
                        } else {
                            notifyError(status, JSON.toJSONString(result));
                        }

                        dismiss(context);

                    }

                    @Override
                    public void onFail(int state, String msg) {
                        notifyError(state, msg);
                        dismiss(context);

                    }

                    private void notifyError(int state, String msg) {
                        if (opt.isShowToast() && !com.renvitix.ad.base.widget.util.StringUtil.isNullOrEmpty(msg))
                            ToastUtil.show(context, errorTip.containsKey(msg) ? errorTip.get(msg)
                                    : msg);
                        callback.onFail(state, msg);

                    }
                });
    }


    public static void postMvc(Context context, Object[][] datas, final MutiMvcCallback callback,
                               final HttpHelperOpt fOpt) {

    }

    /**
     * Uses a default HttpHelperOpt: no loading dialog, toasts on, and no timeout override.
     */
    public static void postMvc(Context context, String mvc, JSONObject param, final MvcCallback callback) {
        postMvc(context, mvc, param, callback, null);
    }

    public static void postMvc(Context context, String mvc, JSONObject param, final MvcCallback callback, final HttpHelperOpt fOpt) {
        // A null finalUrl makes the full method fall back to the configured base path.
        postMvc(context, null, mvc, param, callback, fOpt);
    }

    public static void postMvc(final Context context, String finalUrl, String mvc, JSONObject param, final MvcCallback callback,
                               HttpHelperOpt fOpt) {
        if (errorTip.isEmpty())
            initErrorTip();

        // The URL is finalUrl + mvc with no separator added, e.g. "a/" and "b" give "a/b".
        if (finalUrl == null)
            finalUrl = CommonApplication.getApplication().getConstantConfiger().getBasePath();

        if (fOpt == null) {
            fOpt = new HttpHelperOpt();
        }

        if (!DeviceHelper.isNetworkNormal(context)) {
            // With no network, the message comes from resources and is toasted only when showToast
            // is on; no dialog has been shown at this point.
            String msg = context.getResources().getString(R.string.common_error_network);
            if (fOpt.isShowToast())
                ToastUtil.show(context, msg);
            callback.onFail(HttpResultStateConstant.NETWORK_ERROR, msg);
            return;
        }

        // The loading and toast flags are copied into a new opt, so this request never changes the
        // caller's HttpHelperOpt.
        final HttpHelperOpt opt = new HttpHelperOpt();
        opt.setShowLoading(fOpt.isShowLoading());
        opt.setShowToast(fOpt.isShowToast());
        if (opt.isShowLoading()) {
            show(context, context.getResources().getString(R.string.common_label_loading));
        }
        // This snapshot is handed to the re-login listener when the session is lost; its url field
        // holds only the mvc path, without the base URL.
        final RequestModel r = new RequestModel(context, mvc, param, callback, opt);

        HttpManager.HttpManagerCfg cfg = null;
        // -1 means no override: cfg stays null and is passed to HttpManager as null.
        if (fOpt.getTimeout() != -1) {
            cfg = new HttpManager.HttpManagerCfg();
            cfg.setTimeout(fOpt.getTimeout());
        }

        String token = getToken(context);
        if (token != null)
            HttpManager.getInstance().putHeader("token_id", token);
        HttpManager.getInstance().postMvc(finalUrl + mvc, param, new MvcCallback() {

            @Override
            public void onSuccess(JSONObject result) {
                int status = result.getIntValue("status");
                if (status == HttpResultStateConstant.SUCCESS)
                    callback.onSuccess(result);
                else if (status == HttpResultStateConstant.SESSION_LOST) {//session失效
                    // On session loss, the re-login listener, if one is registered, receives the
                    // request snapshot, and the caller's onFail still runs afterwards with an
                    // expiry message.
                    CommonApplication.ReLoginListener listener = CommonApplication.getApplication().getReLoginListener();
                    if (listener != null) {
                        listener.doHandler(r);
                    }
                    notifyError(status, "登录过期,请尝试重新进入.");
                } else if (status == HttpResultStateConstant.FAIL) {//接口返回异常
                    notifyError(status, result.getString("message"));
                } else {
                    notifyError(status, JSON.toJSONString(result));
                }

                dismiss(context);

            }

            @Override
            public void onFail(int state, String msg) {
                notifyError(state, msg);
                dismiss(context);

            }

            // Only forwards to the callback, so postMvc toasts nothing for server or transport
            // errors; only the no-network case above shows a toast.
            private void notifyError(int state, String msg) {
                callback.onFail(state, msg);

            }
        }, cfg);

    }


    /**
     * Holds one postMvc request's inputs; it is built before sending and passed to the
     * ReLoginListener when the session is lost.
     */
    public static class RequestModel {
        private Context context;
        private String url;
        private JSONObject params;
        private MvcCallback callback;
        private HttpHelperOpt opt;


        public RequestModel(Context context, String url, JSONObject params,
                            MvcCallback callback, HttpHelperOpt opt) {
            super();
            this.context = context;
            this.url = url;
            this.params = params;
            this.callback = callback;
            this.opt = opt;
        }

        public Context getContext() {
            return context;
        }

        public String getUrl() {
            return url;
        }

        public JSONObject getParams() {
            return params;
        }

        public MvcCallback getCallback() {
            return callback;
        }

        public HttpHelperOpt getOpt() {
            return opt;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setParams(JSONObject params) {
            this.params = params;
        }

        public void setCallback(MvcCallback callback) {
            this.callback = callback;
        }

        public void setOpt(HttpHelperOpt opt) {
            this.opt = opt;
        }

    }

    public static class HttpHelperOpt {
        /**
         * -1 means no timeout override; postMvc copies any other value into an HttpManagerCfg.
         */
        private int timeout = -1;
        /**
         * Defaults are no loading dialog and toasts on; the upload methods switch loading on only
         * when they are given no opt.
         */
        private boolean showLoading = false;
        private boolean showToast = true;

        public boolean isShowLoading() {
            return showLoading;
        }

        public boolean isShowToast() {
            return showToast;
        }

        public void setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
        }

        public void setShowToast(boolean showToast) {
            this.showToast = showToast;
        }

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

    }

    /**
     * A dialog that is still showing is queued for dismissal first. Both Runnables go to the same
     * handler in order, so the old dialog is closed before the new one is assigned.
     */
    private static void show(Context context, final String msg) {
        if (handler == null)
            handler = new Handler();
        if (progressDialog != null)
            dismiss(context);
        handler.post(new Runnable() {


            public void run() {
                // Runs on the handler's thread; context has to be able to host a dialog, such as
                // an Activity.
                progressDialog = ProgressDialog.show(context, null, msg);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        });
    }

    private static void dismiss(final Context context) {
        // handler is non-null whenever this holds, because progressDialog is set only inside a
        // Runnable posted by show(), which creates handler first.
        if (progressDialog != null) {
            handler.post(new Runnable() {

                public void run() {

                    // Checked again when the Runnable runs, because an earlier queued dismiss may
                    // already have cleared the dialog.
                    if (progressDialog == null)
                        return;
                    progressDialog.cancel();
                    progressDialog.dismiss();
                    progressDialog = null;

                }
            });
        }
    }

    private static String getToken(Context context) {
        // The saved login response is a JSON string; an absent or unparsable value yields a null
        // token, and callers then put no header.
        String logined = PreferencesHelper.getString(context, PreferencesConstant.KEY_LOGINED_RESPONSE, null);
        JSONObject jo = null;
        if (!ObjectUtil.isEmpty(logined)) {
            try {
                jo = JSON.parseObject(logined);
            } catch (Exception e) {
                // 登录信息无法解析时视为无token
            }
        }
        String token = null;
        if (jo != null) {
            token = jo.getString("token_id");
        }
        return token;
    }

    /**
     * Maps exact raw error messages to display text; it is static and filled once, by the first
     * request that finds it empty.
     */
    private static Map<String, String> errorTip = new HashMap<String, String>();

    private static void initErrorTip() {
        errorTip.put("Not Found", "服务器异常(404)");
        errorTip.put("NullPoint Exception", "服务器异常(null point)");
        errorTip.put("java.net.SocketTimeoutException", "网络连接超时");
        errorTip.put("Internal Server Error", "服务器异常(500)");
    }

}

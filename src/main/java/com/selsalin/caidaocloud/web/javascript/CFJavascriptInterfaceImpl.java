/*
 * Bridge object injected into a fragment's WebView. It lets page JavaScript open native
 * activities, fragments and new web windows, check GPS and Bluetooth, store preferences, show
 * toasts, set titles and post HTTP requests. Replies go back by loading "javascript:" URLs that
 * call page functions with a JSON payload carrying the caller's uid. Native events come in through
 * fireListener, which looks up the listener that addListener stored under the event name. Work
 * that touches the UI is posted to a Handler bound to the thread that built the bridge, because
 * WebView calls @JavascriptInterface methods on a background thread.
 */
package com.selsalin.caidaocloud.web.javascript;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.application.CommonApplication;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.helper.HttpHelper;
import com.selsalin.caidaocloud.helper.model.TbarViewModel;
import com.selsalin.caidaocloud.util.ObjectUtil;
import com.selsalin.caidaocloud.util.SysUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.web.CWebActivity;
import com.selsalin.caidaocloud.web.OnlyWebFragment;
import com.renvitix.ad.base.constant.HttpResultStateConstant;
import com.renvitix.ad.base.fragment.BWebFragment;
import com.renvitix.ad.base.helper.DeviceHelper;
import com.renvitix.ad.base.helper.FileHelper;
import com.renvitix.ad.base.helper.PreferencesHelper;
import com.renvitix.ad.base.helper.inter.OnIntentListener;
import com.renvitix.ad.base.inter.JavaScriptInterface;
import com.renvitix.ad.base.inter.MvcCallback;
import com.renvitix.ad.base.manager.HttpManager;
import com.renvitix.ad.base.web.JavaScriptListenerInterface;
import com.renvitix.ad.base.widget.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * 采选平台页面hybrid-java交互类Fragment 方式
 */
public class CFJavascriptInterfaceImpl implements JavaScriptInterface {
    /**
     * Key in a JSON argument that names a broadcast action the page wants relayed back to it;
     * addBroadcastSupport reads it.
     */
    private final String KEY_ACTION = "__action_";
    /**
     * If this key is present in startActivity's JSON, the call uses startActivityForResult, with
     * the key's integer value as the request code.
     */
    private final String KEY_REQUESTCODE = "__requestcode_";

    /**
     * Bound to the looper of the constructing thread; every postDelayed in this class runs its UI
     * work there.
     */
    protected Handler $handler;
    /**
     * Holds one listener per event name; a later addListener for the same name replaces the
     * earlier one.
     */
    private Hashtable<String,JavaScriptListenerInterface> tables = new Hashtable<>();
    /**
     * Actions that already have a receiver registered by this bridge, so a repeated call with the
     * same action does not register another one.
     */
    HashMap<String,Boolean> broadcastReceiverMap = new HashMap<>(); // 注册广播的action记录

    private BWebFragment fragment;
    /**
     * Extra parameters given through setParams and read back by page script through getParams;
     * null until set.
     */
    private String params;// js扩展参数

    public CFJavascriptInterfaceImpl(BWebFragment fragment) {
        this.fragment = fragment;
        $handler = new Handler();
    }

    /**
     * 获取当前页面可访问路径
     *
     * @return {String} path
     */
    @JavascriptInterface
    public String getCurrentPath() {
        // Returns the configured base path synchronously; getBasePath(String) sends the same value
        // asynchronously.
        return getBasePath();
     }

    /**
     * 以新窗口方式打开url
     *
     * @param url    地址
     * @param json 请用Json传递
     */
    @JavascriptInterface
    public void startCWebActivity(final String url, final String json) {
        // Opens CWebActivity with back navigation allowed. Above API level 17 the decoded JSON is
        // appended as a query: url "a.html" with json "%7B%7D" gives "a.html?params={}". On older
        // levels the URL stays bare, and "params=..." travels in the separate
        // key_webview_url_params extra.
        ActivityHelper.startActivity(getActivity(), CWebActivity.class, new OnIntentListener() {
            @Override
            public void doCreate(Intent intent) {
                try {
                    intent.putExtra("__back_allow_", true);
                    if (DeviceHelper.getSdkVersion() > 17) {
                        intent.putExtra("__url_", url + "?params=" + URLDecoder.decode(json, "UTF-8"));
                    } else {
                        intent.putExtra("__url_", url);
                        intent.putExtra("key_webview_url_params", "params=" + URLDecoder.decode(json, "UTF-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                }
            }
        });
    }

    /**
     * 启动原生activity
     *
     * @param activityName 启动类名
     * @param jsonStr      动态属性，需要传参数时传值，不需要则不传
     */
    @JavascriptInterface
    public void startActivity(final String activityName, String jsonStr) {
        try {
            // The broadcast relay for an optional __action_ is registered before the native screen
            // is started.
            addBroadcastSupport(jsonStr);

            final JSONObject jsonObj = JSON.parseObject(jsonStr);
            String title = jsonObj.getString("title");
            Boolean canBack = jsonObj.getBoolean("canBack");
            TbarViewModel tm = null;
            // A title builds a toolbar model, and canBack defaults to true when absent. For
            // example, {"title":"A"} gives a bar with back enabled, while no title passes a null
            // model.
            if (!ObjectUtil.isEmpty(title)) {
                tm = new TbarViewModel(title, canBack != null ? canBack : true);
            }

            OnIntentListener onIntentListener = new OnIntentListener() {
                @Override
                public void doCreate(Intent intent) {
                    // title and canBack went into the toolbar. doIntent copies every other key
                    // into the Intent, including __requestcode_, __uid_ and __action_.
                    jsonObj.remove("title");
                    jsonObj.remove("canBack");
                    doIntent(intent, jsonObj);
                }
            };
            if (jsonObj.containsKey(KEY_REQUESTCODE)) {// 有requestcode
                // Registered under "onActivityResult". It reads the result Intent from index 2 of
                // the fired array and copies its extras into an "extra" JSON string. It then calls
                // Hoo.bridge.uri.fireResultListener with the request's __uid_ so the page can
                // match the reply to its call.
                addListener("onActivityResult", new JavaScriptListenerInterface() {
                    @Override
                    public void doListener(Object[] objs) {
                        JSONObject result = new JSONObject();
                        Intent data = (Intent) objs[2];

                        result.put("__uid_", jsonObj.get("__uid_"));
                        JSONObject bundleObj;
                        if (data != null) {
                            Bundle bundle = data.getExtras();
                            bundleObj = new JSONObject();
                            if (bundle != null) {
                                for (String key : bundle.keySet()) {
                                    bundleObj.put(key, bundle.get(key));
                                }
                            }
                            result.put("extra", bundleObj.toJSONString());
                        }
                        getFragment().getWebView().loadUrl("javascript:Hoo.bridge.uri.fireResultListener(" + result.toJSONString() + ")");
                    }
                });
                // The page-supplied class name is resolved with Class.forName. An unknown name
                // raises ClassNotFoundException, which is only printed, and no screen opens.
                ActivityHelper.startActivityForResult(getFragment(), Class.forName(activityName), jsonObj.getIntValue(KEY_REQUESTCODE), tm, onIntentListener);
            } else {
                ActivityHelper.startActivity(getActivity(), Class.forName(activityName), tm, onIntentListener);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动原生fragment
     *
     * @param activityName      承载的activity类名
     * @param fragmentClassName fragment类名
     * @param jsonStr           动态属性，需要传参数时传值，不需要则不传
     */
    @JavascriptInterface
    public void startFragment(final String activityName, final String fragmentClassName, String jsonStr) {
        // The toolbar model and Intent extras are handled the same way as in startActivity.
        final JSONObject jsonObj = JSON.parseObject(jsonStr);
        String title = jsonObj.getString("title");
        Boolean canBack = jsonObj.getBoolean("canBack");
        TbarViewModel tm = null;
        if (!ObjectUtil.isEmpty(title)) {
            tm = new TbarViewModel(title, canBack != null ? canBack : true);
        }

        OnIntentListener onIntentListener = new OnIntentListener() {
            @Override
            public void doCreate(Intent intent) {
                jsonObj.remove("title");
                jsonObj.remove("canBack");
                doIntent(intent, jsonObj);
            }
        };
        try {
            addBroadcastSupport(jsonStr);
            // A start happens only when __requestcode_ is absent and activityName equals one of
            // the two single-fragment host names; any other input starts nothing.
            if (!jsonObj.containsKey(KEY_REQUESTCODE)) {
                // The host name picks which ActivityHelper launcher wraps the fragment class.
                if ("com.company.module.common.activity.BSingleCFrgmentActivity".equals(activityName)) {
                    ActivityHelper.startBSingleCFrgmentActivity(getActivity(), Class.forName(fragmentClassName), tm, onIntentListener);
                }else if("com.company.module.common.activity.BSingleFrgmentActivity".equals(activityName)){
                    ActivityHelper.startBSingleFrgmentActivity(getActivity(), Class.forName(fragmentClassName), tm, onIntentListener);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断GPS是否启用
     *
     * @return {boolean} true开启/false关闭
     */
    @JavascriptInterface
    public boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so location that is on for the network provider alone
        // still gives false.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 打开定位设置页面
     */
    @JavascriptInterface
    public void openLocation() {
        // Opens the system location settings; the page gets no report of what the user chose.
        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        getActivity().startActivity(settingsIntent);
    }

    /**
     * 判断蓝牙是否启用
     *
     * @return {boolean} true 开启/false关闭
     */
    @JavascriptInterface
    public boolean isBlueToothEnabled() {
        BluetoothManager manager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = manager.getAdapter();
        // Returns true only if the device declares Bluetooth LE, an adapter exists and it is
        // switched on.
        boolean isSupportBlueTooth = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        return isSupportBlueTooth && bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * 打开蓝牙
     */
    @JavascriptInterface
    public void openBlueTooth() {
        BluetoothManager manager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = manager.getAdapter();
        // A null adapter gets a toast. An adapter that is already on leads to no action, and a
        // disabled one triggers the system enable request.
        if (bluetoothAdapter == null) {
            ToastUtil.show(getActivity(), "系统暂不支持蓝牙功能.");
        }else if(!bluetoothAdapter.isEnabled()) {
            // 请求开启蓝牙
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            getActivity().startActivity(discoverableIntent);
        }
    }

    // ----------- 以上为自定义api ------------
    public Activity getActivity(){
        // Fragment.getActivity is null once the fragment is detached; of the callers here, only
        // setTitleDelayed checks for that.
        return fragment.getActivity();
    }

    public BWebFragment getFragment() {
        return fragment;
    }

    /**
     * 存储与本地(setItem)
     *
     * @param key   键
     * @param value 值
     */
    @JavascriptInterface
    public void setItem(String key, String value) {
        // Stored through PreferencesHelper under the page's own key; getItem reads it back.
        PreferencesHelper.put(getActivity(), key, value);
    }

    /**
     * 获取本地键值(getItem)
     *
     * @param key 键
     * @return String 值
     */
    @JavascriptInterface
    public String getItem(String key) {
        // Values come back through String.valueOf, so a stored non-string gives its text form and
        // a missing key gives null to JavaScript.
        Object value = PreferencesHelper.get(getActivity(), key);
        String result = null;
        if (value != null) {
            result = String.valueOf(value);
        }
        return result;
    }

     /**
     * 显示提示
     *
     * @param text 提示内容
     */
    @JavascriptInterface
    public void showToast(final String text) {
        // The 1 ms post moves the toast off the WebView's bridge thread and onto the handler's
        // thread.
        $handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(getActivity(), text);
            }
        }, 1);
    }

    @JavascriptInterface
    public void toast(final String jsonStr) {
        // The JSON is parsed on the calling thread, and only its "content" field is shown.
        final JSONObject jsonObj = JSONObject.parseObject(jsonStr);
        $handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(getActivity(), jsonObj.getString("content"));
            }
        }, 1);

    }


    /**
     * 设置标题
     *
     * @param title 标题
     * @param delayMillis 延时ms
     */
    @SuppressLint("NewApi")
    @JavascriptInterface
    public void setTitleDelayed(final String title, long delayMillis) {
        $handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                 // The activity may be gone by the time the delay expires, so a null activity
                 // skips the title.
                 if (getActivity()!= null){
                    getActivity().setTitle(title);
                }
            }
        }, delayMillis);
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    @JavascriptInterface
    public void setTitle(String title) {
        // setTitle always waits a fixed 50 ms before applying the title.
        setTitleDelayed(title, 50);
    }

    /**
     * 对应的文件是否存在
     *
     * @param fileName 文件路径
     * @return boolean 是否存在  true/false
     */
    @JavascriptInterface
    public boolean exists(String fileName) {
        // 去掉本地资源前缀
        fileName = fileName.replace("file:///android_asset/", "");
        return FileHelper.exists(getActivity(), fileName);
    }

    /**
     * 获取扩展js参数
     * @return
     */
    @JavascriptInterface
    public String getParams(){
        return params;
    }

    /**
     * 设置扩展js参数
     */
    @Override
    public void setParams(String params) {
        this.params = params;
    }

    /**
     * 添加监听器
     * @param eventName 监听器名称
     * @param jsl 监听器执行
     */
    @Override
    public void addListener(String eventName,JavaScriptListenerInterface jsl){
        tables.put(eventName, jsl);
    }

    /**
     * 触发监听器
     * @param eventName 监听器名称
     */
    @Override
    public void fireListener(String eventName, Object[] objs){
        // Event names with no registered listener are ignored, so native code may fire events that
        // no page asked for.
        JavaScriptListenerInterface jsl = tables.get(eventName);
        if (jsl != null) {
            jsl.doListener(objs);
        }
    }

    /**
     * 新窗口方式打开地址
     * @param url  必需传参，不能为空
     * @param json 可选，传给下一页面 {key:value} 的json参数
     */
    @JavascriptInterface
    public void href(final String url,final String json) {
        // Unlike startCWebActivity, this opens the page in an OnlyWebFragment inside the
        // single-fragment host, with a toolbar model whose title is null. The URL and params are
        // built by SDK level in the same way, and the broadcast relay is registered first.
        addBroadcastSupport(json);
        ActivityHelper.startBSingleCFrgmentActivity(getActivity(),
                // 生成 dynamic web fragment
                OnlyWebFragment.class, new TbarViewModel(null), new OnIntentListener() {
                    @Override
                    public void doCreate(Intent intent) {
                        try {
                            intent.putExtra("__back_allow_", true);
                            if (DeviceHelper.getSdkVersion() > 17) {
                                intent.putExtra("__url_", url + "?params=" + URLDecoder.decode(json, "UTF-8"));
                            } else {
                                intent.putExtra("__url_", url);
                                intent.putExtra("key_webview_url_params", "params=" + URLDecoder.decode(json, "UTF-8"));
                            }
                        } catch (UnsupportedEncodingException e) {
                        }
                    }
                });
    }

    /**
     * 以新窗口方式打开地址并接收回调(暂未实现)
     */
    @JavascriptInterface
    public void hrefForResult(final String url,final String json,int requestCode) {
    }

    /**
     * 返回上页,同时携带一个成功的去数据
     *
     */
    @JavascriptInterface
    public void backForResult() {
        // The result is set at once, while finish is posted 1 ms later on the handler's thread.
        getActivity().setResult(Activity.RESULT_OK);
        $handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivity().finish();
            }
        }, 1);
    }

    /**
     * 设置结果为成功
     */
    @JavascriptInterface
    public void setResultSuccess() {
        getActivity().setResult(Activity.RESULT_OK);
    }

    /**
     * 返回上一页
     *
     * @param canBack 当前未使用
     */
    @JavascriptInterface
    public void back(boolean canBack) {
        // canBack is ignored; the activity's own back handling decides what happens.
        $handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivity().onBackPressed();
            }
        }, 1);
    }

    /**
     * 添加混合应用广播支持
     * @param jsonStr 参数集合
     */
    private void addBroadcastSupport(String jsonStr){
        // If the parse gives null or the JSON has no non-empty __action_, nothing is registered.
        final JSONObject jsonObj = JSON.parseObject(jsonStr);
        if(jsonObj != null && jsonObj.containsKey(KEY_ACTION)){// 有广播标识
            final String _action = jsonObj.getString(KEY_ACTION);// get action
            if (!ObjectUtil.isEmpty(_action)) {
                // Each action gets at most one receiver per bridge. Its map entry stays after
                // unregistration, so the action is never registered again on this bridge.
                if(!broadcastReceiverMap.containsKey(_action)){
                    // 创建接收广播
                    final BroadcastReceiver br = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            String action = intent.getAction();
                            // Only intents with the registered action are relayed. Any extras go
                            // as a JSON string under "extra", so the page's
                            // Hoo.util.Broadcast.sendBroadcast receives
                            // {"action":...,"extra":"..."}.
                            if(_action.equals(action)){
                                // 广播执行回调
                                JSONObject result = new JSONObject();
                                result.put("action",_action);
                                Bundle bundle = intent.getExtras();
                                JSONObject bundleObj;
                                if (bundle != null) {
                                    bundleObj = new JSONObject();
                                    for (String key : bundle.keySet()) {
                                        bundleObj.put(key, bundle.get(key));
                                    }
                                    result.put("extra", bundleObj.toJSONString());
                                }
                                getFragment().getWebView().loadUrl("javascript:Hoo.util.Broadcast.sendBroadcast(" + JSON.toJSONString(result) + ")");
                            }
                        }
                    };

                    // 注册ondestroy销毁广播
                    addListener("onDestroy", new JavaScriptListenerInterface() {
                        @Override
                        public void doListener(Object[] objs) {
                            // Runs when BWebFragment.onDestroy fires "onDestroy", so the receiver
                            // is removed while the activity is still available.
                            getActivity().unregisterReceiver(br);
                        }
                    });

                    // 注册接收广播
                    getActivity().registerReceiver(br, new IntentFilter(_action));
                    broadcastReceiverMap.put(_action,true);
                }
            }
        }
    }

    //----------- 以上为js-java桥 ------------

    /**
     * 获取用户信息，用户标识，用户名，权限等
     *
     * @param jsonStr _uid 通讯标识
     */
    @JavascriptInterface
    public void getUser(String jsonStr) {
        // A non-empty photo name becomes a full URL by prefixing the configured base path: base
        // "B/" with photo "p.png" gives "B/p.png". The model, with basePath set, is then sent
        // through unexec.
        UserModel um = UserFactory.getCurUser(getActivity());
        if (um.getPhoto() != null && !"".equals(um.getPhoto())) {
            um.setPhotoUrl( getBasePath() + um.getPhoto());
        }
        um.setBasePath(getBasePath());
        unexec(jsonStr, um);
    }

    /**
     * 执行Mvc接口
     *
     * @param jsonStr http配置的json字符串
     */
    @JavascriptInterface
    public void postMvc(String jsonStr) {
        // The request JSON gives params, __uid_ and an optional basePath. The uid is echoed in
        // every reply so that Hoo.bridge.net.http.firePostListener can route it.
        final JSONObject jsonStrObj = JSON.parseObject(jsonStr);
        JSONObject params = jsonStrObj.getJSONObject("params");
        final String unique = jsonStrObj.getString("__uid_");

        // 获取或设置basePath
        String basePath = null;
        if(jsonStrObj.containsKey("basePath")){
            basePath = jsonStrObj.getString("basePath");
        }

        // When the network is down, a reply is built up front with status NETWORK_ERROR and the
        // localized message under both "msg" and "message".
        if(!DeviceHelper.isNetworkNormal(getActivity())){
            String message = getActivity().getResources().getString(R.string.common_error_network);
            final JSONObject jo = new JSONObject();
            jo.put("status", HttpResultStateConstant.NETWORK_ERROR);
            jo.put("msg", message);
            jo.put("message", message);
            jo.put("__uid_", unique);

            HttpManager.HttpManagerCfg cfg = new HttpManager.HttpManagerCfg();
            cfg.setTimeout(50);
            // A request is issued with an empty URL and a timeout of 50. Its onSuccess is empty,
            // and onFail ignores its own arguments and sends the prebuilt reply, so the page gets
            // the error asynchronously through the same listener as a real response.
            HttpManager.getInstance().postMvc("", null, new MvcCallback() {
                @Override
                public void onSuccess(com.alibaba.fastjson.JSONObject response) {
                }

                @Override
                public void onFail(int status, String msg) {
                    BWebFragment bwf = getFragment();
                    if(bwf != null){
                        WebView wv = bwf.getWebView();
                        if(wv!=null){
                            wv.loadUrl("javascript:Hoo.bridge.net.http.firePostListener("+jo.toJSONString()+")");
                        }
                    }
                }
            },cfg);
        } else {
            HttpHelper.HttpHelperOpt ho = null;

            // 获取配置
            if(jsonStrObj.containsKey("opts")){
                // The optional "opts" string is parsed into HttpHelperOpt; without it, ho stays
                // null.
                ho = JSON.parseObject(jsonStrObj.getString("opts"),HttpHelper.HttpHelperOpt.class);
            }
            // 如果api中没有配置basePath,则获取配置项中的
            String realBasePath = basePath;
            // A null or empty basePath in the request falls back to the configured base path.
            if(StringUtil.isNullOrEmpty(basePath)){
                realBasePath = CommonApplication.getApplication().getConstantConfiger().getBasePath();
            }
            HttpHelper.postMvc(getActivity(), realBasePath, jsonStrObj.getString("url"), params, new MvcCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // The server's response object is sent as is, after tagging it with __uid_.
                    response.put("__uid_", unique);
                    doLoadUrl(response);
                }

                @Override
                public void onFail(int status, String msg) {
                    // Failures use the same shape as the offline reply: status, msg, message and
                    // __uid_.
                    JSONObject jo = new JSONObject();

                    jo.put("status", status);
                    jo.put("msg", msg);
                    jo.put("message", msg);
                    jo.put("__uid_", unique);

                    doLoadUrl(jo);
                }
                private void doLoadUrl(JSONObject jo){
                    // Both the fragment and its WebView are checked before the javascript: URL is
                    // loaded.
                    BWebFragment bwf = getFragment();
                    if(bwf != null){
                        WebView wv = bwf.getWebView();
                        if(wv!=null){
                            wv.loadUrl("javascript:Hoo.bridge.net.http.firePostListener("+jo.toJSONString()+")");
                        }
                    }
                }
            },ho);
        }
    }

    /**
     * 获取根路径(sdk对应路径)
     *
     * @param jsonStr _uid 通讯标识
     */
    @JavascriptInterface
    public void getBasePath(String jsonStr) {
        unexec(jsonStr, getBasePath());
    }
    private String getBasePath(){
        return CommonApplication.getApplication().getConstantConfiger().getBasePath();
    }

    /**
     * 获取sdk默认根路径
     *
     * @param jsonStr _uid 通讯标识
     */
    @JavascriptInterface
    public void getDefaultBasePath(String jsonStr) {
        String result = SysUtil.getSysPath(getActivity());
        // An empty system path is reported as null, not as an empty string.
        unexec(jsonStr, ObjectUtil.isEmpty(result) ? null : result);
    }

    private void unexec(String jsonStrParams,final Object response) {
        // The caller's id is read from "_uid", not from the "__uid_" key that postMvc uses. It
        // goes out as {"_uid":...,"response":...} to Pcm.util.Bridge.unexec, and the load is
        // posted so that loadUrl runs on the handler's thread.
        JSONObject jsonStr = JSON.parseObject(jsonStrParams);
        BWebFragment bwf = getFragment();
        if(bwf != null){
            final WebView wv = bwf.getWebView();
            if(wv!=null){
                final JSONObject json = new JSONObject();
                json.put("_uid", jsonStr.getString("_uid"));
                json.put("response", response);

                $handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wv.loadUrl("javascript:Pcm.util.Bridge.unexec("+json.toJSONString()+")");
                    }
                },1);
            }
        }

    }

    private void doIntent(Intent intent, JSONObject jsonObj) {
        float tempFloat;
        int tempInt;
        boolean tempBool;
        // Each value goes into an extra of its own JSON type: strings, floats, ints and booleans
        // keep their type. Anything else, such as a nested object or array, is put as its string
        // form. For example, {"n":1,"o":{"a":2}} gives int extra n and string extra o "{"a":2}".
        for (String key : jsonObj.keySet()) {
            Object object = jsonObj.get(key);
            if (object instanceof String) {
                intent.putExtra(key, jsonObj.getString(key));
                continue;
            }
            if (object instanceof Float) {
                tempFloat = jsonObj.getFloatValue(key);
                intent.putExtra(key, tempFloat);
                continue;
            }
            if (object instanceof Integer) {
                tempInt = jsonObj.getIntValue(key);
                intent.putExtra(key, tempInt);
                continue;
            }
            if (object instanceof Boolean) {
                tempBool = jsonObj.getBooleanValue(key);
                intent.putExtra(key, tempBool);
                continue;
            }
            intent.putExtra(key, jsonObj.getString(key));
        }
    }


}

/*
 * Shows one WebView as the whole activity content and loads a URL from the launch bundle, adding
 * the session token as a request header when one exists. doView creates the view. doHandler then
 * reads the bundle flags, runs the doJavascriptInterface hook, starts or defers the load, and
 * calls doSettings to attach settings and clients. Load progress drives an optional progress bar
 * and a PageLoadCallBack. Load errors post a message to the handler, which swaps in a local asset
 * error page. File-chooser requests from the page open an image picker, and onActivityResult
 * answers the stored upload callback once and then clears it.
 */
package com.renvitix.ad.base.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selsalin.caidaocloud.network.intercept.SessionInterceptor;
import com.selsalin.caidaocloud.util.ObjectUtil;
import com.renvitix.ad.base.helper.DeviceHelper;
import com.renvitix.ad.base.helper.FileHelper;
import com.renvitix.ad.base.helper.OsHelper;
import com.renvitix.ad.base.inter.JavaScriptInterface;
import com.renvitix.ad.base.util.PictureUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class BWebActivity extends BActivity {
	/**
	 * Target URL read from KEY_WEBVIEW_URL; when it is empty nothing is loaded.
	 */
	protected String $url;
	protected String $params;
	protected WebView $webView;
	
	/**
	 * When true, page titles never replace the activity title; both onReceivedTitle and
	 * onPageFinished check this.
	 */
	protected boolean fixed = false;
	/**
	 * Set together with jsi by registerJavaScriptInterface; doSettings adds the interface only
	 * when both are non-null.
	 */
	private String jsiName;
	private JavaScriptInterface jsi;
	
	/**
	 * Gates the touch listener; when false every touch passes through unhandled and the zoom
	 * settings stay as they are.
	 */
	private boolean isCanZoom;
	
	public final static String KEY_WEBVIEW_URL = "__url_";
	public final static String KEY_WEBVIEW_URL_PARAMS = "key_webview_url_params";
	public final static String KEY_WEBVIEW_IS_CAN_ZOOM = "KEY_WEBVIEW_IS_CAN_ZOOM";
	public final static String KEY_WEBVIEW_TITLE_FIXED = "key_webview_title_fixed";
	public final static String KEY_WEBVIEW_ACTIVITY_FORCEBACK = "__force_back_";

	protected ProgressBar progressBar;
	
	/**
	 * Name of an asset file shown on load errors; doView sets it to "404.html", and null turns the
	 * swap off.
	 */
	private String errorPage = null;
	/**
	 * When true, Back leaves the activity instead of stepping back through page history.
	 */
	private boolean force = false;
	public static final int FILECHOOSER_RESULTCODE = 1000;
	public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 1001;
	/**
	 * Pending upload callbacks, one per chooser path; each is answered once and then reset to
	 * null.
	 */
	public ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;
	
	/**
	 * Message what == 1 loads the error page from assets, so onReceivedError only queues the
	 * request instead of loading inside the client callback.
	 */
	protected Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				$webView.loadUrl(getAssertUrl(errorPage));
			}
		}
	};
	private PageLoadCallBack callBack;
	
	protected void setOnPageLoadCallBack(PageLoadCallBack callBack) {
		this.callBack = callBack;
	}
	
	@Override
	protected void doView() {
		super.doView();
		// Default only; a subclass can call setErrorPage later to change it or pass null.
		setErrorPage("404.html");
		$webView = new WebView(getContext());
		setContentView($webView);
	}

	@Override
	protected void doHandler(Bundle paramBundle) {
		super.doHandler(paramBundle);
		
		// Runs before doSettings, so an interface registered in this hook is attached to the view,
		// and on older SDKs it is handed the params below.
		this.doJavascriptInterface();
		
		this.$url = paramBundle.getString(KEY_WEBVIEW_URL);
		// Each optional key falls back to null or false when it is absent from the bundle.
		this.$params = (paramBundle.containsKey(KEY_WEBVIEW_URL_PARAMS) ? paramBundle.getString(KEY_WEBVIEW_URL_PARAMS) : null);
		this.fixed = (paramBundle.containsKey(KEY_WEBVIEW_TITLE_FIXED) ? paramBundle.getBoolean(KEY_WEBVIEW_TITLE_FIXED) : false);
		this.force = (paramBundle.containsKey(KEY_WEBVIEW_ACTIVITY_FORCEBACK) ? paramBundle.getBoolean(KEY_WEBVIEW_ACTIVITY_FORCEBACK) : false);
		this.isCanZoom = (paramBundle.containsKey(KEY_WEBVIEW_IS_CAN_ZOOM) ? paramBundle.getBoolean(KEY_WEBVIEW_IS_CAN_ZOOM) : false);
		if (!ObjectUtil.isEmpty($url)) {
			// Above SDK 17 the load starts at once. Otherwise the params go to the JS interface
			// first and the load is deferred 10 ms on a new Handler, so doSettings below has
			// already run by then.
			if (DeviceHelper.getSdkVersion() > 17) {
				loadUrlWithToken();
			} else {
				if (jsi != null) {
					jsi.setParams(this.$params);
				}
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadUrlWithToken();
					}
				}, 10);
			}
		}
		
		// On the immediate path, loadUrl was already called before these settings and clients are
		// applied.
		this.doSettings();
	}
	
	/**
	 * A token "abc" gives loadUrl(url, {token_id=abc}); with no token it is a plain load. Any
	 * exception is only printed, and the page is then left unloaded.
	 */
	private void loadUrlWithToken(){
		try {
			String token = SessionInterceptor.getToken(getContext());
			if (!TextUtils.isEmpty(token)) {
				HashMap<String, String> map1 = new HashMap<>();
				map1.put("token_id", token);
				$webView.loadUrl($url, map1);
			} else {
				$webView.loadUrl($url);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	private void doSettings(){
		$webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		final WebSettings settings = $webView.getSettings();
		
		
		settings.setDefaultTextEncodingName("utf-8");
        settings.setLightTouchEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setBlockNetworkImage(false);

		// The page sees the object only under the registered name.
		if (jsi != null && jsiName != null) {
			$webView.addJavascriptInterface(jsi, jsiName);
		}
		
		webViewTouchSetup(settings);

		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		// Remote debugging of web contents follows the app's debuggable flag.
		WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		
		// Uses a hardware layer unless a subclass overrides isOpenHardwareAccelerate to return
		// false.
		if(isOpenHardwareAccelerate()){
			$webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}

		// Looks up setAllowUniversalAccessFromFileURLs by reflection with a Boolean parameter; if
		// the lookup or the call throws, the error is swallowed and the setting is left unchanged.
		Class<? extends WebSettings> webSettingsClass = settings.getClass();
		try {
			Method method = webSettingsClass.getMethod(
					"setAllowUniversalAccessFromFileURLs",
					new Class[] { Boolean.class });
			if (method != null) {
				method.invoke(settings, true);
			}
		} catch (Exception e) {

		}


		
		WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if(progressBar == null) {
					super.onProgressChanged(view, newProgress);
					return;
				}
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
					$webView.setVisibility(View.VISIBLE);
					if(callBack != null) {
						callBack.onPageLoad();
					}
				} else {
					if (progressBar.getVisibility() == View.GONE)
						progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView webView, String title) {
				if (!fixed) {
					setTitle(title);
				}
				super.onReceivedTitle(webView, title);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Confirms the result right after showing the dialog, so the script resumes
				// without waiting for OK.
				AlertDialog.Builder b = new AlertDialog.Builder(view.getContext())
						.setMessage(message).setPositiveButton("OK", null);
				AlertDialog dialog = b.create();
				dialog.show();
				result.confirm();
				return true;
			}
			
			// These overloads carry no @Override; each forwards to openFileChooserImpl and ignores
			// the accept type and capture arguments.
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				openFileChooserImpl(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooserImpl(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooserImpl(uploadMsg);
			}
			
		    @Override
		    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {  
                openFileChooserImplForAndroid5(uploadMsg);  
		        return true;  
		    }
		};
		
		$webView.setWebChromeClient(webChromeClient);

		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public void onPageFinished(WebView webVm, String url) {
				if (errorPage != null && url.endsWith(errorPage)) {
					$webView.clearHistory();
				}
				if (!fixed) {
					setTitle(webVm.getTitle());
				}
				settings.setBlockNetworkImage(false);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onReceivedError(WebView webVm, int errorCode,
			        String description, String url) {
				// The error page is used only if FileHelper finds it; otherwise the default error
				// handling runs.
				if(errorPage != null && FileHelper.exists(getActivity(), errorPage)) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					super.onReceivedError(webVm, errorCode, description, url);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every link itself, inside this view.
				return false;
			}

		};

		$webView.setWebViewClient(webViewClient);
	}

	// Zoom controls are switched on only while more than one pointer touches the page
	private void webViewTouchSetup(final WebSettings settings) {
		$webView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the WebView to handle the touch normally.
				if(!isCanZoom) {
					return false;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_2_DOWN:
				case MotionEvent.ACTION_POINTER_3_DOWN:
					// A down event with two or more pointers turns zoom on and consumes the event;
					// with one pointer zoom is turned off and the event is passed on. Move and up
					// events take the default branch and are not consumed.
					if (event.getPointerCount() > 1) {
						settings.setBuiltInZoomControls(true);
						settings.setSupportZoom(true);
						return true;
					} else {
						settings.setBuiltInZoomControls(false);
						settings.setSupportZoom(false);
						return false;
					}
				default:
					return false;
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Page history is walked only when force is off and the view has somewhere to go back to.
		if (!force && $webView.canGoBack()) {
			$webView.goBack();
		} else {
			super.onBackPressed();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops loading before destroying; any exception is printed so teardown still finishes.
		try {
			if ($webView != null) {
				$webView.stopLoading();
				$webView.destroy();
				$webView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancel or a missing intent answers null. A picked URI is resolved to a file path,
		// recompressed by handleFile and returned as a file URI; if no path resolves, null is sent
		// instead.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null != mUploadMessage) {
				Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();  
				if(result != null) {
					String path = FileHelper.getImageAbsolutePath(getActivity(), result);
					if(path == null) {
						mUploadMessage.onReceiveValue(null);
						mUploadMessage = null;
						return;
					}
					result = Uri.fromFile(handleFile(new File(path)));
				}
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		} else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
			onActivityResultAboveL(requestCode, resultCode, intent);
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
    /**
     * Passes the picked URI unchanged as a one-element array, or null on cancel or missing data.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {  
	    if (mUploadMessageForAndroid5 != null) { 
	        Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();  
	        if (result != null) {  
	        	mUploadMessageForAndroid5.onReceiveValue(new Uri[] { result });  
	        } else {  
	        	mUploadMessageForAndroid5.onReceiveValue(null);  
	        }  
	        mUploadMessageForAndroid5 = null;  
	    }  
	}
	
	/**
	 * Loads the image through PictureUtil, rotates it when readPictureDegree reports a non-zero
	 * angle, and writes a JPEG at quality 50. For example, photo.jpg goes to <SD
	 * path>/<package>/cache/zip/photo.jpg. Write errors are ignored and the file is returned
	 * anyway.
	 */
	private File handleFile(File file) {
		String path = file.getAbsolutePath();
		Bitmap bitmap = PictureUtil.getSmallBitmap(path);
		int digree = PictureUtil.readPictureDegree(path);
		if(digree != 0) {
			bitmap = PictureUtil.rotateBitmap(bitmap, digree);
		}
		BufferedOutputStream bos = null;
		String tempName = DeviceHelper.getSDPath() + "/" + OsHelper.getPackage(getContext()) + "/cache/zip/";	
		File tmpFile = new File(tempName);
		if(!tmpFile.exists()) {
			tmpFile.mkdirs();
		}
		tempName += file.getName();
		tmpFile = new File(tempName);
		try {
			bos = new BufferedOutputStream(
					new FileOutputStream(tmpFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
		} catch (Exception e) {
		} finally {
			if(bos != null) {
				try {
					bos.flush();
					bos.close();
				} catch (IOException e) {
				}					
			}
		}
		return tmpFile;
	}
	
	protected void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
		// While a request on this path is pending, new requests are dropped and never answered.
		if(mUploadMessage != null) {
			return;
		}
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		BWebActivity.this.startActivityForResult(Intent.createChooser(i,
				"File Chooser"), FILECHOOSER_RESULTCODE);
	}
	
	protected void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
		  // Unlike the older path, a pending callback is answered with null before it is replaced,
		  // so WebView is not left waiting.
		  if (mUploadMessageForAndroid5 != null) {  
		       mUploadMessageForAndroid5.onReceiveValue(null);  
		   }  
		   mUploadMessageForAndroid5= uploadMsg;  
		   Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
		   i.addCategory(Intent.CATEGORY_OPENABLE);  
		   i.setType("image/*");  
		   Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);  
		   chooserIntent.putExtra(Intent.EXTRA_INTENT, i);  
		   chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");    
		   BWebActivity.this.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);  
	}

	/**
	 * Must run before doSettings to take effect, for example inside doJavascriptInterface.
	 */
	public void registerJavaScriptInterface(String interfaceName,
			JavaScriptInterface obj) {
		this.jsiName = interfaceName;
		this.jsi = obj;
	}
	
	@Override
	protected void onPause() {
		$webView.onPause();
		super.onPause();
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	public void setErrorPage(String errorPage) {
		this.errorPage = errorPage;
	}
	
	public String getErrorPage() {
		return errorPage;
	}
	

	public static String getAssertUrl(String page) {
		return "file:///android_asset/" + page;
	}
	
	public WebView getWebView() {
		return $webView;
	}
	
	
	/**
	 * Empty hook that subclasses override, called from doHandler before the load and doSettings.
	 */
	protected void doJavascriptInterface() {}
	
	protected boolean isOpenHardwareAccelerate() {
		return true;
	}
	
	/**
	 * Fired from onProgressChanged when progress reaches 100, and only while a progress bar is
	 * set.
	 */
	public interface PageLoadCallBack {
		void onPageLoad();
	}
}

/*
 * Exposes native actions to JavaScript running in a BWebActivity's WebView: opening pages in new
 * CWebActivity screens, optionally waiting for a result, closing or going back, returning user and
 * base-path data, and running HTTP posts and base64 image uploads. Answers go back to the page by
 * loading javascript: URLs. Query-style calls go through unexec, which echoes the caller's _uid to
 * Pcm.util.Bridge.unexec. Network calls echo the caller's unique to Pcm.custom.Ajax.fireListener,
 * both on success and on failure. Requests fall back to the application's configured base path
 * when the page gives none.
 */
package com.selsalin.caidaocloud.web.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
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
import com.selsalin.caidaocloud.util.Base64Util;
import com.selsalin.caidaocloud.util.ObjectUtil;
import com.selsalin.caidaocloud.util.SysUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.web.CWebActivity;
import com.renvitix.ad.base.activity.BWebActivity;
import com.renvitix.ad.base.constant.HttpResultStateConstant;
import com.renvitix.ad.base.helper.DeviceHelper;
import com.renvitix.ad.base.helper.OsHelper;
import com.renvitix.ad.base.helper.inter.OnIntentListener;
import com.renvitix.ad.base.inter.MvcCallback;
import com.renvitix.ad.base.manager.HttpManager;
import com.renvitix.ad.base.web.JavaScriptInterfaceImpl;
import com.renvitix.ad.base.web.JavaScriptListenerInterface;
import com.renvitix.ad.base.widget.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CJavascriptInterfaceImpl extends JavaScriptInterfaceImpl
{
	/**
	 * Listener key registered by hrefForResult; when it fires, the page gets the matching request
	 * code back.
	 */
	public static final String KEY_ACTIVITY_FOR_RESULT = "startActivityForResult";

	public CJavascriptInterfaceImpl(BWebActivity activity)
	{
		super(activity);
	}

	/**
	 * Empty body, so a JavaScript reload() call has no effect.
	 */
	@JavascriptInterface
	public void reload()
	{
	}

	@JavascriptInterface
	public void viewEnclosure(final String url)
	{
		String coverUrl = null;
		// The url is appended to the base path unchanged, so the page has to pass a path relative
		// to it, such as files/a.pdf after a base path ending in a slash.
		coverUrl = getBasePath() + url;
		DeviceHelper.openBrowser(getActivity(), coverUrl);
	}

	@JavascriptInterface
	public void href(final String url, final String json)
	{
		// The json argument is URL-decoded and not re-encoded. On SDK levels above 17 it is
		// appended to the url as a params query. At 17 or below, the url and the params string are
		// passed as separate extras. If decoding throws, only the __back_allow_ extra has been set
		// when the catch swallows the exception.
		ActivityHelper.startActivity(getActivity(), CWebActivity.class, new OnIntentListener()
		{
			public void doCreate(Intent intent)
			{
				try
				{
					intent.putExtra("__back_allow_", true);
					if (DeviceHelper.getSdkVersion() > 17)
					{
						// Example: url page.html with json %7B%22a%22%3A1%7D gives
						// page.html?params={"a":1}.
						intent.putExtra("__url_", url + "?params=" + URLDecoder.decode(json, "UTF-8"));
					}
					else
					{
						intent.putExtra("__url_", url);
						intent.putExtra("key_webview_url_params", "params=" + URLDecoder.decode(json, "UTF-8"));
					}
				}
				catch (UnsupportedEncodingException e)
				{

				}
			}
		});
	}

	@JavascriptInterface
	public void hrefForResult(final String url, final String json, final int requestCode)
	{

		// The listener is added before the activity starts, so it is in place when the result
		// arrives; it calls Pcm.custom.Event.fireListener with the request code so the page can
		// tell which request returned.
		addListener(KEY_ACTIVITY_FOR_RESULT, new JavaScriptListenerInterface()
		{
			@Override
			public void doListener(Object[] args)
			{
				getActivity().getWebView().loadUrl("javascript:Pcm.custom.Event.fireListener("+requestCode+")");
			}
		});

		TbarViewModel model = new TbarViewModel(null);
		// The intent extras follow the same SDK-level rule as in href.
		ActivityHelper.startActivityForResult(getActivity(), CWebActivity.class, requestCode, model, new OnIntentListener()
		{
			@Override
			public void doCreate(Intent intent)
			{
				try
				{
					intent.putExtra("__back_allow_", true);
					if (DeviceHelper.getSdkVersion() > 17)
					{
						intent.putExtra("__url_", url + "?params=" + URLDecoder.decode(json, "UTF-8"));
					}
					else
					{
						intent.putExtra("__url_", url);
						intent.putExtra("key_webview_url_params", "params=" + URLDecoder.decode(json, "UTF-8"));
					}
				}
				catch (UnsupportedEncodingException e)
				{

				}
			}
		});
	}

	@JavascriptInterface
	public void backForResult()
	{
		// RESULT_OK is set first so the caller of hrefForResult sees success. The finish is then
		// posted through $handler with a 1 ms delay rather than being called directly from the
		// JavaScript bridge thread.
		getActivity().setResult(Activity.RESULT_OK);
		$handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				getActivity().finish();
			}
		}, 1);
	}

	@JavascriptInterface
	public void setResultSuccess()
	{
		// Only records the result; the activity stays open until something else finishes it.
		getActivity().setResult(Activity.RESULT_OK);
	}

	@JavascriptInterface
	public void back(final boolean force)
	{
		$handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// The force flag is stored before onBackPressed runs, so the activity's back
				// handling can read it.
				getActivity().setForce(force);
				getActivity().onBackPressed();
			}
		}, 1);
	}

	@JavascriptInterface
	public void getUser(final String params)
	{
		// Assumes a current user exists. A non-empty relative photo path becomes a full URL by
		// prefixing the base path.
		UserModel model = UserFactory.getCurUser(getActivity());
		if (model.getPhoto() != null && !"".equals(model.getPhoto()))
		{
			model.setPhotoUrl(getBasePath() + model.getPhoto());
		}
		model.setBasePath(getBasePath());
		unexec(params, model);
	}

	@JavascriptInterface
	public void postMvc(final String jsonParams)
	{
		// jsonParams must be a JSON object carrying url, params and unique, with optional basePath
		// and opt.
		JSONObject json = JSON.parseObject(jsonParams);
		final JSONObject params = json.getJSONObject("params");
		final String unique = json.getString("unique");

		String basePath = null;
		if (json.containsKey("basePath"))
		{
			basePath = json.getString("basePath");
		}

		boolean isNetNormal = DeviceHelper.isNetworkNormal(getActivity());
		// Offline: no request is sent; the error object carries both msg and message keys plus
		// unique, so the page's Ajax listener handles it like a failed request.
		if (!isNetNormal)
		{
			String networkinfo = getActivity().getResources().getString(R.string.common_error_network);
			JSONObject networkerr = new JSONObject();
			networkerr.put("status", HttpResultStateConstant.NETWORK_ERROR);
			networkerr.put("msg", networkinfo);
			networkerr.put("message", networkinfo);
			networkerr.put("unique", unique);
			doSpecialException(networkerr);
		}
		else
		{
			HttpHelper.HttpHelperOpt opt = null;
			if (json.containsKey("opt"))
			{
				opt = JSON.parseObject(json.getString("opt"), HttpHelper.HttpHelperOpt.class);
			}

			// A missing or empty basePath from the page falls back to the configured one.
			if (StringUtil.isNullOrEmpty(basePath))
			{
				basePath = CommonApplication.getApplication().getConstantConfiger().getBasePath();
			}
			HttpHelper.postMvc(getActivity(), basePath, json.getString("url"), params, new MvcCallback()
			{
				@Override
				public void onSuccess(JSONObject _return)
				{
					_return.put("unique", unique);
					doLoadUrl(_return);
				}

				@Override
				public void onFail(int status, String msg)
				{
					JSONObject _return = new JSONObject();
					_return.put("status", status);
					_return.put("msg", msg);
					_return.put("message", msg);
					_return.put("unique", unique);
					doLoadUrl(_return);
				}

				// Drops the result if the activity or its WebView is gone by the time the callback
				// runs.
				private void doLoadUrl(JSONObject _return)
				{
					BWebActivity activity = getActivity();
					if (activity == null)
						return;
					WebView wv = activity.getWebView();
					if (wv == null)
						return;
					wv.loadUrl("javascript:Pcm.custom.Ajax.fireListener(" + _return.toJSONString() + ")");
				}
			}, opt);
		}
	}

	@JavascriptInterface
	public void uploadBase64(String jsonParams)
	{
		JSONObject json = JSON.parseObject(jsonParams);
		final JSONObject params = json.getJSONObject("params");
		final String unique = json.getString("unique");

		String basePath = null;
		if (json.containsKey("basePath"))
		{
			basePath = json.getString("basePath");
		}

		boolean isNetNormal = DeviceHelper.isNetworkNormal(getActivity());
		if (!isNetNormal)
		{
			String networkinfo = getActivity().getResources().getString(R.string.common_error_network);
			JSONObject networkerr = new JSONObject();
			networkerr.put("status", HttpResultStateConstant.NETWORK_ERROR);
			networkerr.put("msg", networkinfo);
			networkerr.put("message", networkinfo);
			networkerr.put("unique", unique);
			doSpecialException(networkerr);
		}
		else
		{
			com.selsalin.caidaocloud.helper.HttpHelper.HttpHelperOpt opt = null;
			if (json.containsKey("opt"))
			{
				// The 30-second timeout (30 * 1000 = 30000 ms) is applied only when the page
				// supplied opt; otherwise opt stays null.
				opt = JSON.parseObject(json.getString("opt"), HttpHelper.HttpHelperOpt.class);
				opt.setTimeout(30 * 1000);
			}

			if (StringUtil.isNullOrEmpty(basePath))
			{
				basePath = CommonApplication.getApplication().getConstantConfiger().getBasePath();
			}
			final String BuName = OsHelper.getPackage(getActivity());
			// The image is written to a fixed path under external storage,
			// <package>/cache/images/__temp_0_0.png, so each upload overwrites the previous
			// temporary file.
			String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + BuName
					+ "/cache/images/";
			final String filename = "__temp_0_0.png";
			// params.value must hold the base64 image. If writing it fails, an EXCEPTION status
			// with a fixed message is reported and no upload is made.
			boolean isSuccess = Base64Util.toFile(params.getString("value"), file_path, filename);
			if (!isSuccess)
			{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("status", HttpResultStateConstant.EXCEPTION);
				jsonObject.put("msg", "图片转换失败,请更换图片后尝试.");
				jsonObject.put("unique", unique);
				doSpecialException(jsonObject);
				return;
			}

			// The file is sent under the multipart field name file.
			HttpHelper.upload(getActivity(), json.getString("url"), "file", file_path + filename, new MvcCallback()
			{

				@Override
				public void onSuccess(JSONObject _return)
				{
					_return.put("unique", unique);
					doLoadUrl(_return);
				}

				@Override
				public void onFail(int status, String msg)
				{
					JSONObject _return = new JSONObject();
					_return.put("status", status);
					_return.put("msg", msg);
					_return.put("message", msg);
					_return.put("unique", unique);
					doLoadUrl(_return);
				}

				private void doLoadUrl(JSONObject _return)
				{
					BWebActivity activity = getActivity();
					if (activity == null)
						return;
					WebView wv = activity.getWebView();
					if (wv == null)
						return;
					wv.loadUrl("javascript:Pcm.custom.Ajax.fireListener(" + _return.toJSONString() + ")");
				}
			}, opt);

		}
	}

	// Sends a dummy request with a short timeout so the error result is delivered through onFail
	private void doSpecialException(final JSONObject _return)
	{
		HttpManager.HttpManagerCfg cfg = new HttpManager.HttpManagerCfg();
		cfg.setTimeout(50);
		// The _return object captured here is delivered unchanged; the status and message of the
		// dummy request itself are ignored, and onSuccess does nothing.
		HttpManager.getInstance().postMvc("", null, new MvcCallback()
		{
			@Override
			public void onSuccess(JSONObject data)
			{

			}

			@Override
			public void onFail(int status, String msg)
			{
				BWebActivity activity = getActivity();
				if (activity == null)
					return;
				WebView wv = activity.getWebView();
				if (wv == null)
					return;
				wv.loadUrl("javascript:Pcm.custom.Ajax.fireListener(" + _return.toJSONString() + ")");
			}
		}, cfg);
	}

	@JavascriptInterface
	public void getBasePath(final String params)
	{
		// Overload for JavaScript; it returns the configured base path through unexec.
		String basePath = getBasePath();
		unexec(params, basePath);
	}

	private String getBasePath()
	{
		return CommonApplication.getApplication().getConstantConfiger().getBasePath();
	}

	@JavascriptInterface
	public void getDefaultBasePath(final String params)
	{
		String path = SysUtil.getSysPath(getActivity());
		// An empty system path is sent as null, so the page never receives an empty string.
		unexec(params, ObjectUtil.isEmpty(path) ? null : path);
	}

	private void unexec(final String params, final Object response)
	{
		// params must be JSON with a _uid; the page uses it to match this response to its pending
		// call.
		final JSONObject param = JSON.parseObject(params);
		BWebActivity activity = getActivity();
		if (activity == null)
			return;
		WebView wv = activity.getWebView();
		if (wv == null)
			return;
		final JSONObject result = new JSONObject();
		result.put("_uid", param.getString("_uid"));
		result.put("response", response);
		// Final copy so the posted Runnable can use the WebView; the load runs 1 ms later through
		// $handler.
		final WebView wvf = wv;
		$handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				wvf.loadUrl("javascript:Pcm.util.Bridge.unexec(" + result.toJSONString() + ")");
			}
		}, 1);
	}
}

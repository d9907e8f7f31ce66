/*
 * Sends HTTP requests through one shared xUtils HttpUtils instance owned by a singleton, and adds
 * every header registered with putHeader to each request. postMvc turns a JSONObject into form
 * fields and posts it, and the upload variants build file or multipart bodies. Both end in doPost,
 * which parses the response text as a JSON object and reports to an MvcCallback. sync, syncPost
 * and syncGet instead block and return the raw response text. Timeouts are set on the shared
 * HttpUtils just before each request rather than passed with it.
 */
package com.renvitix.ad.base.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvitix.ad.base.constant.HttpResultStateConstant;
import com.renvitix.ad.base.inter.MvcCallback;
import com.renvitix.ad.base.util.PictureUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.ByteArrayBody;
import com.lidroid.xutils.http.client.multipart.content.FileBody;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/***
 * 网络请求框架
 */
public class HttpManager {
	private static HttpManager manager;
	private HttpUtils http = null;
	/**
	 * Default request timeout of 6000 ms, used by postMvc when no HttpManagerCfg timeout is given.
	 */
	private static int TIMEOUT = 6*1000;
	/**
	 * 30000 ms, used for file uploads, downloads and synchronous requests.
	 */
	private static int FILE_TIMEOUT = 30*1000;
	/**
	 * Headers stored here are attached to every later request by doPost and sync; nothing removes
	 * them, and putting an existing key replaces its value.
	 */
	private Map<String,String> headerMap = new HashMap<>();

	/**
	 * Created lazily under the instance lock, so all requests share one HttpUtils.
	 */
	private HttpUtils getHttp(){
		synchronized (this) {
			if(http==null){
				http = new HttpUtils();
			}
		}
		return http;
	}
	private HttpManager(){	}
	public static HttpManager getInstance(){
		synchronized (HttpManager.class) {
			if(manager==null){
				manager = new HttpManager();
			}
		}
		return manager;
	}
	public void putHeader(String key,String value){
		headerMap.put(key, value);
	}

	/***
	 *
	 * @param url
	 * @param param
	 * @param callback 回调函数
	 */
	public void postMvc(final String url, final JSONObject param, final MvcCallback callback){
		this.postMvc(url,param, callback,null);
	}
	/***
	 *
	 * @param url
	 * @param param
	 * @param callback 回调函数
	 */
	public void postMvc(final String url, final JSONObject param, final MvcCallback callback,HttpManagerCfg cfg){
		if(cfg==null){
			cfg = new HttpManagerCfg();
		}
		RequestParams params = new RequestParams();
		// A cfg timeout of -1, the HttpManagerCfg default, selects TIMEOUT.
		int timeout = cfg.getTimeout()==-1?TIMEOUT:cfg.getTimeout();
		if(param!=null){
			for (String k : param.keySet()) {
				Object v = param.get(k);
				// Values are converted by type: a File becomes a file part, a String is sent as
				// is, anything else is sent as its JSON text. Any File value raises the timeout to
				// FILE_TIMEOUT, overriding cfg; e.g. cfg 10000 with one File field still uses
				// 30000.
				if(v instanceof File){
					timeout = FILE_TIMEOUT;
					params.addBodyParameter(k, (File)v);
				}else if(v instanceof String){
					params.addBodyParameter(k, (String)v);
				}else if(v instanceof JSONArray){
					params.addBodyParameter(k, JSONArray.toJSONString(v));
				}else{
					params.addBodyParameter(k, JSON.toJSONString(v));
				}
			}
		}
		HttpUtils http = this.getHttp();
		http.configTimeout(timeout);
		this.doPost(http, url, params, callback);
	}
	/**
	 * Same conversion as postMvc, but timeouts are left alone; only sync uses it.
	 */
	private RequestParams toRequestParams(final JSONObject param){
		RequestParams params = new RequestParams();
		if(param!=null){
			for (String k : param.keySet()) {
				Object v = param.get(k);
				if(v instanceof File){
					params.addBodyParameter(k, (File)v);
				}else if(v instanceof String){
					params.addBodyParameter(k, (String)v);
				}else if(v instanceof JSONArray){
					params.addBodyParameter(k, JSONArray.toJSONString(v));
				}else{
					params.addBodyParameter(k, JSON.toJSONString(v));
				}
			}
		}
		return params;
	}
	/***
	 * 文件上传
	 * @param url url地址
	 * @param filePath  文件路径
	 * @param callback  回调函数
	 */
	public void upload(final String url, final String filePath, final String filekey, final MvcCallback callback){
		new Thread(new Runnable(){
			@Override
			public void run() {
				// The file is sent under filekey, or under "file" when filekey is null.
				RequestParams params = new RequestParams();
				params.addBodyParameter((null==filekey?"file":filekey), new File(filePath));
				HttpManager.this.doPost(HttpManager.this.getHttp(), url, params, callback);
			}
		}).start();
	}
	/***
	 * 压缩图片上传
	 * */
	public void mutlImgUpload(final String url, final String[] fileArray,final String filekey, final MvcCallback callback){
		new Thread(new Runnable() {
			@Override
			public void run() {
				upload(url, fileArray, filekey, callback,true);
			}
		}).start();
	}
	/***
	 * 上传多个文件,如果文件较大，可能OOM
	 * @param url
	 * @param files
	 * @param callback
	 */
	public void mutlUpload(final String url, final String[] files ,final String filekey, final MvcCallback callback){
		// Unlike mutlImgUpload and mutilUpload, this starts no thread, so the body is built on the
		// calling thread.
		this.upload(url, files, filekey, callback,false);
	}

	/**
	 *
	 * @param url
	 * @param files
	 * @param filekey
	 * @param callback
	 * @param izZip 是否压缩
	 */
	public void mutilUpload(final String url,final File[] files,final String filekey,final MvcCallback callback,final boolean izZip){
		new Thread(new Runnable() {
			@Override
			public void run() {
				upload(url, files, filekey, callback,izZip);
			}
		}).start();
	}
	public void mutlUpload(final String url, final File[] files ,final String filekey, final MvcCallback callback){
		this.upload(url, files, filekey, callback,false);
	}

	/***
	 * @param url
	 * @param paths
	 * @param filekey
	 * @param callback
	 * @param zip  压缩与不压缩
	 */
	private void upload(final String url, final String[] paths,final String filekey, final MvcCallback callback,boolean zip){
		// Converts each path to a File in the same order, then delegates to the File[] overload.
		File[] files = new File[paths.length];
		int i=0;
		for (String string : paths) {
			files[i] = new File(string);
			i++;
		}
		 upload(url, files, filekey, callback,zip);
	}
	/***
	 * 上传多个文件,如果文件较大，可能OOM
	 * @param url
	 * @param files
	 * @param callback
	 */
	private void upload(final String url, final File[] files ,final String filekey, final MvcCallback callback,boolean zip){
			HttpUtils http  =this.getHttp();
			http.configSoTimeout(FILE_TIMEOUT);
			RequestParams params = new RequestParams();
			MultipartEntity entity = new MultipartEntity();
			// Each file becomes a multipart part named after its file name, so two files with the
			// same name give two parts with the same name.
			for (File file  : files) {
				// When zip is set, the part holds the bytes returned by PictureUtil.bitmapToByte
				// for that path instead of the file itself.
				if(zip){
					ByteArrayBody body = new ByteArrayBody(
							PictureUtil.bitmapToByte(file.getAbsolutePath()),
							file.getName());
					entity.addPart(file.getName(), body);
				}else{
					FileBody fileBody = new FileBody(file);
					entity.addPart(file.getName(), fileBody);
				}
			}
			params.setBodyEntity(entity);
			this.doPost(http, url, params, callback);
	}
	//============文件操作===========//
	public HttpHandler<File> download(final String url,final String target,final RequestCallBack<File> back){
		HttpUtils http = this.getHttp();
		http.configSoTimeout(FILE_TIMEOUT);
		// The handler comes straight from HttpUtils.download; progress and results go to back, not
		// to an MvcCallback.
		HttpHandler<File> handler = http.download(url, target,back);
		return handler;
	}

	/******************************* 同步请求***************************************************/
	public String sync(String url, JSONObject param, HttpRequest.HttpMethod method) {
		HttpUtils http = this.getHttp();
		http.configSoTimeout(FILE_TIMEOUT);
		String result = null;
		try {
			RequestParams params ;
			// A null or empty param sends no body fields, only the registered headers.
			if(param!=null&&!param.isEmpty()){
				params = this.toRequestParams(param);
			}else {
				 params = new RequestParams();
			}
			Set<String> keys = headerMap.keySet();
			for (String key : keys) {	params.addHeader(key, headerMap.get(key));	}
			ResponseStream responseStream = http.sendSync(method, url, params);
			if(null!=responseStream){
				result = responseStream.readString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return result;
	}
	/***
	 * 同步post 请求
	 * @param url
	 * @param params
	 * */
	public String syncPost(String url, JSONObject params){
		return this.sync(url,params, HttpRequest.HttpMethod.POST);
	}
	public String syncGet(String url,JSONObject params){
		return this.sync(url,params, HttpRequest.HttpMethod.GET);
	}
	/**
	 * Headers are added onto the caller's params, then the POST is sent with a string callback.
	 */
	private void doPost(HttpUtils utils, String url,  RequestParams params,final MvcCallback callback){
		try {
			Set<String> keys = headerMap.keySet();
			for (String key : keys) {
				params.addHeader(key, headerMap.get(key));
			}
			utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){
				@Override
				public void onFailure(HttpException exception, String msg) {
					exception.printStackTrace();
					callback.onFail(HttpResultStateConstant.EXCEPTION,msg);
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						// The body must be a JSON object; text that fails to parse is reported
						// through onFail with the parse error message, and onSuccess is not
						// called.
						JSONObject result = JSON.parseObject(responseInfo.result);
						callback.onSuccess(result);
					} catch (Exception e) {//解析错误
						callback.onFail(HttpResultStateConstant.EXCEPTION, e.getMessage());
					}
				}
			});
		} catch (Exception e) {
			callback.onFail(HttpResultStateConstant.EXCEPTION, e.getMessage());
		}
	}
	/**
	 * Per-call options for postMvc; timeout stays -1 unless set, which means use TIMEOUT.
	 */
	public static class HttpManagerCfg{
		private int timeout = -1;

		public int getTimeout() {
			return timeout;
		}

		public void setTimeout(int timeout) {
			this.timeout = timeout;
		}
	}

}

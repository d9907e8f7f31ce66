/*
 * Holds one shared Retrofit instance, built with a new OkHttp client and the FastJsonFactory
 * converter, and rebuilds it whenever a different base URL is set.
 */
package com.selsalin.caidaocloud.network;

import android.text.TextUtils;

import com.selsalin.caidaocloud.application.CDCloudApplication;
import com.selsalin.caidaocloud.util.ToastUtil;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class RetrofitManager {
    private static Retrofit mRetrofit;
    private static OkHttpClient mOkHttpClient;
    public static String BASE_URL = "https://api.example/open_cloud/";

    /**
     * An empty or null URL leaves the current instance unchanged and only shows a toast.
     */
    public static void setBaseRequestUrl(String baseUrl) {
        if (!TextUtils.isEmpty(baseUrl))
            configRetrofitManager(baseUrl);
        else
            ToastUtil.show(CDCloudApplication.getApplication(), "Base Url can't be null");
    }

    /**
     * Because BASE_URL itself is passed, the instance is built on the first call and then reused
     * until setBaseRequestUrl changes the URL.
     */
    public static <T> T createApi(Class<T> clz) {
        configRetrofitManager(BASE_URL);
        return mRetrofit.create(clz);
    }

    private static void configRetrofitManager(String baseUrl) {
        synchronized (RetrofitManager.class) {
            // Rebuilds when no instance exists yet or the URL differs; the lock keeps two threads
            // from building at the same time.
            if (mRetrofit == null || !baseUrl.equals(BASE_URL)) {
                BASE_URL = baseUrl;
                //使用自己封装的OkHttpClient创建器
                mOkHttpClient = OkHttpClientCreator.getNewHttpClient(true, true);
                //Retrofit自己的初始化操作,使用自定义的FastJsonFactory
                mRetrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(mOkHttpClient)
                        .addConverterFactory(FastJsonFactory.create())
                        .build();
            }
        }
    }
}

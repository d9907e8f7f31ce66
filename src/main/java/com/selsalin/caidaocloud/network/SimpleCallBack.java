/*
 * Retrofit callback that unpacks a BaseResult and forwards the outcome to a wrapped HttpCallBack.
 * onResponse treats HTTP 200 with a body and a matching result code as success. A result code that
 * does not match is wrapped in ApiException and sent through onFailure, so server errors and
 * transport errors share one reporting path.
 */
package com.selsalin.caidaocloud.network;

import com.selsalin.caidaocloud.application.CDCloudApplication;
import com.selsalin.caidaocloud.util.HttpResponseUtil;
import com.selsalin.caidaocloud.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class SimpleCallBack<T> implements Callback<BaseResult> {

    /**
     * Code reported to ServerSimpleCallBack when the failure is not an ApiException.
     */
    private final static int OTHER_ERROR_CODE = 153;
    private final HttpCallBack<T> mHttpCallBack;

    public SimpleCallBack(HttpCallBack<T> httpCallBack) {
        mHttpCallBack = httpCallBack;
    }

    @Override
    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
        if (null != mHttpCallBack) {//为空的话,没有必要解析内容
            // A null body or any status other than 200 skips result parsing and reports a message
            // derived only from the HTTP status code.
            if (null != response.body() && 200 == response.code()) {
                int resultCode = response.body().getResultCode();
                if (resultCode == successCode()) {
                    String data = response.body().getData();
                    // Subclasses that override isHandleAll receive the whole BaseResult; otherwise
                    // onHandlerData turns the data string into T.
                    if (isHandleAll()) {
                        mHttpCallBack.onHandleAllData(response.body());
                    } else {
                        T result = onHandlerData(data);
                        mHttpCallBack.onSuccessful(result);
                    }
                } else {
                    //后台的错误回调
                    onFailure(call, new ApiException(resultCode, response.body().getResultMsg(), response.body().getData()));
                }
            } else {
                mHttpCallBack.onError(HttpResponseUtil.parseErrorMsg(response.code()));
            }
        }
    }

    protected boolean isHandleAll() {
        return false;
    }

    @Override
    public void onFailure(Call<BaseResult> call, Throwable t) {
        String errorMsg = HttpResponseUtil.parseErrorMsg(t);

        // Without a wrapped callback, failures are still shown as a toast, unlike onResponse,
        // which does nothing in that case.
        if (null == mHttpCallBack) {
            ToastUtil.show(CDCloudApplication.getApplication(), errorMsg);
        } else {
            if (mHttpCallBack instanceof ServerSimpleCallBack) {
                if (t instanceof ApiException) {
                    ApiException apiException = (ApiException) t;
                    ((ServerSimpleCallBack) mHttpCallBack).onServerError(apiException.getErrorCode(), errorMsg, apiException.getData());
                } else {
                    ((ServerSimpleCallBack) mHttpCallBack).onServerError(OTHER_ERROR_CODE, errorMsg, t.toString());
                }
            } else {
                mHttpCallBack.onError(errorMsg);
            }
        }
    }

    protected int successCode() {
        return 1;
    }

    /**
     * 对后台返回的数据进行解析,并整合成 T
     *
     * @param data
     * @return
     */
    protected abstract T onHandlerData(String data);
}

/*
 * Wraps the Retrofit LoginApi service for sign-in, registration, SMS and MFA codes, password and
 * gesture changes, mobile binding, and menu and record queries. Each request method apart from
 * doLoginSynchronize enqueues one asynchronous call and reports the outcome to the caller's
 * HttpCallBack or ServerSimpleCallBack, while doLoginSynchronize blocks and returns the body
 * directly. Most methods pass an anonymous SimpleCallBack whose onHandlerData turns the server's
 * data string into the typed result. The login, login-URL, register-way, menu-cache,
 * private-registration and confirm calls read the raw JSONObject themselves. The service instance
 * comes from getApiClass() in BaseApiManager, and createNewApiManager rebuilds it through
 * RetrofitManager.
 */
package com.selsalin.caidaocloud.network.prestener;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.enity.EmpUserModel;
import com.selsalin.caidaocloud.enity.IndexFlowItem;
import com.selsalin.caidaocloud.enity.RecordItemModel;
import com.selsalin.caidaocloud.enity.policy.TextItemModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.ServerSimpleCallBack;
import com.selsalin.caidaocloud.network.SimpleCallBack;
import com.selsalin.caidaocloud.network.api.LoginApi;
import com.selsalin.caidaocloud.network.bean.LoginBody;
import com.selsalin.caidaocloud.network.bean.LoginReceiptBody;
import com.selsalin.caidaocloud.network.bean.LoginResponse;
import com.selsalin.caidaocloud.util.AESUtil;
import com.selsalin.caidaocloud.util.HttpResponseUtil;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginApiManager extends BaseApiManager<LoginApi> {

    @Override
    public void createNewApiManager() {
        super.createNewApiManager();
        // The assignment comes after the base call, so this freshly created LoginApi is the
        // instance left in mApiClass when the method returns.
        mApiClass = RetrofitManager.createApi(LoginApi.class);
    }

    public LoginApiManager(Context activity) {
        // Fixes the service type to LoginApi, so callers only supply a Context.
        this(activity, LoginApi.class);
    }

    public LoginApiManager(Context activity, Class<LoginApi> apiClass) {
        super(activity, apiClass);
    }

    /**
     * Success here means an HTTP success, a non-null body and a status field equal to 1. The whole
     * JSONObject is handed to onSuccessful unchanged, and the caller reads the URL fields from it.
     */
    public void getLoginUrl(String domain, final HttpCallBack<JSONObject> callBack) {
        getApiClass().getLoginUrl(domain)
                .enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        JSONObject json = response.body();
                        if (json != null) {
                            if (response.isSuccessful()) {
                                int status = json.getInteger("status");
                                if (status == 1) {
                                    callBack.onSuccessful(json);
                                }else{
                                    // A wrong status is sent through this callback's own
                                    // onFailure, so it reaches callBack.onError as text from
                                    // HttpResponseUtil.parseErrorMsg, the same as a network
                                    // failure.
                                    onFailure(call, new IllegalArgumentException("status not correct"));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        if (callBack != null) {
                            callBack.onError(HttpResponseUtil.parseErrorMsg(t));
                        }
                    }
                });
    }

    /**
     * The encrypt flag selects both the form of the credentials and the endpoint. With true,
     * account and password each pass through AESUtil.encryptData and go to login. With false, they
     * go unchanged to loginOrigin. loginType is forwarded as is in both cases.
     */
    public void doLogin(final Boolean encrypt, final String accountName, final String pwd, int loginType, final ServerSimpleCallBack<JSONObject> callBack) {
        String account = accountName;
        String password = pwd;
        if (encrypt) {
            account = AESUtil.encryptData(account);
        }
        if (encrypt) {
            password = AESUtil.encryptData(password);
        }

        Call<JSONObject> call;
        if (encrypt) {
            call = getApiClass().login(account, password, loginType);
        } else {
            call = getApiClass().loginOrigin(account, password, loginType);
        }

        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject body = response.body();
                if (body != null) {
                    // Any non-null body counts as success, whatever status it holds, so the caller
                    // must inspect the JSON itself.
                    callBack.onSuccessful(body);
                } else {
                    // A 404 with no body is reported as a server error only on the encrypted path,
                    // which lets the caller retry with encryption off. Example: an encrypted login
                    // that gets 404 yields onServerError(404, the fixed message, ""). An
                    // unencrypted one that gets 404 falls to onError instead.
                    if (response.code() == 404 && encrypt) {
                        callBack.onServerError(404, "接口地址错误", "");
                    } else {
                        // The HTTP code is appended to a fixed prefix. For example, a 500 with no
                        // body produces the prefix followed by 500.
                        callBack.onError("登录失败：" + response.code());
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                if (callBack != null) {
                    callBack.onError(HttpResponseUtil.parseErrorMsg(t));
                }
            }
        });
    }

    /**
     * Unlike doLogin, both credentials are always AES-encrypted here and no 404 case is singled
     * out. The mfaCode and type are passed unchanged alongside them, and any non-null body goes to
     * onSuccessful.
     */
    public void doMfaLogin(String accountName, String pwd, int type, String mfaCode, final ServerSimpleCallBack<JSONObject> callBack) {
        String account = AESUtil.encryptData(accountName);
        String password = AESUtil.encryptData(pwd);
        getApiClass().mfaLogin(account, password, type, mfaCode).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject body = response.body();
                if (body != null) {
                    callBack.onSuccessful(body);
                } else {
                    callBack.onError("登录失败：" + response.code());
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                if (callBack != null) {
                    callBack.onError(HttpResponseUtil.parseErrorMsg(t));
                }
            }
        });
    }

    /**
     * Falls back to the unencrypted login endpoint when the server answers 404.
     */
    public JSONObject doLoginSynchronize(String accountName, String pwd, int loginType) {
        // This call blocks the calling thread through execute(), so it must run off the Android
        // main thread. As in doLogin, login receives the AES-encrypted pair and loginOrigin the
        // plain pair. It returns null on an IOException or when the chosen response has no
        // body.
        try {
            String account = accountName;
            String password = pwd;
            Response<JSONObject> response;

            response = getApiClass().login(AESUtil.encryptData(account), AESUtil.encryptData(password), loginType).execute();
            if (response.code() == 404) {
                // The retry sends the plain account and password with the same loginType. Its body
                // is returned whatever its status code, so a second failure gives back whatever
                // body, possibly null, that response holds.
                response = getApiClass().loginOrigin(account, password, loginType).execute();
                return response.body();
            }else{
                return response.body();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void getUserEmp(final HttpCallBack<EmpUserModel> back) {

        // The request goes out with a null argument. onHandlerData maps the data string onto an
        // EmpUserModel through fastjson.
        getApiClass().getUserEmp(null).enqueue(new SimpleCallBack<EmpUserModel>(back) {
            @Override
            protected EmpUserModel onHandlerData(String data) {
                return JSON.parseObject(data, EmpUserModel.class);
            }
        });

    }

    public void getUserEmpById(int id, final HttpCallBack back) {

        // Same parsing as getUserEmp, but the employee is chosen by the given id.
        getApiClass().getUserEmpById(id).enqueue(new SimpleCallBack<EmpUserModel>(back) {
            @Override
            protected EmpUserModel onHandlerData(String data) {
                return JSON.parseObject(data, EmpUserModel.class);
            }
        });


    }

    public void sendPublicSms(String mobile, final HttpCallBack back) {
        // The data string is passed back unchanged, so the caller gets whatever text the server
        // put in the data field.
        getApiClass().registerPubUserSms(mobile).enqueue(new SimpleCallBack<String>(back) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    public void sendPrivateSms(String mobile, String company, final HttpCallBack back) {
        // Same as sendPublicSms, but the company value is sent alongside the mobile number.
        getApiClass().registerPrivateSms(mobile, company).enqueue(new SimpleCallBack<String>(back) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    /**
     * empName :
     * mobile :
     * verCode :
     */
    public void registerPublicUser(String name, String mobile, String verCode, final HttpCallBack back) {
        // Forwards name, mobile and verCode in that order, and returns the data string unchanged.
        getApiClass().registerPubUser(name, mobile, verCode).enqueue(new SimpleCallBack<String>(back) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }


    /**
     * Uses a raw Callback instead of SimpleCallBack because the useful value sits in the url
     * field, not in data. Status 1 delivers that url string. Any other status delivers the
     * server's message text to onError.
     */
    public void registerPrivateUser2(String name, String mobile, String company, String verCode, final HttpCallBack<String> callBack) {
        getApiClass().registerPrivaterUser2(name, mobile, company, verCode).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject body = response.body();
                if (body != null) {
                    // getIntValue reads a missing status as 0, so a body without the field is
                    // reported as an error.
                    int statusCode = body.getIntValue("status");
                    if (statusCode == 1) {
                        String data = body.getString("url");
                        callBack.onSuccessful(data);
                    } else {
                        String message = body.getString("message");
                        callBack.onError(message);
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                if (callBack != null) {
                    callBack.onError(HttpResponseUtil.parseErrorMsg(t));
                }
            }
        });
    }

    public void registerRemoteUser(String name, String lang, String account, String verCode, final HttpCallBack back) {
        // Account, language and verification code are forwarded unchanged, and the data string
        // comes back as is.
        getApiClass().registerRemoteUser(name, lang, account, verCode).enqueue(new SimpleCallBack<String>(back) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    public void modifyPassWord(String newPwd, String oldPwd, String verPwd, final HttpCallBack back) {
        // The arguments reach the API in the order newPwd, oldPwd, verPwd. Swapping them at a call
        // site would send the wrong values without any error here.
        getApiClass().modifyPassWord(newPwd, oldPwd, verPwd).enqueue(new SimpleCallBack<String>(back) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    /**
     * 用户注销账户申请接口
     */
    public void signOutAccount(final HttpCallBack back) {
        // The request is sent with a null argument, and the server's data string is returned
        // unchanged.
        getApiClass().signOutAccount(null).enqueue(new SimpleCallBack<String>(back) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    public void sendResetPassWordMessageCode(String mobile, final HttpCallBack back) {
        getApiClass().getResetPassWordMessageCode(mobile).enqueue(new SimpleCallBack<String>(back) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    public void getLoginSmsCode(String mobile, final HttpCallBack back) {
        // The purpose is fixed to the literal LOGIN, so this method only requests codes for SMS
        // login.
        getApiClass().getLoginSmsCode(mobile, "LOGIN").enqueue(new SimpleCallBack<String>(back) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }

            // Success is judged against 0 here, whereas the hand-written callbacks in this class
            // treat status 1 as success.
            @Override
            protected int successCode() {
                return 0;
            }
        });
    }

    public void getResetPassWordToken(String userId, String verPwd, final HttpCallBack back) {
        // The user id and verification code are forwarded, and the data string comes back
        // unchanged for the caller to use.
        getApiClass().resetPassWordLogin(userId, verPwd).enqueue(new SimpleCallBack<String>(back) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    public void resetPassWord(String token, String newWord, String oldWord, final HttpCallBack back) {
        // The token goes first, ahead of the new and old passwords, and the data string is
        // returned unchanged.
        getApiClass().resetPassWord(token, newWord, oldWord).enqueue(new SimpleCallBack<String>(back) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    public void getRegisterWay(HttpCallBack back) {
        // The request goes out with a null argument.
        getApiClass().getRegisterWay(null).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // The body is forwarded with no null or status check, so the callback can receive
                // null and must handle it.
                back.onSuccessful(response.body());
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // The empty-string concatenation always yields a String, so a failure without a
                // message arrives as the text null.
                back.onError("" + t.getMessage());
            }
        });
    }

    public void updateGesturePattern(String pattern, final HttpCallBack back) {
        getApiClass().updateGesturePattern(pattern).enqueue(new SimpleCallBack<String>(back) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    public void getAllMainMenu(final HttpCallBack back) {
        getApiClass().getAllMainMenu(null).enqueue(new SimpleCallBack<JSONObject>(back) {
            @Override
            protected JSONObject onHandlerData(String data) {
                return JSONObject.parseObject(data);
            }
        });
    }

    public void getIndexResMenu(final HttpCallBack callBack) {
        // Reads the cached index menu endpoint with a raw Callback.
        getApiClass().getIndexResMenuCache().enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject body = response.body();
                if (body != null) {
                    // Only the list field is delivered, and it stays raw JSON text, so parsing it
                    // is left to the caller.
                    String list = body.getString("list");
                    callBack.onSuccessful(list);
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                callBack.onError(t.getMessage());
            }
        });

    }

    public void getIndexWorkFlow2(HttpCallBack back) {
        // The data string must be a JSON array. Each element becomes an IndexFlowItem.
        getApiClass().getIndexWorkFlow2(null).enqueue(new SimpleCallBack<List<IndexFlowItem>>(back) {
            @Override
            protected List<IndexFlowItem> onHandlerData(String data) {
                return JSONArray.parseArray(data, IndexFlowItem.class);
            }
        });
    }

    public void getRecordInfoList(int pageNo, int pageSize, final HttpCallBack back) {
        // pageNo and pageSize are forwarded unchanged, and the returned array is parsed into
        // RecordItemModel objects.
        getApiClass().getRecordInfo(pageNo, pageSize).enqueue(new SimpleCallBack<List<RecordItemModel>>(back) {
            @Override
            protected List<RecordItemModel> onHandlerData(String data) {
                return JSONArray.parseArray(data, RecordItemModel.class);
            }
        });
    }

    public void getRecordType(HttpCallBack back) {
        // Parses the data array into TextItemModel entries.
        getApiClass().getRecordTypeList().enqueue(new SimpleCallBack<List<TextItemModel>>(back) {
            @Override
            protected List<TextItemModel> onHandlerData(String data) {
                return JSONArray.parseArray(data, TextItemModel.class);
            }
        });
    }

    public void sendMfaCode(final String mobileOrUserId, final HttpCallBack<String> back) {
        // A single argument serves as either a mobile number or a user id, and it is passed
        // through unchanged.
        getApiClass().getMfaCode(mobileOrUserId).enqueue(new SimpleCallBack<String>(back) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }

        });
    }

    public void loginByApi(LoginBody body, HttpCallBack<LoginResponse> back) {

        // The LoginBody is sent as the request body, and the data string is parsed into a
        // LoginResponse.
        getApiClass().loginByApi(body).enqueue(new SimpleCallBack<LoginResponse>(back) {
            @Override
            protected LoginResponse onHandlerData(String data) {
                return JSON.parseObject(data, LoginResponse.class);
            }

            // As with the SMS login code, success is checked against 0 instead of 1.
            @Override
            protected int successCode() {
                return 0;
            }
        });
    }

    public void loginByApiReceipt(LoginReceiptBody body, HttpCallBack<LoginResponse> back) {

        // Mirrors loginByApi for the receipt variant: the same LoginResponse parsing and the same
        // success code of 0.
        getApiClass().loginByApiReceipt(body).enqueue(new SimpleCallBack<LoginResponse>(back) {
            @Override
            protected LoginResponse onHandlerData(String data) {
                return JSON.parseObject(data, LoginResponse.class);
            }

            @Override
            protected int successCode() {
                return 0;
            }
        });
    }

    public void confirmLogin(String data, final HttpCallBack<JSONObject> callBack) {

        // The second argument is always the constant 1.
        getApiClass().confirmLogin(data, 1).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // Only HTTP 200 reaches the JSON checks. Any other code sends the HTTP reason
                // phrase from response.message() to onError.
                if (response.code() == 200) {

                    JSONObject body = response.body();
                    if (body.containsKey("status")) {
                        Integer status = body.getInteger("status");
                        String message = body.getString("message");

                        // Both 1 and 401 count as success, so onSuccessful receives the whole body
                        // and the caller must tell the two cases apart by status. For example,
                        // status 2 goes to onError with the message field.
                        if (status == 1 || status == 401) {
                            callBack.onSuccessful(body);
                        } else {
                            callBack.onError(message);
                        }

                    } else {
                        // A 200 body with no status field is reported with a fixed failure text.
                        callBack.onError("登录失败");
                    }
                } else {
                    callBack.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                String message = t.getMessage();
                callBack.onError(message);
            }
        });
    }

    public void confirmRegisterAccount(String name, String remoteUrl, String mobile, String verCode, String lang, final HttpCallBack back) {
        // All five values go to confirmAccount in this order: name, remoteUrl, mobile, verCode,
        // lang. The data string is returned unchanged.
        getApiClass().confirmAccount(name, remoteUrl, mobile, verCode, lang).enqueue(new SimpleCallBack<String>(back) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    public void bindMobileAccount(String account, String mobile, String verCode, boolean autoRegister, final HttpCallBack back) {
        // The autoRegister flag is forwarded unchanged next to the account, mobile and code.
        getApiClass().bindMobileAccount(account, mobile, verCode, autoRegister)
                .enqueue(new SimpleCallBack<String>(back) {
                    @Override
                    protected String onHandlerData(String data) {
                        return data;
                    }
                });
    }

    public void getBindSmsCode(final String mobile, final HttpCallBack back) {
        getApiClass().getBindSmsCode(mobile).enqueue(new SimpleCallBack<String>(back) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }

            // isHandleAll is overridden to true. bindMobile and getResetBindSmsCode do the same,
            // while resetBindMobile, verifyBindMobile and the other SimpleCallBack uses keep the
            // default.
            @Override
            protected boolean isHandleAll() {
                return true;
            }
        });
    }

    public void bindMobile(String mobile, String verCode, final HttpCallBack back) {
        getApiClass().bindMobile(mobile, verCode).enqueue(new SimpleCallBack<String>(back) {
            @Override
            protected String onHandlerData(String data) {
                // The data string is discarded and the parsed result is null, so a success carries
                // no payload.
                return null;
            }

            @Override
            protected boolean isHandleAll() {
                return true;
            }
        });
    }

    public void getResetBindSmsCode(String mobile, final HttpCallBack back) {
        getApiClass().getResetBindSmsCode(mobile).enqueue(new SimpleCallBack<String>(back) {
            @Override
            protected String onHandlerData(String data) {
                // The data string is discarded here as well, so any result is null.
                return null;
            }

            @Override
            protected boolean isHandleAll() {
                return true;
            }
        });
    }

    public void resetBindMobile(String mobile, String verCode, final HttpCallBack back) {
        // Like bindMobile, it yields a null result, but it does not override isHandleAll.
        getApiClass().resetBindMobile(mobile, verCode).enqueue(new SimpleCallBack<String>(back) {
            @Override
            protected String onHandlerData(String data) {
                return null;
            }
        });
    }

    public void getVerifySmsCode(String mobile, HttpCallBack back) {
        // Requests a verification SMS and returns the data string unchanged.
        getApiClass().getVerifySmsCode(mobile).enqueue(new SimpleCallBack<String>(back) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    public void verifyBindMobile(String mobile, String verCode, HttpCallBack back) {
        // The data string is ignored, and the result passed on is null.
        getApiClass().verifyBindMobile(mobile, verCode).enqueue(new SimpleCallBack<String>(back) {
            @Override
            protected String onHandlerData(String data) {
                return null;
            }
        });
    }
}

/*
 * Wraps the Retrofit SignApi service for attendance check-in, shift, field-sign and analysis
 * requests. Each public method gets a Call from getApiClass(), enqueues it asynchronously and
 * reports the outcome only through the HttpCallBack it is given; nothing is returned directly.
 * Most endpoints return BaseResult and go through SimpleCallBack, where an anonymous onHandlerData
 * turns the payload string into the target type with fastjson. The sign-type lookups and the
 * server-time call use a plain Retrofit Callback and check the response themselves. The methods
 * keep no state of their own, so they may be called in any order and any number of times.
 */
package com.selsalin.caidaocloud.network.prestener;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.selsalin.caidaocloud.enity.AnalysisItemDetail;
import com.selsalin.caidaocloud.enity.AnalysisJnyItemDetail;
import com.selsalin.caidaocloud.enity.AnalysisJnyResult;
import com.selsalin.caidaocloud.enity.AnalysisResult;
import com.selsalin.caidaocloud.enity.BlueSignResult;
import com.selsalin.caidaocloud.enity.FieldSignModel;
import com.selsalin.caidaocloud.enity.FieldSignResult;
import com.selsalin.caidaocloud.enity.FlowEventResult;
import com.selsalin.caidaocloud.enity.MultiSignType;
import com.selsalin.caidaocloud.enity.SignItemModel;
import com.selsalin.caidaocloud.enity.SignResult;
import com.selsalin.caidaocloud.enity.SignTypeInfo;
import com.selsalin.caidaocloud.enity.WifiModel;
import com.selsalin.caidaocloud.enity.WorkFlowResult;
import com.selsalin.caidaocloud.enity.WorkItemModel;
import com.selsalin.caidaocloud.enity.WorkSignModel;
import com.selsalin.caidaocloud.enity.WorkStaticsResultJNY;
import com.selsalin.caidaocloud.network.BaseResult;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.SimpleCallBack;
import com.selsalin.caidaocloud.network.api.SignApi;
import com.selsalin.caidaocloud.util.HttpResponseUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Typed on SignApi, so getApiClass() returns the Retrofit interface whose methods each method
 * below wraps one-to-one.
 */
public class SignApiManager extends BaseApiManager<SignApi> {

    /**
     * Convenience constructor that fixes the service interface to SignApi and delegates to the
     * two-argument form.
     */
    public SignApiManager(Context context) {
        this(context, SignApi.class);
    }

    public SignApiManager(Context context, Class<SignApi> apiClass) {
        super(context, apiClass);
    }

    /**
     * 获取签到地址列表
     * @param mCallBack
     */
    public void getRegisterAction(final HttpCallBack<SignTypeInfo> mCallBack) {
        // The endpoint's single argument is passed as null. Success is decided only by status == 1
        // in the body; any other status forwards the server's message to onError.
        Call<SignTypeInfo> call = getApiClass().getRegisterAction(null);
        call.enqueue(new Callback<SignTypeInfo>() {
            @Override
            public void onResponse(Call<SignTypeInfo> call, Response<SignTypeInfo> response) {
                // Retrofit leaves body() null for non-2xx responses or an empty body. In that case
                // the HTTP reason phrase from response.message() is reported instead of a server
                // message.
                if (response.body() != null) {
                    SignTypeInfo signTypeInfo = response.body();
                    if (signTypeInfo.getStatus() == 1) {
                        mCallBack.onSuccessful(signTypeInfo);
                    } else {
                        mCallBack.onError(signTypeInfo.getMessage());
                    }
                } else {
                    mCallBack.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<SignTypeInfo> call, Throwable t) {
                // Transport and conversion failures end here, and HttpResponseUtil turns the
                // Throwable into the text handed to onError.
                mCallBack.onError(HttpResponseUtil.parseErrorMsg(t));
            }
        });
    }

    /**
     * 获取签到地址列表
     * @param mCallBack
     */
    public void getGpsSignTypeInfo(final HttpCallBack<SignTypeInfo> mCallBack) {
        // Calls the same endpoint with the same null argument as getRegisterAction and applies the
        // same status == 1 rule, so both methods deliver identical results.
        Call<SignTypeInfo> call = getApiClass().getRegisterAction(null);
        call.enqueue(new Callback<SignTypeInfo>() {
            @Override
            public void onResponse(Call<SignTypeInfo> call, Response<SignTypeInfo> response) {
                if (response.body() != null) {
                    SignTypeInfo signTypeInfo = response.body();
                    if (signTypeInfo.getStatus() == 1) {
                        mCallBack.onSuccessful(response.body());
                    } else {
                        mCallBack.onError(signTypeInfo.getMessage());
                    }
                } else {
                    mCallBack.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<SignTypeInfo> call, Throwable t) {
                mCallBack.onError(HttpResponseUtil.parseErrorMsg(t));
            }
        });
    }

    /**
     * 获取签到地址列表
     * @param mCallBack
     */
    public void getMultiGpsSignTypeInfo(final HttpCallBack<MultiSignType> mCallBack) {
        // Uses the multi variant of the endpoint with the flag true and expects a MultiSignType
        // body. The success and error routing is the same as for the single-type lookups above.
        Call<MultiSignType> call = getApiClass().getMultiRegisterAction(true);
        call.enqueue(new Callback<MultiSignType>() {
            @Override
            public void onResponse(Call<MultiSignType> call, Response<MultiSignType> response) {
                if (response.body() != null) {
                    MultiSignType signTypeInfo = response.body();
                    if (signTypeInfo.getStatus() == 1) {
                        mCallBack.onSuccessful(response.body());
                    } else {
                        mCallBack.onError(signTypeInfo.getMessage());
                    }
                } else {
                    mCallBack.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<MultiSignType> call, Throwable t) {
                mCallBack.onError(HttpResponseUtil.parseErrorMsg(t));
            }
        });
    }

    /**
     * Kept only as a deprecated entry point; the raw payload string is returned unchanged rather
     * than parsed.
     */
    @Deprecated
    public void getIBeaconUuid(HttpCallBack mCallBack) {
        Call<BaseResult> signTypeInfo = getApiClass().getIBeaconUUid(null);
        signTypeInfo.enqueue(new SimpleCallBack<String>(mCallBack) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    public void getIBeaconUuid2(HttpCallBack mCallBack) {
        Call<BaseResult> signTypeInfo = getApiClass().getIBeaconUUid2(null);
        // Unlike the deprecated variant, the payload is parsed into a BlueSignResult object before
        // it reaches the callback.
        signTypeInfo.enqueue(new SimpleCallBack<BlueSignResult>(mCallBack) {
            @Override
            protected BlueSignResult onHandlerData(String data) {
                return JSON.parseObject(data,BlueSignResult.class);
            }
        });
    }

    public void signBlueRegister(String uuid, String major, String minor, String ver, HttpCallBack mCallBack) {
        // The beacon identifiers and version are forwarded as strings exactly as received, without
        // validation or reformatting.
        Call<BaseResult> signTypeInfo = getApiClass().blueSignRegister(uuid, major, minor, ver);
        signTypeInfo.enqueue(new SimpleCallBack<SignResult>(mCallBack) {
            @Override
            protected SignResult onHandlerData(String data) {
                // The sign outcome payload is mapped to SignResult, the same type returned by the
                // wifi, GPS and scan-code sign methods.
                return JSONObject.parseObject(data, SignResult.class);
            }
        });
    }

    /**
     * 签到日历
     * @param mCallBack
     */
    public void getRegisterCalendar(String startDate, String endDate, HttpCallBack mCallBack) {
        // Both dates are passed as preformatted strings; this layer does not check their format or
        // their order.
        Call<BaseResult> callBack = getApiClass().getRegisterCalendar(startDate, endDate);
        callBack.enqueue(new SimpleCallBack<List<WorkSignModel>>(mCallBack) {
            @Override
            protected List<WorkSignModel> onHandlerData(String data) {
                // The payload must be a JSON array; each element becomes one WorkSignModel in the
                // list given to the caller.
                return JSONArray.parseArray(data, WorkSignModel.class);
            }
        });
    }


    public void getShiftByDate(String startDate, String endDate, HttpCallBack mCallBack) {
        // The day query and getShiftByMonth both parse into WorkItemModel lists and differ only in
        // the endpoint they hit.
        Call<BaseResult> callBack = getApiClass().getShiftByDate(startDate, endDate);
        callBack.enqueue(new SimpleCallBack<List<WorkItemModel>>(mCallBack) {
            @Override
            protected List<WorkItemModel> onHandlerData(String data) {
                return JSONArray.parseArray(data, WorkItemModel.class);
            }
        });
    }

    public void findRegisterByDate(String date,HttpCallBack mCallBack){
        // Queries the sign records for a single date string and parses the payload into a list of
        // SignItemModel.
        Call<BaseResult> call = getApiClass().findRegisterByDate(date);
        call.enqueue(new SimpleCallBack<List<SignItemModel>>(mCallBack) {
            @Override
            protected List<SignItemModel> onHandlerData(String data) {
                return JSONArray.parseArray(data, SignItemModel.class);
            }
        });
    }

    public void getShiftByMonth(String startDate, String endDate, HttpCallBack mCallBack) {
        Call<BaseResult> callBack = getApiClass().getShiftByMonth(startDate, endDate);
        callBack.enqueue(new SimpleCallBack<List<WorkItemModel>>(mCallBack) {
            @Override
            protected List<WorkItemModel> onHandlerData(String data) {
                return JSONArray.parseArray(data, WorkItemModel.class);
            }
        });
    }


    /**
     * 获取排班
     * @param mCallBack
     */
    public void getJnyShiftByMonth(String startDate, String endDate, HttpCallBack mCallBack) {
        // Same parsing as getShiftByMonth, but routed to the Jny endpoint.
        Call<BaseResult> callBack = getApiClass().getJnyShiftByMonth(startDate, endDate);
        callBack.enqueue(new SimpleCallBack<List<WorkItemModel>>(mCallBack) {
            @Override
            protected List<WorkItemModel> onHandlerData(String data) {
                return JSONArray.parseArray(data, WorkItemModel.class);
            }
        });
    }

    /**
     * 外勤签到日历
     * @param mCallBack
     */
    public void findOutWorkerRegisterCalendar(int month, int createUser,HttpCallBack mCallBack) {
        // The month and user id are passed as ints, and the calendar payload is handed back as the
        // raw string for the caller to parse.
        Call<BaseResult> callBack = getApiClass().findOutWorkerRegisterCalendar(month, createUser);
        callBack.enqueue(new SimpleCallBack<String>(mCallBack) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    /**
     * 查询可用wifi列表
     * @param mCallBack
     */
    public void getWifiList(HttpCallBack mCallBack) {
        // The endpoint's argument is null. The array payload becomes the list of WifiModel entries
        // the caller can match against.
        Call<BaseResult> callBack = getApiClass().getWifiList(null);
        callBack.enqueue(new SimpleCallBack<List<WifiModel>>(mCallBack) {
            @Override
            protected List<WifiModel> onHandlerData(String data) {
                return JSONArray.parseArray(data, WifiModel.class);
            }
        });
    }

    /**
     * wifi签到
     * @param wifiName
     * @param wifiMac
     * @param mCallBack
     */
    public void wifiSign(String wifiName,String wifiMac,HttpCallBack mCallBack) {
        // The Wi-Fi name and MAC are passed in that order, so the sequence of the two strings must
        // match the API parameters.
        Call<BaseResult> callBack = getApiClass().wifiSign(wifiName,wifiMac);
        callBack.enqueue(new SimpleCallBack<SignResult>(mCallBack) {
            @Override
            protected SignResult onHandlerData(String data) {
                return JSONObject.parseObject(data, SignResult.class);
            }
        });
    }

    /**
     * 查询外勤结果
     * @param startDate
     * @param endDate
     * @param mCallBack
     */
    public void getFieldSignResult(String startDate, String endDate, HttpCallBack mCallBack) {
        // Returns the field-sign results between the two dates as a list of FieldSignResult, one
        // per array element.
        Call<BaseResult> callBack = getApiClass().getFieldSignResult(startDate,endDate);
        callBack.enqueue(new SimpleCallBack<List<FieldSignResult>>(mCallBack) {
            @Override
            protected List<FieldSignResult> onHandlerData(String data) {
                return JSONArray.parseArray(data, FieldSignResult.class);
            }
        });
    }

    /**
     * 保存全新新的签到
     *
     * @param lng
     * @param lat
     * @param address
     * @param queryCode
     * @param queryType
     * @param iBeaconId
     * @param iBeaconver
     * @param mCallBack
     */
    public void saveRegister(double lng, double lat, String address, String queryCode,
                             int queryType, String iBeaconId, String iBeaconver,
                             HttpCallBack mCallBack) {
        // Arguments go out longitude first, then latitude. submitFieldSign uses the opposite
        // order, so keep each call matching its own API signature.
        Call<BaseResult> callBack = getApiClass().saveRegister(lng, lat, address, queryCode,
                queryType, iBeaconId, iBeaconver);
        callBack.enqueue(new SimpleCallBack<SignResult>(mCallBack) {
            @Override
            protected SignResult onHandlerData(String data) {
                return JSONObject.parseObject(data, SignResult.class);
            }
        });
    }

    /**
     * 申请异常修改
     *
     * @param date
     * @param signType
     * @param signTime
     * @param mCallBack
     */
    public void applyModifySignResult(String date, int signType, String signTime,HttpCallBack mCallBack) {
        // The literal "registerExp" is sent in two positions around the date. Only the date, sign
        // type and sign time vary between calls.
        Call<BaseResult> callBack = getApiClass().modifySignResult("registerExp", date, "registerExp",
                signType, signTime);
        callBack.enqueue(new SimpleCallBack<SignResult>(mCallBack) {
            @Override
            protected SignResult onHandlerData(String data) {
                return JSONObject.parseObject(data, SignResult.class);
            }
        });
    }

    /**
     * @param referer
     * @param address
     * @param lng
     * @param lat
     * @param queryCode
     * @param mCallBack
     */
    public void scanCodeRegister(String referer, String address, String lng, String lat,
                                 String queryCode, HttpCallBack mCallBack) {
        // Here the coordinates travel as strings, unlike saveRegister, which takes doubles.
        Call<BaseResult> callBack = getApiClass().scanCodeRegister(referer, address, lng, lat,
                queryCode);
        callBack.enqueue(new SimpleCallBack<SignResult>(mCallBack) {
            @Override
            protected SignResult onHandlerData(String data) {
                // A payload that fastjson cannot map is caught and null is returned instead, so
                // SimpleCallBack receives null rather than an exception from this handler.
                try {
                    return JSONObject.parseObject(data, SignResult.class);
                }catch (Exception e){
                    e.printStackTrace();
                    return null;
                }
            }
        });
    }

    public void getWorkDayFlow(String startDate, String endDate, HttpCallBack mCallBack){
        // Fetches the work-day flow for a date range and parses it into a WorkFlowResult.
        Call<BaseResult> call = getApiClass().getWokDayFlow(startDate,endDate);
        call.enqueue(new SimpleCallBack<WorkFlowResult>(mCallBack){
            @Override
            protected WorkFlowResult onHandlerData(String data) {
                return JSONObject.parseObject(data,WorkFlowResult.class);
            }
        });
    }

    public void getWorkDayFlowJny(String startDate, String endDate, HttpCallBack mCallBack){
        // Parses into the same WorkFlowResult type as getWorkDayFlow but uses the Jny endpoint.
        Call<BaseResult> call = getApiClass().getWorkDayFlowJny(startDate,endDate);
        call.enqueue(new SimpleCallBack<WorkFlowResult>(mCallBack){
            @Override
            protected WorkFlowResult onHandlerData(String data) {
                return JSONObject.parseObject(data,WorkFlowResult.class);
            }
        });
    }

    /**
     * 流程中的补卡处理
     * @param flowId
     * @param signType
     * @param time
     * @param userId
     * @param address
     * @param mCallBack
     */
    public void applyPatchFlow(long flowId, int signType, long time, String userId, String address, HttpCallBack mCallBack){
        // The flow id and the time are longs, the user id is a string, and the call's raw string
        // payload is returned unchanged.
        Call<BaseResult> call = getApiClass().applyPatchFlow( flowId, signType,
                time,userId, address);
        call.enqueue(new SimpleCallBack<String>(mCallBack) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    /**
     * 查询流程事件
     * @param startDate
     * @param endDate
     * @param twoScreen
     * @param mCallBack
     */
    public void queryFlowEvent(String startDate, String endDate, boolean twoScreen, HttpCallBack mCallBack){
        // twoScreen only chooses the endpoint. Both branches return BaseResult and are parsed into
        // the same FlowEventResult type.
        Call<BaseResult> call =  twoScreen ? getApiClass().queryFlowEventJny(startDate, endDate) : getApiClass().queryFlowEvent(startDate, endDate);
        call.enqueue(new SimpleCallBack<FlowEventResult>(mCallBack) {
            @Override
            protected FlowEventResult onHandlerData(String data) {
                return JSONObject.parseObject(data, FlowEventResult.class);
            }
        });
    }

    /**
     * 查询考勤统计结果
     * @param date
     * @param empId 员工ID
     * @param mCallBack
     */
    public void queryWorkStaticsResult(String date, String empId, HttpCallBack mCallBack){
        // The date and employee id are sent as strings, and the payload is mapped to
        // WorkStaticsResultJNY.
        Call<BaseResult> call = getApiClass().queryWorkStaticsResult(date, empId);
        call.enqueue(new SimpleCallBack<WorkStaticsResultJNY>(mCallBack) {
            @Override
            protected WorkStaticsResultJNY onHandlerData(String data) {
                return JSONObject.parseObject(data, WorkStaticsResultJNY.class);
            }
        });
    }

    /**
     * 校验考勤权限
     * @param date
     * @param mCallBack
     */
    public void checkWorkPermission(String date, HttpCallBack mCallBack){
        Call<BaseResult> call = getApiClass().checkWorkPermission(date);
        call.enqueue(new SimpleCallBack<Boolean>(mCallBack) {
            @Override
            protected Boolean onHandlerData(String data) {
                try{
                    // Boolean.valueOf(String) yields true only for "true" in any letter case; any
                    // other text, including null, gives false. As a result the permission is
                    // denied unless the payload is exactly that word.
                    return Boolean.valueOf(data);
                }catch(Exception e){
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    public void getFieldSignList(long time, HttpCallBack mCallBack){
        // The time is taken in milliseconds and sent in whole seconds, so 90500 ms becomes 90. A
        // time of 0 is sent as null.
        Call<BaseResult> call = getApiClass().getFieldSignList(time == 0 ? null : time / 1000L);
        call.enqueue(new SimpleCallBack<List<FieldSignModel>>(mCallBack) {
            @Override
            protected List<FieldSignModel> onHandlerData(String data) {
                return JSONArray.parseArray(data,FieldSignModel.class);
            }
        });
    }

    public void getSystemServerTime(HttpCallBack mCallBack){
        // The body is a bare Long and not a BaseResult, so there is no status check.
        Call<Long> call = getApiClass().getSystemServerTime();
        call.enqueue(new Callback<Long>() {
            @Override
            public void onResponse(Call<Long> call, Response<Long> response) {
                try {
                    // On a non-2xx response body() is null and is still passed to onSuccessful.
                    // Any exception thrown inside the caller's onSuccessful is caught and only
                    // printed.
                    mCallBack.onSuccessful(response.body());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Long> call, Throwable t) {
                // Concatenating with "" makes a null exception message reach onError as the text
                // "null" instead of a null reference.
                mCallBack.onError("" + t.getMessage());
            }
        });
    }

    public void submitFieldSign(LatLng latLng, String signTime, String signDate, String signTypeId, String address, String imgIds, String remark, HttpCallBack mCallBack){
        // Latitude is passed before longitude, the reverse of saveRegister. The imgIds and remark
        // strings go through unchanged, and the raw payload string is returned.
        Call<BaseResult> call = getApiClass().submitFieldSign(latLng.latitude,latLng.longitude,signTime,
                signDate,signTypeId,address,imgIds,remark);
        call.enqueue(new SimpleCallBack<String>(mCallBack) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    public void getAnalysisResult(long startTime, Integer month, HttpCallBack mCallBack){
        // month is a boxed Integer, so callers may pass null; it is forwarded as-is together with
        // startTime.
        Call<BaseResult> call = getApiClass().getAnalysisResult(startTime,month);
        call.enqueue(new SimpleCallBack<AnalysisResult>(mCallBack) {
            @Override
            protected AnalysisResult onHandlerData(String data) {
                return JSON.parseObject(data,AnalysisResult.class);
            }
        });
    }

    public void getAnalysisDetail(long startTime, int type, Integer month, HttpCallBack mCallBack){
        // The argument order here is type then month. getAnalysisDetailJny sends month before type
        // to its endpoint, so the two calls are not interchangeable.
        Call<BaseResult> call = getApiClass().getAnalysisDetail(startTime,type,month);
        call.enqueue(new SimpleCallBack<List<AnalysisItemDetail>>(mCallBack) {
            @Override
            protected List<AnalysisItemDetail> onHandlerData(String data) {
                return JSONArray.parseArray(data,AnalysisItemDetail.class);
            }
        });
    }

    public void getAnalysisResultJny(long startTime, Integer month, HttpCallBack mCallBack){
        // Same inputs as getAnalysisResult, but the payload is parsed into the separate
        // AnalysisJnyResult type.
        Call<BaseResult> call = getApiClass().getJnyAnalysisResult(startTime,month);
        call.enqueue(new SimpleCallBack<AnalysisJnyResult>(mCallBack) {
            @Override
            protected AnalysisJnyResult onHandlerData(String data) {
                return JSON.parseObject(data, AnalysisJnyResult.class);
            }
        });
    }

    public void getAnalysisDetailJny(long startTime, int type, Integer month, HttpCallBack mCallBack){
        // The method's parameter order (type, month) differs from the API call's order (month,
        // type); the swap here keeps each value in its API slot.
        Call<BaseResult> call = getApiClass().getJnyAnalysisItemDetail(startTime,month,type);
        call.enqueue(new SimpleCallBack<List<AnalysisJnyItemDetail>>(mCallBack) {
            @Override
            protected List<AnalysisJnyItemDetail> onHandlerData(String data) {
                return JSONArray.parseArray(data, AnalysisJnyItemDetail.class);
            }
        });
    }

    public void saveWaMonthApply(int type, String month, HttpCallBack mCallBack) {
        // Sends the apply type and the month string, and hands the raw response payload back
        // without parsing.
        Call<BaseResult> call = getApiClass().saveWaMonthApply(type,month);
        call.enqueue(new SimpleCallBack<String>(mCallBack) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

}

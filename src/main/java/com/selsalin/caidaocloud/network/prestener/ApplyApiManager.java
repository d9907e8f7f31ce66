/*
 * Sends each application and approval request through the ApplyApi Retrofit service and reports
 * the outcome to the caller's HttpCallBack. Each public method starts one asynchronous call with
 * enqueue and returns nothing; the result arrives later on the callback. Most methods use
 * SimpleCallBack, whose onHandlerData override turns the response data string into a typed value
 * with fastjson. The head upload, approval flows, custom workflow detail and time unit methods use
 * a plain Retrofit Callback and read status and message from the body themselves. The class
 * declares no fields of its own, so its methods can be called in any order.
 */
package com.selsalin.caidaocloud.network.prestener;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.enity.AppealDataModel;
import com.selsalin.caidaocloud.enity.ApplyDataResult;
import com.selsalin.caidaocloud.enity.ApplyFilterResult;
import com.selsalin.caidaocloud.enity.ApplyInfo;
import com.selsalin.caidaocloud.enity.ApprovalFlowResult;
import com.selsalin.caidaocloud.enity.ApprovalFlowsInfo;
import com.selsalin.caidaocloud.enity.ApprovalNode;
import com.selsalin.caidaocloud.enity.ApprovalNodeUser;
import com.selsalin.caidaocloud.enity.ApprovalUser;
import com.selsalin.caidaocloud.enity.CheckQuiteResult;
import com.selsalin.caidaocloud.enity.DictItemModel;
import com.selsalin.caidaocloud.enity.LeaveHolidayModel;
import com.selsalin.caidaocloud.enity.LeaveTypeModel;
import com.selsalin.caidaocloud.enity.MaternLeaveModel;
import com.selsalin.caidaocloud.enity.OptionItemModel;
import com.selsalin.caidaocloud.enity.OverTimeDetail;
import com.selsalin.caidaocloud.enity.PreOrderModel;
import com.selsalin.caidaocloud.enity.QuiteModel;
import com.selsalin.caidaocloud.enity.TimeUnitModel;
import com.selsalin.caidaocloud.enity.WorkOfferType;
import com.selsalin.caidaocloud.enity.policy.TextItemModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.SimpleCallBack;
import com.selsalin.caidaocloud.network.api.ApplyApi;
import com.selsalin.caidaocloud.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * getApiClass(), inherited from BaseApiManager, supplies the ApplyApi instance that every method
 * below calls.
 */
public class ApplyApiManager extends BaseApiManager<ApplyApi> {
    /**
     * Convenience constructor that binds the manager to the ApplyApi interface, so callers only
     * pass a Context.
     */
    public ApplyApiManager(Context context) {
        this(context, ApplyApi.class);
    }

    /**
     * Hands the context and interface class to BaseApiManager, which getApiClass() later draws the
     * service from.
     */
    public ApplyApiManager(Context context, Class<ApplyApi> apiClass) {
        super(context, apiClass);
    }

    /**
     * Sends null as the only request argument and reads the answer as a boolean.
     */
    public void isApplyDemission(final HttpCallBack callBack) {
        getApiClass().isApplyDemission(null).enqueue(new SimpleCallBack<Boolean>(callBack) {
            @Override
            protected Boolean onHandlerData(String data) {
                // Boolean.valueOf returns true only for the text "true", ignoring case, so "1", an
                // empty string or null all give false.
                return Boolean.valueOf(data);
            }
        });
    }

    /**
     * The applyDay value is sent unchanged, and the response data is mapped onto CheckQuiteResult.
     */
    public void isOnServiceTime(long applyDay, final HttpCallBack callBack) {
        getApiClass().isOnServiceTime(applyDay).enqueue(new SimpleCallBack<CheckQuiteResult>(callBack) {
            @Override
            protected CheckQuiteResult onHandlerData(String data) {
                return JSONObject.parseObject(data, CheckQuiteResult.class);
            }
        });
    }

    /**
     * 提交加班申请
     *  @param startTime 开始日期
     * @param endTime 结束日期
     * @param reason 加班原因
     * @param bizType 请假类型id
     * @param remark 备注
     * @param ids 转移id
     * @param flowId 工作流id
     * @param callBack 回调
     */
    public void applyOvertime(long startTime, long endTime, String reason, int bizType, String remark, String ids, String flowId, final HttpCallBack callBack) {
        // Both times pass through DateFormatUtil.changeToGt8Time before sending, and the constant
        // "2" is inserted ahead of ids. applyPreOverTime sends no such constant, so the two
        // requests differ by that one argument. The server's reply string is handed on unparsed.
        getApiClass().applyOvertime(DateFormatUtil.changeToGt8Time(startTime), DateFormatUtil.changeToGt8Time(endTime), reason, bizType, remark, "2", ids, flowId).enqueue(new SimpleCallBack<String>(callBack) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    /**
     * 提交预先加班申请
     *
     * @param start 开始日期时间
     * @param end 结束日期时间
     * @param reason 加班原因
     * @param bizType 请假类型id
     * @param remark 备注
     * @param ids 转移id
     * @param flowId 工作流id
     * @param callBack 回调
     */
    public void applyPreOverTime(long start, long end, String reason, int bizType, String remark, String ids, String flowId, final HttpCallBack callBack) {
        // Uses the same time conversion as applyOvertime, but the argument list has no extra
        // constant, so ids and flowId sit directly after remark.
        getApiClass().applyPreOverTime(DateFormatUtil.changeToGt8Time(start), DateFormatUtil.changeToGt8Time(end), reason, bizType, remark, ids, flowId).enqueue(new SimpleCallBack<String>(callBack) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    /**
     * Fetches the dictionary entries for one type code and returns them as a list of
     * DictItemModel.
     */
    public void getParamDictByTypeCode(String identify, final HttpCallBack callBack){
        getApiClass().getParamDictByTypeCode(identify).enqueue(new SimpleCallBack<List<DictItemModel>>(callBack) {
            @Override
            protected List<DictItemModel> onHandlerData(String data) {

                // The data string must be a JSON array. An empty array "[]" gives an empty list.
                return JSONArray.parseArray(data,DictItemModel.class);
            }
        });
    }

    /**
     * 上传附件
     *  @param requestBody 请求参数
     * @param filePart 文件类型
     * @param callBack 回调
     */
    public void uploadAttachFile(RequestBody requestBody, MultipartBody.Part[] filePart, final HttpCallBack callBack) {
        // The multipart parts go out together with requestBody in one request. The raw data string
        // is returned, for example an uploaded file reference, and the caller decodes it.
        getApiClass().uploadAttachFile(requestBody, filePart).enqueue(new SimpleCallBack<String>(callBack) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }
    /**
     * 上传头像
     *  @param requestBody 请求参数
     * @param filePart 文件类型
     * @param callBack 回调
     */
    public void uploadHeadFile(RequestBody requestBody, MultipartBody.Part[] filePart, final HttpCallBack callBack) {
        // Uses a plain Callback rather than SimpleCallBack, so the whole JSON body reaches the
        // caller without any status or data unwrapping.
        getApiClass().uploadHeadFile(requestBody, filePart).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // Any non-null body counts as success, whatever its HTTP code or inner status
                // field. The caller must inspect the JSONObject itself.
                if (response.body()!=null){
                    JSONObject jsonObject = response.body();
                    callBack.onSuccessful(jsonObject);
                }else {
                    // A null body reports the HTTP reason phrase from response.message(), which
                    // may itself be empty.
                    callBack.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // Network or parse failures report the exception text, with an empty string in
                // place of a null or blank message.
                callBack.onError(TextUtils.isEmpty(t.getMessage()) ? "":t.getMessage());
            }
        });
    }

    /**
     * 申请离职的接口
     *
     * @param remark 备注
     * @param callBack 回调
     */
    public void appDeMission(int reason, String lastDay, long resignTypeId, String remark, final HttpCallBack callBack) {
        // Forwards reason, lastDay, resignTypeId and remark in that order, and returns the reply
        // as text.
        getApiClass().applyDeMission(reason,lastDay, resignTypeId, remark).enqueue(new SimpleCallBack<String>(callBack) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    /**
     * 网络请求获取请假类型
     *
     * @param callBack 回调
     */
    public void getLeaveType(final HttpCallBack callBack) {
        // Passes null as the filter argument and parses the reply as a JSON array of
        // LeaveTypeModel.
        getApiClass().getLeaveTypes(null).enqueue(new SimpleCallBack<List<LeaveTypeModel>>(callBack) {
            @Override
            protected List<LeaveTypeModel> onHandlerData(String data) {
                return JSONArray.parseArray(data, LeaveTypeModel.class);
            }
        });
    }

    /**
     * 出差的请假类型
     *
     * @param callBack 回调
     */
    public void getTravelType(final HttpCallBack callBack) {
        // Reuses LeaveTypeModel for the travel types, so both pickers can share the same item
        // model.
        getApiClass().getTravelTypes().enqueue(new SimpleCallBack<List<LeaveTypeModel>>(callBack) {
            @Override
            protected List<LeaveTypeModel> onHandlerData(String data) {
                return JSONArray.parseArray(data, LeaveTypeModel.class);
            }
        });
    }

    /**
     * 提交请假申请
     *
     * @param type 请假类型
     * @param isMaterLeave 是否是产假
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param reason 请假详情
     * @param isHalftheDay 是否是半天
     * @param halfDayType 半天时间
     * @param attach 附件
     * @param remark 备注
     * @param timeUnit 时间换算标准
     * @param totalTime 请假总时长
     * @param extraTime 加班时间
     */
    public void saveLeave(int type, boolean isMaterLeave, String startTime, String endTime, String reason, boolean isHalftheDay, int halfDayType, String attach, String remark, int timeUnit, int totalTime, int genaType, String genaBooks, Long startTimeLong, Long endTimeLong, Long extraTime, final HttpCallBack callBack) {
        // isMaterLeave selects the code "45" when true and "1" otherwise. A zero startTimeLong,
        // endTimeLong or extraTime is sent as null, for example extraTime 0 becomes null while 90
        // is sent as 90. These three are boxed Long values compared with 0, so they are unboxed
        // and must not be null.
        getApiClass().saveLeave(type, startTime, endTime, reason, isHalftheDay, halfDayType, attach, isMaterLeave ? "45" : "1", remark, timeUnit, totalTime, genaType, genaBooks, startTimeLong == 0 ? null : startTimeLong, endTimeLong == 0 ? null : endTimeLong, extraTime == 0 ? null : extraTime).enqueue(new SimpleCallBack<String>(callBack) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    /**
     * 工作流审批列表
     *
     * @param pageIndex 页码
     * @param type 类型
     * @param callBack 回调
     */
    public void getWfApprovalList(int pageIndex, int type, String keyword, final HttpCallBack callBack) {
        // The page size is fixed at 20, so pageIndex steps through the results in blocks of 20.
        // keyword is passed through as given.
        getApiClass().getWfApprovalList(pageIndex, type, 20, keyword).enqueue(new SimpleCallBack<List<ApplyInfo>>(callBack) {
            @Override
            protected List<ApplyInfo> onHandlerData(String data) {
                // An empty or null data string yields null rather than an empty list, so the
                // callback must handle both.
                if (!TextUtils.isEmpty(data)) {
                    // A bare "[]" is treated as no results. Any other payload is expected to be an
                    // object whose "rows" field holds the array.
                    if (data.equals("[]")) {
                        return new ArrayList<>();
                    } else {
                        // For example, {"rows":[{...},{...}],"total":2} gives a two-item list.
                        // Only "rows" is read, and any other field such as a total is ignored.
                        JSONObject object = JSONObject.parseObject(data);
                        String rows = object.getString("rows");
                        return JSONArray.parseArray(rows, ApplyInfo.class);
                    }
                }
                return null;
            }

        });
    }

    /**
     * 我的申请列表
     *
     * @param pageIndex 页码
     * @param type 类型
     * @param callBack 回调
     */
    public void getApplyList(int pageIndex, int type, String keyword, final HttpCallBack callBack) {
        // Same paging of 20 per page and the same three-way parsing as getWfApprovalList, but
        // against the list of the user's own applications.
        getApiClass().getApplyList(pageIndex, type, 20, keyword).enqueue(new SimpleCallBack<List<ApplyInfo>>(callBack) {
            @Override
            protected List<ApplyInfo> onHandlerData(String data) {
                if (!TextUtils.isEmpty(data)) {
                    if (data.equals("[]")) {
                        return new ArrayList<>();
                    } else {
                        JSONObject object = JSONObject.parseObject(data);
                        String rows = object.getString("rows");
                        return JSONArray.parseArray(rows, ApplyInfo.class);
                    }
                }
                // Reached only when data is empty or null, so the caller gets null, not an empty
                // list.
                return null;
            }
        });
    }

    /**
     * 加班申请详情
     *
     * @param applyNO 申请no
     * @param callBack 回调
     */
    public void getOverTimeApplyDetail(String applyNO, final HttpCallBack callBack) {
        // Parses the reply data as one OverTimeDetail object.
        getApiClass().getOverTimeApplyDetail(applyNO).enqueue(new SimpleCallBack<OverTimeDetail>(callBack) {
            @Override
            protected OverTimeDetail onHandlerData(String data) {
                return JSONObject.parseObject(data, OverTimeDetail.class);
            }
        });
    }

    /**
     * 请假申请详情
     *
     * @param applyNo 申请id
     * @param callBack 回调
     */
    public void getLeaveApplyDetail(String applyNo, final HttpCallBack callBack) {
        // Parses the reply data as one LeaveHolidayModel object.
        getApiClass().getLeaveApplyDetail(applyNo).enqueue(new SimpleCallBack<LeaveHolidayModel>(callBack) {
            @Override
            protected LeaveHolidayModel onHandlerData(String data) {
                return JSONObject.parseObject(data, LeaveHolidayModel.class);
            }
        });
    }

    /**
     * Fetches the resignation application detail and maps it onto QuiteModel.
     */
    public void getQuiteApplyDetail(String applyNo, final HttpCallBack callBack){
        getApiClass().getQuiteApplyDetail(applyNo).enqueue(new SimpleCallBack<QuiteModel>(callBack) {
            @Override
            protected QuiteModel onHandlerData(String data) {
                return JSONObject.parseObject(data,QuiteModel.class);
            }
        });
    }

    /**
     * 获取工作流
     *
     * @param bizId 业务Id
     * @param bizType 业务类型
     * @param callBack 返回
     */
    public void getApprovalFlows(String bizId, String bizType, final HttpCallBack<ApprovalFlowResult> callBack) {
        // Reads the body directly because two parts are needed: "data" holds the flows and "ext"
        // holds the node users.
        getApiClass().getApprovalFlows(bizId, bizType).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // A non-2xx reply skips parsing and reports the fixed workflow error text.
                if (response.isSuccessful()) {
                    JSONObject result = response.body();
                    // getInteger returns a boxed value that is unboxed here, so the body must be
                    // present and carry a numeric status.
                    int status = result.getInteger("status");
                    String msg = result.getString("message");
                    // Status 1 means success. Any other value forwards the server's message text.
                    if (status == 1) {
                        ApprovalFlowResult flowResult = new ApprovalFlowResult();
                        // "data" is parsed as a JSON array of ApprovalFlowsInfo.
                        flowResult.setFlowList(JSONArray.parseArray(result.getString("data"), ApprovalFlowsInfo.class));
                        // "ext" is parsed separately as ApprovalNodeUser entries and attached to
                        // the same result, so one callback delivers both.
                        flowResult.setExt(JSONArray.parseArray(result.getString("ext"), ApprovalNodeUser.class));
                        callBack.onSuccessful(flowResult);
                    } else {
                        callBack.onError(msg);
                    }
                } else {
                    // HTTP errors and transport failures both report the same fixed message, so
                    // the caller cannot tell them apart.
                    callBack.onError("获取工作流错误");
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // The Throwable is discarded, and only the fixed message reaches the caller.
                callBack.onError("获取工作流错误");
            }
        });
    }

    public void saveApproval(String id, String opinion, String flowUser, int tagId, int backTo, final HttpCallBack callBack) {
        // The fourth argument is always null for a single approval. A tagId or backTo of 0 is sent
        // as null, for example tagId 0 becomes null while 3 is sent as 3.
        getApiClass().saveApproval(id, opinion, flowUser, null,tagId == 0 ? null : tagId, backTo == 0 ? null : backTo).enqueue(new SimpleCallBack<String>(callBack) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    /**
     * 审批操作
     *
     * @param id 申请id
     * @param opinionType 操作结果
     * @param opinion 操作备注
     * @param bizType 操作类型
     * @param userId 用户id
     * @param bizId 业务id
     * @param tagId 操作人群
     * @param backTo 是否回退
     * @param callBack 回调
     */
    public void saveApprovalOtherType(String id, String opinionType, String opinion, String userId, String bizId, String bizType, int tagId, int backTo, final HttpCallBack callBack) {
        // Zero tagId and backTo become null as in saveApproval. bizType goes last in the argument
        // list, after the converted backTo.
        getApiClass().saveApprovalOtherType(id, opinionType, opinion, userId, bizId, tagId == 0 ? null : tagId, backTo == 0 ? null : backTo, bizType).enqueue(new SimpleCallBack<String>(callBack) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    /**
     * 批量审批操作
     *
     * @param ids 申请id
     * @param opinionType 操作结果
     * @param opinion 操作备注
     * @param callBack 回调
     */
    public void batchApproval(String ids, String opinionType, String opinion, final HttpCallBack callBack) {
        // Calls the same service method as saveApproval with a null id. The comma-style ids fill
        // the fourth slot that saveApproval leaves null, and the last two arguments are the
        // literal 0 instead of null.
        getApiClass().saveApproval(null, opinionType, opinion, ids, 0, 0).enqueue(new SimpleCallBack<String>(callBack) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    /**
     * 撤销申请
     *
     * @param id 申请id
     * @param callBack 回调
     */
    public void revokeApply(String id, final HttpCallBack callBack){
        // Sends only the application id and returns the reply text.
        getApiClass().revokeApply(id).enqueue(new SimpleCallBack<String>(callBack) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    /**
     * 撤销申请
     *
     * @param id 申请id
     * @param callBack 回调
     */
    public void revokeApplyBySelf(String id , String bizType,final HttpCallBack callBack){
        // Like revokeApply, but also sends bizType alongside the id.
        getApiClass().revokeApplyBySelf(id,bizType).enqueue(new SimpleCallBack<String>(callBack) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    /**
     * 获取假期时长
     *
     * @param typeId 假期id
     */
    public void getLeaveTotalTime(int typeId,String extraParam, final HttpCallBack callBack) {

        // extraParam is forwarded unchanged, and the reply is returned as raw text for the caller
        // to interpret.
        getApiClass().getLeaveTotalTime(typeId, extraParam).enqueue(new SimpleCallBack<String>(callBack) {
            @Override
            protected String onHandlerData(String data) {

                return data;
            }
        });
    }

    /**
     * 获取加班时间
     *
     * @param start 开始时间
     * @param end 结束时间
     * @param callBack 回调
     */
    public void getOverWorkTime(long start, long end, final HttpCallBack callBack) {
        // Both bounds are converted with changeToGt8Time before the request, matching the
        // conversion used when the overtime is later submitted.
        long startDate = DateFormatUtil.changeToGt8Time(start);
        long endDate = DateFormatUtil.changeToGt8Time(end);
        getApiClass().getOverWorkTotalTime(startDate, endDate).enqueue(new SimpleCallBack<String>(callBack) {
            // Only the two overtime-duration queries override isHandleAll to return true. Every
            // other SimpleCallBack in this class keeps the base behaviour.
            @Override
            protected boolean isHandleAll() {
                return true;
            }

            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    /**
     * 获取预先加班时间
     *
     * @param start 开始时间
     * @param end 结束时间
     * @param callBack 回调
     */
    public void getPreOverWorkTime(long start, long end, final HttpCallBack callBack) {
        long startDate = DateFormatUtil.changeToGt8Time(start);
        long endDate = DateFormatUtil.changeToGt8Time(end);
        getApiClass().getPreOverTotalTime(startDate, endDate).enqueue(new SimpleCallBack<String>(callBack) {
            // Returns true for the same reason as in getOverWorkTime, so both duration queries are
            // handled alike.
            @Override
            protected boolean isHandleAll() {
                return true;
            }

            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    /**
     * 获取调休时间
     *
     * @param start 开始时间
     * @param end 结束时间
     * @param callBack 回调
     */
    public void getOfferType(long start, long end, final HttpCallBack callBack) {
        // Converts both times as the overtime methods do, and parses the reply as an array of
        // WorkOfferType.
        getApiClass().getOfferType(DateFormatUtil.changeToGt8Time(start), DateFormatUtil.changeToGt8Time(end)).enqueue(new SimpleCallBack<List<WorkOfferType>>(callBack) {
            @Override
            protected List<WorkOfferType> onHandlerData(String data) {
                return JSONArray.parseArray(data, WorkOfferType.class);
            }
        });
    }

    /**
     * 获取自定义工作流详情
     */
    public void getOtherApplyDetail(String bizId, String bizType, HttpCallBack callBack) {
        // Uses a plain Callback so that the whole result object, not just its data field, reaches
        // the caller.
        getApiClass().getOtherApplyDetail(bizId, bizType).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // Parsing happens only when the body is non-null and the HTTP status is 2xx.
                // Otherwise the HTTP reason phrase is reported.
                if (response.body()!=null && response.isSuccessful()){
                    JSONObject result = response.body();
                    // The status field is unboxed into an int, so a successful body must contain
                    // it.
                    int status = result.getInteger("status");
                    String msg = result.getString("message");
                    if (status == 1){
                        if (callBack!=null){
                            // On status 1 the complete JSONObject is passed on, including status
                            // and message, and the caller extracts the fields it needs.
                            callBack.onSuccessful(result);
                        }
                    }else {
                        // Every branch checks callBack for null, so a caller may pass null and
                        // simply get no notification.
                        if (callBack!=null){
                            callBack.onError(TextUtils.isEmpty(msg) ? "" : msg);
                        }
                    }
                }else {
                    if (callBack!=null){
                        callBack.onError(TextUtils.isEmpty(response.message()) ? "" : response.message());
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // Transport failures become the exception message, or an empty string when that
                // message is null or blank.
                if (callBack!=null){
                    callBack.onError(TextUtils.isEmpty(t.getMessage()) ? "" : t.getMessage());
                }
            }
        });
    }

    /**
     * 获取自己的申请列表
     */
    public void getUserTaskList(String keyword, String status, String type, int page, final HttpCallBack callBack) {
        // The reply is parsed as a single ApplyDataResult object. keyword, status, type and page
        // are passed through unchanged.
        getApiClass().getUserTaskList(keyword, status, type, page).enqueue(new SimpleCallBack<ApplyDataResult>(callBack) {
            @Override
            protected ApplyDataResult onHandlerData(String data) {
                return JSONObject.parseObject(data, ApplyDataResult.class);
            }
        });
    }

    /**
     * 获取审批流列表
     */
    public void getUserApprovalTaskList(String keyword, String status, String type, int page, final HttpCallBack callBack) {
        // Same shape as getUserTaskList, but it queries the approval tasks and parses them into
        // the same ApplyDataResult type.
        getApiClass().getUserApprovalTaskList(keyword, status, type, page).enqueue(new SimpleCallBack<ApplyDataResult>(callBack) {
            @Override
            protected ApplyDataResult onHandlerData(String data) {
                return JSONObject.parseObject(data, ApplyDataResult.class);
            }
        });
    }

    /**
     * 获取状态list
     */
    public void getApplyStatusList(final HttpCallBack callBack) {
        // The status options come back as a JSON array and map to TextItemModel.
        getApiClass().getApplyStatusList().enqueue(new SimpleCallBack<List<TextItemModel>>(callBack) {
            @Override
            protected List<TextItemModel> onHandlerData(String data) {
                return JSONArray.parseArray(data, TextItemModel.class);
            }
        });
    }

    /**
     * 获取类型list
     */
    public void getApplyTypeList(final HttpCallBack callBack) {
        // The type options use the same TextItemModel mapping as the status list.
        getApiClass().getApplyTypeList().enqueue(new SimpleCallBack<List<TextItemModel>>(callBack) {
            @Override
            protected List<TextItemModel> onHandlerData(String data) {
                return JSONArray.parseArray(data, TextItemModel.class);
            }
        });
    }

    /**
     * 获取状态和类型list
     * */
    public void getWfStatusAndTypeList(final HttpCallBack callBack){
        // Fetches statuses and types in one request and parses them into a single
        // ApplyFilterResult.
        getApiClass().getWfStatusAndTypeList().enqueue(new SimpleCallBack<ApplyFilterResult>(callBack) {
            @Override
            protected ApplyFilterResult onHandlerData(String data) {

                return JSONObject.parseObject(data, ApplyFilterResult.class);
            }
        });
    }

    /**
     * 判断是否可撤销
     */
    public void isCanRevokeApply(final HttpCallBack callBack){
        // Takes no arguments and reads the reply as a boolean.
        getApiClass().isCanRevokeApply().enqueue(new SimpleCallBack<Boolean>(callBack) {
            @Override
            protected Boolean onHandlerData(String data) {
                // As in isApplyDemission, only the text "true", in any case, gives true.
                return Boolean.valueOf(data);
            }
        });
    }

    /**
     * 获取审批等级
     */
    public void getApprovalLevel(String applyId,final HttpCallBack callBack){
        // Parses the approval levels for the given application as an array of ApprovalNode.
        getApiClass().getApprovalLevel(applyId).enqueue(new SimpleCallBack<List<ApprovalNode>>(callBack) {
            @Override
            protected List<ApprovalNode> onHandlerData(String data) {
                return JSONArray.parseArray(data, ApprovalNode.class);
            }
        });
    }

    /**
     * 获取是否是允许提前加班
     *
     * @param callBack callback
     */
    public void getPreOverWorkSet(HttpCallBack callBack) {
        getApiClass().getPreOverWorkSet().enqueue(new SimpleCallBack<Boolean>(callBack) {
            @Override
            protected Boolean onHandlerData(String data) {
                // The setting counts as enabled only when data is exactly "1". Values such as "0",
                // "true", an empty string or null all give false.
                return !TextUtils.isEmpty(data) && data.equals("1");
            }
        });
    }


    /**
     * 获取预定义查询list
     */
    public void getPreOrderList(final HttpCallBack callBack){
        // Parses the predefined query options as an array of PreOrderModel.
        getApiClass().getPreOrderList().enqueue(new SimpleCallBack<List<PreOrderModel>>(callBack) {
            @Override
            protected List<PreOrderModel> onHandlerData(String data) {
                return JSONArray.parseArray(data, PreOrderModel.class);
            }
        });
    }

    /**
     * 获取需要审批的人
     * @param callBack callback
     */
    public void getApprovalUserList(String applyId, String userId, HttpCallBack callBack){
        // Sends applyId and userId, and maps the reply to a list of ApprovalUser.
        getApiClass().getApprovalUserList(applyId, userId).enqueue(new SimpleCallBack<List<ApprovalUser>>(callBack) {
            @Override
            protected List<ApprovalUser> onHandlerData(String data) {
                return JSONArray.parseArray(data, ApprovalUser.class);
            }
        });
    }

    /**
     * 根据申请id获取下一级审批人
     *
     * @param applyId 申请id
     * @param userId 用户id
     * @param callBack 回调
     */
    public void getNextApprovalList(String applyId, String userId, HttpCallBack callBack){
        // Uses the same ApprovalUser mapping as getApprovalUserList, so both pickers can show the
        // same item type.
        getApiClass().getNextApprovalList(applyId, userId).enqueue(new SimpleCallBack<List<ApprovalUser>>(callBack) {
            @Override
            protected List<ApprovalUser> onHandlerData(String data) {
                return JSONArray.parseArray(data, ApprovalUser.class);
            }
        });
    }

    /**
     * 获取加签人信息
     *
     * @param userId 用户id
     * @param nodeId 审批节点id
     * @param callBack 回调
     */
    public void getAddApprovalList(String userId, String nodeId, HttpCallBack callBack){
        // Here userId is paired with a node id instead of an application id. The reply is still an
        // ApprovalUser list.
        getApiClass().getAddApprovalList(userId, nodeId).enqueue(new SimpleCallBack<List<ApprovalUser>>(callBack) {
            @Override
            protected List<ApprovalUser> onHandlerData(String data) {
                return JSONArray.parseArray(data, ApprovalUser.class);
            }
        });
    }

    /**
     * 申请模块获取时间单位
     *
     * @param mCallBack callBack
     */
    public void getApplyTimeUnit(final HttpCallBack<Integer> mCallBack) {
        // The service returns a typed TimeUnitModel here, so no fastjson parsing is needed.
        getApiClass().getApplyTimeUnit().enqueue(new Callback<TimeUnitModel>() {
            @Override
            public void onResponse(Call<TimeUnitModel> call, Response<TimeUnitModel> response) {
                // Only HTTP code 200 is accepted. For example, a 204 with a body still goes to the
                // error branch and reports "204".
                if (response.body()!=null && response.code() == 200 ){
                    TimeUnitModel model = response.body();
                    if (model.getStatus() == 1){
                        // On status 1 the caller receives only the timescale value, not the whole
                        // model.
                        mCallBack.onSuccessful(model.getTimescale());
                    }else {
                        mCallBack.onError(model.getMessage());
                    }
                }else {
                    // The error text is the numeric HTTP code as a string, for example "500".
                    mCallBack.onError(String.valueOf(response.code()));
                }
            }

            @Override
            public void onFailure(Call<TimeUnitModel> call, Throwable t) {
                // Unlike the other plain callbacks here, the exception message is passed as is and
                // may be null.
                mCallBack.onError(t.getMessage());
            }
        });
    }

    /**
     * 查询所有城市
     *
     * @param parentId 父级id
     * @param type  类型
     * @param callBack 回调
     * */
    public void queryCityData(int parentId, int type, final HttpCallBack callBack) {
        // parentId and type select the level of the city tree to load, and each entry maps to an
        // OptionItemModel.
        getApiClass().queryCityData(parentId, type).enqueue(new SimpleCallBack<List<OptionItemModel>>(callBack) {
            @Override
            protected List<OptionItemModel> onHandlerData(String data) {
                return JSONArray.parseArray(data, OptionItemModel.class);
            }
        });
    }

    /**
     * 获取出差是否需要选择出差地点
     *
     * @param callBack 回调
     */
    public void getTravelPickCityStatus(HttpCallBack callBack){
        // The request always uses the fixed key "BUSINESSTRAVEL_OPT_AREA". The caller only
        // receives the integer setting.
        getApiClass().getTravelPickCityStatus("BUSINESSTRAVEL_OPT_AREA").enqueue(new SimpleCallBack<Integer>(callBack) {
            @Override
            protected Integer onHandlerData(String data) {
                // An empty or null reply defaults to 0.
                if (TextUtils.isEmpty(data)){
                    return 0;
                }
                // A numeric reply such as "2" gives 2. Text such as "abc" throws
                // NumberFormatException, which is caught and logged.
                try {
                    return Integer.valueOf(data);
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }

                // Reached only after a parse failure, so any unreadable value also falls back to
                // 0.
                return 0;
            }
        });
    }

    /**
     * 申诉时间查询
     *
     * @param flowId 工作流ID
     * @param applyStartTime 申请开始时间
     * @param applyEndTime 申请结束时间
     * @param callBack 回调
     */
    public void getAppealTime(long flowId, Long applyStartTime, Long applyEndTime, String flowType, HttpCallBack callBack){
        // The boxed start and end times are passed on unchanged and may be null. The reply maps
        // onto AppealDataModel.
        getApiClass().getAppealTime(flowId, applyStartTime, applyEndTime, flowType).enqueue(new SimpleCallBack<AppealDataModel>(callBack) {
            @Override
            protected AppealDataModel onHandlerData(String data) {
                return JSONObject.parseObject(data, AppealDataModel.class);
            }
        });
    }

    /**
     * 提交申诉申请
     *
     * @param resultId 结果ID
     * @param bizId 业务ID
     * @param operTime 操作时间
     */
    public void submitAppealApply(long resultId, Double bizId, Integer operTime, String sourceBizType, String content, String sourceBizId, Integer appealType, Long startDate, Long endDate, String reason, HttpCallBack callBack){
        // the third and second string arguments are passed in swapped order
        getApiClass().submitAppealApply(resultId, bizId, operTime, sourceBizType, sourceBizId, content, startDate, endDate, reason).enqueue(new SimpleCallBack<String>(callBack) {
            // The submission reply is returned as raw text.
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    /**
     * 计算请假类型的天数
     *
     * @param typeId 请假类型id
     * @param userId 用户id
     * @param callBack 回调
     */
    public void getLeaveTypeTime(int typeId, int optType, long userId, HttpCallBack callBack){
        // Sends typeId, optType and userId, and converts the reply to a Long.
        getApiClass().getLeaveTypeTime(typeId, optType, userId).enqueue(new SimpleCallBack<Long>(callBack) {
            @Override
            protected Long onHandlerData(String data) {
                // Long.valueOf accepts only a plain integer string. For example "12" gives 12,
                // while "12.5" or an empty string throws NumberFormatException.
                return Long.valueOf(data);
            }
        });
    }

    /**
     * 获取产假参数
     */
    public void getDeliveryContent(HttpCallBack callBack){
        // Sends null as the only argument and maps the reply onto MaternLeaveModel.
        getApiClass().getDeliveryContent(null).enqueue(new SimpleCallBack<MaternLeaveModel>(callBack) {
            @Override
            protected MaternLeaveModel onHandlerData(String data) {
                return JSONObject.parseObject(data,MaternLeaveModel.class);
            }
        });
    }

    /**
     * 获取班次
     */
    public void getShiftListByCode(HttpCallBack callBack) {
        // Takes no parameters and returns the shifts as OptionItemModel entries, so they can feed
        // the same kind of option picker as the city data.
        getApiClass().getShiftListByCode().enqueue(new SimpleCallBack<List<OptionItemModel>>(callBack) {
            @Override
            protected List<OptionItemModel> onHandlerData(String data) {
                return JSONArray.parseArray(data,OptionItemModel.class);
            }
        });

    }
}

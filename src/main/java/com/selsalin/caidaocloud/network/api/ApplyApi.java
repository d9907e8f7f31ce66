package com.selsalin.caidaocloud.network.api;

import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.enity.TimeUnitModel;
import com.selsalin.caidaocloud.network.BaseResult;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 审批、申请相关接口
 */
public interface ApplyApi {


    /**
     * 根据申请类型和编号获取审批流程
     *
     * @param businessKey 业务类型
     * @param procInsId   业务编号
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16/getWfApprovalFlows")
    Call<JSONObject> getApprovalFlows(@Field("businessKey") String businessKey, @Field("proc_inst_id") String procInsId);

    /**
     * 审批提交
     *
     * @param taskId     任务id
     * @param status     审批状态
     * @param opinion    意见
     * @param taskIdList 任务id列表
     * @param next       下一步审批人
     * @param add        加签人
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16/saveWfApproval")
    Call<BaseResult> saveApproval(
            @Field("taskId") String taskId,
            @Field("approvalStatus") String status,
            @Field("opinion") String opinion,
            @Field("taskIdList") String taskIdList,
            @Field("nextAssignee") Integer next,
            @Field("addAssignee") Integer add
    );

    /**
     * 审批提交（表单类型）
     *
     * @param taskId      任务id
     * @param status      审批选择
     * @param opinion     意见
     * @param formCode    表单编码
     * @param formData    表单数据
     * @param next        下一步审批人
     * @param add         加签人
     * @param businessKey 业务编号
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16/saveFormAndCompleteTask/{form_code}")
    Call<BaseResult> saveApprovalOtherType(
            @Field("taskId") String taskId,
            @Field("choice") String status,
            @Field("comment") String opinion,
            @Path("form_code") String formCode,
            @Field("formData") String formData,
            @Field("nextAssignee") Integer next,
            @Field("addAssignee") Integer add,
            @Field("businessKey") String businessKey
    );

    /**
     * 获取审批人级数
     *
     * @param businessKey 业务code
     * @return
     */
    @GET("mobileWorkflow/getNodeNameList/{funcType}")
    Call<BaseResult> getApprovalLevel(@Path("funcType") String businessKey);

    /**
     * 获取审批人列表
     *
     * @param businessKey 业务code
     * @param taskId      节点id
     * @return
     */
    @GET("mobileWorkflow/getTaskNodeEmpList")
    Call<BaseResult> getApprovalUserList(
            @Query("funcType") String businessKey,
            @Query("nodeId") String taskId
    );

    /**
     * 获取加签人列表
     *
     * @return
     */
    @GET("mobileWorkflow/getAddSignEmpList")
    Call<BaseResult> getAddApprovalList(
            @Query("funcType") String businessKey,
            @Query("nodeId") String taskId
    );

    /**
     * 获取下一步审批人列表
     *
     * @return
     */
    @GET("mobileWorkflow/getNextTaskNodeEmpList")
    Call<BaseResult> getNextApprovalList(
            @Query("funcType") String businessKey,
            @Query("taskId") String taskId
    );

    /**
     * 已审批列表
     *
     * @param type     类型
     * @param start    分页数
     * @param offset   分页大小
     * @param keyWords 查询关键字
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16/getWfApprovaledList")
    Call<BaseResult> getApplyList(
            @Field("type") int type,
            @Field("posStart") int start,
            @Field("count") int offset,
            @Field("keyWord") String keyWords
    );

    /**
     * 代我审批
     *
     * @param status 状态
     * @return
     */
    @FormUrlEncoded
    @POST("mobileWorkflow/getOwnerTaskList")
    Call<BaseResult> getUserApprovalTaskList(
            @Field("keyWord") String keyword,
            @Field("status") String status,
            @Field("funcType") String type,
            @Field("posStart") int posStart
    );

    /**
     * 审批列表
     *
     * @param type     审批类型
     * @param start    分页数
     * @param offset   分页大小
     * @param keyWords 查询关键字
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16/getWfApprovalList")
    Call<BaseResult> getWfApprovalList(
            @Field("approvalType") int type,
            @Field("posStart") int start,
            @Field("count") int offset,
            @Field("keyWord") String keyWords
    );

    /**
     * 请假类型
     *
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16/getLeaveTypes")
    Call<BaseResult> getLeaveTypes(@Field("") String address);

    /**
     * 请假总时长
     *
     * @param type
     * @param time
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16/getLeaveTotalTime")
    Call<BaseResult> getLeaveTotalTime(@Field("leaveTypeId") int type, @Field("leavetime") String time);

    /**
     * 请假类型选择后时间转换
     *
     * @param leaveTimeId
     * @param leaveDuration
     * @param beginTime
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16/getLeaveEndTime")
    Call<BaseResult> getLeaveTypeTime(
            @Field("leaveTypeId") Integer leaveTimeId,
            @Field("leaveDay") int leaveDuration,
            @Field("startTime") long beginTime);

    /**
     * 获取产假信息
     *
     * @param empty
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16/getEmpMaternityLeaveInfo")
    Call<BaseResult> getDeliveryContent(@Field("empty") String empty);

    /**
     * 发起请假申请
     *
     * @param typeId          请假类型id
     * @param remark          请假原因
     * @param transferReasons 转换原因
     * @param myFiles         上传的附件
     * @param isSave          是否保存
     * @param approvalId      审批id
     * @param leaveTime       请假时间
     * @param funcType        表单类型
     * @param nodeUsers       审批人信息
     * @param province        省
     * @param city            市
     * @param county          区县
     * @param leaveId         请假id
     * @param weddingDate     结婚日期
     * @param expectedDate    预产期
     * @param manufactureDate 生产日期
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16/saveLeave")
    Call<BaseResult> saveLeave(
            @Field("leaveTypeId") int typeId,
            @Field("reason") String remark,
            @Field("transferReasons") String transferReasons,
            @Field("myFiles") String myFiles,
            @Field("isSave") boolean isSave,
            @Field("approvalId") int approvalId,
            @Field("leavetime") String leaveTime,
            @Field("funcType") String funcType,
            @Field("nodeUsers") String nodeUsers,
            @Field("province") int province,
            @Field("city") int city,
            @Field("county") int county,
            @Field("leaveId") String leaveId,
            @Field(value = "weddingDate") Long weddingDate,
            @Field(value = "expectedDate") Long expectedDate,
            @Field(value = "manufactureDate") Long manufactureDate);

    /**
     * 出差类型
     *
     * @return
     */
    @GET("mobileV16/getBusinessTravelTypes")
    Call<BaseResult> getTravelTypes();

    /**
     * 是否显示相应的选择方式
     *
     * @param code 键
     * @return
     */
    @GET("mobileV16/getValueBykey")
    Call<BaseResult> getTravelPickCityStatus(@Query("key") String code);

    /**
     * 查询城市数据
     *
     * @param cityType 城市类型
     * @param cityPid  上级城市id
     * @return
     */
    @GET("mobile/searchCity")
    Call<BaseResult> queryCityData(@Query("cityType") int cityType, @Query("cityPid") int cityPid);

    /**
     * 查询可查看状态和类型
     *
     * @return
     */
    @GET("mobileWorkflow/getWfStatusAndTypeList")
    Call<BaseResult> getWfStatusAndTypeList();

    /**
     * 查询审批状态列表
     *
     * @return
     */
    @GET("mobileWorkflow/getWfStatusList")
    Call<BaseResult> getApplyStatusList();

    /**
     * 查询审批类型列表
     *
     * @return
     */
    @GET("mobileWorkflow/getWfFuncTypeList")
    Call<BaseResult> getApplyTypeList();

    /**
     * 获取申请时间单位
     *
     * @return
     */
    @GET("mobileV16/getTimeScale")
    Call<TimeUnitModel> getApplyTimeUnit();

    /**
     * 是否有撤销申请的权限
     *
     * @return
     */
    @GET("mobileV16/checkHaveRevokeAuth")
    Call<BaseResult> isCanRevokeApply();

    /**
     * 撤销申请
     *
     * @param businessKey 业务编号
     * @return
     */
    @FormUrlEncoded
    @POST("mobileWorkflow/revokeTaskBySelf")
    Call<BaseResult> revokeApply(@Field("businessKey") String businessKey);

    /**
     * 撤销申请（带撤销原因）
     *
     * @param businessKey  业务编号
     * @param revokeReason 撤销原因
     * @return
     */
    @FormUrlEncoded
    @POST("mobileWorkflow/revokeTaskBySelfNew")
    Call<BaseResult> revokeApplyBySelf(@Field("businessKey") String businessKey, @Field("revokeReason") String revokeReason);

    /**
     * 获取申请详情
     *
     * @param businessKey 业务编号
     * @param nodeId      节点id
     * @return
     */
    @FormUrlEncoded
    @POST("mobileWorkflow/getWfFuncDetail")
    Call<JSONObject> getOtherApplyDetail(@Field("businessKey") String businessKey, @Field("nodeId") String nodeId);

    /**
     * 查看加班申请详情
     *
     * @param otId 加班申请id
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16/viewOtMsg")
    Call<BaseResult> getOverTimeApplyDetail(@Field("otId") String otId);

    /**
     * 加班总时长
     *
     * @param start 开始时间戳
     * @param end   结束时间戳
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16/getOtTotaltime")
    Call<BaseResult> getOverWorkTotalTime(@Field("startTime") long start, @Field("endTime") long end);

    /**
     * 获取补偿类型列表
     *
     * @param start 开始时间戳
     * @param end   结束时间戳
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16/getCompensateTypeList")
    Call<BaseResult> getOfferType(@Field("start") long start, @Field("end") long end);

    /**
     * 加班申请
     *
     * @param start     开始时间戳
     * @param end       结束时间戳
     * @param reason    申请原因
     * @param typeId    补偿类型
     * @param myFiles   附件
     * @param funcType  表单类型
     * @param nodeUsers 审批人信息
     * @param otId      加班id
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16/applyOvertime")
    Call<BaseResult> applyOvertime(
            @Field("startTime") long start,
            @Field("endTime") long end,
            @Field("reason") String reason,
            @Field("compensateType") int typeId,
            @Field("myFiles") String myFiles,
            @Field("funcType") String funcType,
            @Field("nodeUsers") String nodeUsers,
            @Field("otId") String otId
    );

    /**
     * 获取预加班总时长
     *
     * @param start 开始时间戳
     * @param end   结束时间戳
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16/getPreOtTotaltime")
    Call<BaseResult> getPreOverTotalTime(@Field("startTime") long start, @Field("endTime") long end);

    /**
     * 获取预加班设置
     *
     * @return
     */
    @GET("mobileV16/getPreOtSet")
    Call<BaseResult> getPreOverWorkSet();

    /**
     * 预加班申请
     *
     * @param start     开始时间戳
     * @param end       结束时间戳
     * @param reason    申请原因
     * @param typeId    补偿类型
     * @param myFiles   附件
     * @param nodeUsers 审批人信息
     * @param otId      加班id
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16/applyPreOvertime")
    Call<BaseResult> applyPreOverTime(
            @Field("startTime") long start,
            @Field("endTime") long end,
            @Field("reason") String reason,
            @Field("compensateType") int typeId,
            @Field("myFiles") String myFiles,
            @Field("nodeUsers") String nodeUsers,
            @Field("otId") String otId
    );

    /**
     * 获取预加班列表
     *
     * @return
     */
    @GET("mobileV16/searchPreOtList")
    Call<BaseResult> getPreOrderList();

    /**
     * 获取用户任务列表
     *
     * @param keyword 关键字
     * @param status  状态
     * @param funcNo  表单编码
     * @param start   起点
     * @return
     */
    @FormUrlEncoded
    @POST("mobileWorkflow/getUserTaskList")
    Call<BaseResult> getUserTaskList(
            @Field("keyWord") String keyword,
            @Field("status") String status,
            @Field("funcType") String funcNo,
            @Field("posStart") int start
    );

    /**
     * 查看请假详情
     *
     * @param pageId
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16/viewLeaveMsg")
    Call<BaseResult> getLeaveApplyDetail(@Field("leaveId") String pageId);

    /**
     * 获取班次列表
     *
     * @return
     */
    @GET("mobileV18/searchSelectCodeByAuth")
    Call<BaseResult> getShiftListByCode();

    /**
     * 异常考勤发起申诉申请
     *
     * @param belongDate        所属日期
     * @param actualOtTime      可申诉时长
     * @param otReason          申诉原因
     * @param remarks           备注
     * @param nodeUsers         审批人信息
     * @param myFiles           上传附件
     * @param changeSignInTime  变更签到时间
     * @param changeSignOffTime 变更签离时间
     * @param changeShiftId     变更班次id
     */
    @FormUrlEncoded
    @POST("mobile/dzwa/saveWorkhourAbnormal")
    Call<BaseResult> submitAppealApply(@Field("belongDate") long belongDate,
                                       @Field("actualOtTime") Double actualOtTime,
                                       @Field("otReason") Integer otReason,
                                       @Field("remarks") String remarks,
                                       @Field("nodeUsers") String nodeUsers,
                                       @Field("myFiles") String myFiles,
                                       @Field("changeSignInTime") Long changeSignInTime,
                                       @Field("changeSignOffTime") Long changeSignOffTime,
                                       @Field("changeShiftId") String changeShiftId
    );

    /**
     * 查看离职申请信息
     *
     * @param demissionId 离职申请id
     * @return
     */
    @FormUrlEncoded
    @POST("mobilePersonnel/viewDemission")
    Call<BaseResult> getQuiteApplyDetail(@Field("demissionId") String demissionId);

    /**
     * 保存离职申请信息
     *
     * @param reason        离职原因（参数字典）
     * @param reasonDesc    离职原因描述
     * @param demissionDate 离职时间
     * @param fileUrl       附件地址
     * @return
     */
    @FormUrlEncoded
    @POST("mobilePersonnel/applyDemission")
    Call<BaseResult> applyDeMission(
            @Field("demissionReason") int reason,
            @Field("reasonDesc") String reasonDesc,
            @Field("demissionDate") long demissionDate,
            @Field("fileUrl") String fileUrl
    );

    /**
     * 检测离职申请是否在服务期内
     *
     * @param demissionDate 离职时间
     * @return
     */
    @FormUrlEncoded
    @POST("mobilePersonnel/applyDemissionCheck")
    Call<BaseResult> isOnServiceTime(@Field("demissionDate") long demissionDate);

    /**
     * 判断是否可以离职
     *
     * @param empty
     * @return
     */
    @FormUrlEncoded
    @POST("mobilePersonnel/isApplyDemission")
    Call<BaseResult> isApplyDemission(@Field("empty") String empty);

    /**
     * 根据paramtype参数获取参数字典中的数据
     *
     * @param groupCode
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/getParmDictByTypeCode")
    Call<BaseResult> getParamDictByTypeCode(@Field("typeCode") String groupCode);

    /**
     * 查询异常考勤可申诉时长
     *
     * @param belongDate
     * @param changeSignInTime
     * @param changeSignOffTime
     * @param changeShiftId
     * @return
     */
    @GET("mobile/dzwa/getEmpAbnormalWorkhour")
    Call<BaseResult> getAppealTime(@Query("belongDate") long belongDate,
                                   @Query("changeSignInTime") Long changeSignInTime,
                                   @Query("changeSignOffTime") Long changeSignOffTime,
                                   @Query("changeShiftId") String changeShiftId);

    /**
     * 上传附件
     *
     * @param file
     * @return
     */
    @Multipart
    @POST("mobileLeave/multiFilesUpload")
    Call<BaseResult> uploadAttachFile(
            @Part("description") RequestBody description,
            @Part MultipartBody.Part... file
    );

    /**
     * 上传头像附件
     *
     * @param file
     * @return
     */
    @Multipart
    @POST("mobileV16/uploadEmpPhotoFile")
    Call<JSONObject> uploadHeadFile(
            @Part("description") RequestBody description,
            @Part MultipartBody.Part... file
    );
}

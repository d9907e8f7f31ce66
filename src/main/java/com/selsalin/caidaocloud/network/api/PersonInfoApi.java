/*
 * Declares Retrofit endpoints for an employee's own profile. They read details by info type, save
 * all sections as one JSON string and upload a base64 image. They also drive the approval flow for
 * profile changes: records, comparison, messages, status, approve, revoke and version check. In
 * approvalEmpInfo and revokeApply the applyId fills the {id} path segment, while the other methods
 * send ids as form fields. revokeApply has no form annotation and no body parameter, so its POST
 * goes out with an empty body. getIsNewPersonVersion returns a raw JSONObject instead of
 * BaseResult, so its caller reads the fields itself.
 */
package com.selsalin.caidaocloud.network.api;

import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.network.BaseResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * getCompareEmpInfo and getCompareEmpInfoNew take the same id field but post to different paths;
 * only the second is under the mobile/mobileV18Employee prefix.
 */
public interface PersonInfoApi {

    /**
     * Section codes kept as the exact strings sent on the wire; for example, TYPE_ALL sends "all".
     * Changing a value changes every request that uses that constant.
     */
    String TYPE_WORK = "workexp";
    String TYPE_EDU = "edu";
    String TYPE_LANGUAGE = "language";
    String TYPE_EMERGENCY = "emergency";
    String TYPE_FAMILY = "family";
    String TYPE_EMPLOY = "employinfo";
    String TYPE_FILE = "files";
    String TYPE_BASE = "baseinfo";
    String TYPE_ALL = "all";
    String TYPE_TRAIN = "training";

    /**
     * 保存员工全部信息
     *
     * @param json
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16Employee/saveAllEmployeeInfo")
    Call<BaseResult> saveAllEmployeeInfo(@Field("infoTypeJson") String json);

    /**
     * 提交个人信息审批结果
     *
     * @param applyId
     * @param type
     * @param remark
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16Employee/approvalEmpInfo/{id}")
    Call<BaseResult> approvalEmpInfo(@Path("id") int applyId,
                                     @Field("type") int type,
                                     @Field("reason") String remark);

    /**
     * 撤销个人信息审批
     *
     * @param applyId
     * @return
     */
    @POST("mobileV16Employee/revokeApply/{id}")
    Call<BaseResult> revokeApply(@Path("id") int applyId);

    /**
     * 获取个人信息审批列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16Employee/getEmpApprovalRecord")
    Call<BaseResult> getEmpApprovalRecord(@Field("id") int id);

    /**
     * 获取个人信息比对内容
     *
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16Employee/getCompareEmpInfo")
    Call<BaseResult> getCompareEmpInfo(@Field("id") int applyId);


    /**
     * 获取个人信息比对内容
     *
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/mobileV18Employee/getCompareEmpInfo")
    Call<BaseResult> getCompareEmpInfoNew(@Field("id") int applyId);

    /**
     * 获得个人信息流程审批
     *
     * @param businessKey
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16Employee/getApprovalMessages")
    Call<BaseResult> getApprovalMessages(@Field("businessKey") int businessKey);


    /**
     * 获取审批状态
     *
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16Employee/getApprovalStatus")
    Call<BaseResult> getApprovalStatus(@Field("empty") String type);

    /**
     * 获取个人信息详情
     *
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16Employee/findEmployeeAllinfo")
    Call<BaseResult> getPersonInfoDetail(@Field("infoType") String type);

    /**
     * 上传base64附件
     *
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16Employee/base64AttachUpload")
    Call<BaseResult> base64AttachUpload(@Field("image") String image);

    /**
     * 查看个人信息是否是最新版本
     *
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/mobileV18Employee/getComVersion")
    Call<JSONObject> getIsNewPersonVersion(@Field("id") int id);
}

package com.selsalin.caidaocloud.network.api;

import com.selsalin.caidaocloud.network.BaseResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 积分、红包接口
 */
public interface IntegralApi {

    /**
     * 获取积分组织列表
     */
    @FormUrlEncoded
    @POST("mobileIntegral/getOriginList")
    Call<BaseResult> getOriginList(@Field("empty") String empty);

    /**
     * 获取用户积分及等级
     */
    @FormUrlEncoded
    @POST("mobileIntegral/getIntegralCount")
    Call<BaseResult> getIntegralCount(@Field("userId") String userId);

    /**
     * 获取积分任务类型
     */
    @FormUrlEncoded
    @POST("mobileIntegral/getIntegralTaskType")
    Call<BaseResult> getIntegralTaskType(@Field("empty") String empty);

    /**
     * 获取积分任务详情
     */
    @FormUrlEncoded
    @POST("mobileIntegral/getIntegralTaskDetail")
    Call<BaseResult> getIntegralTaskDetail(@Field("taskId") String taskId);

    /**
     * 获取政策的积分任务
     */
    @FormUrlEncoded
    @POST("mobileIntegral/getPolicyIntegralTask")
    Call<BaseResult> getPolicyIntegralTask(@Field("policyId") String policyId);

    /**
     * 阅读政策领取积分
     */
    @FormUrlEncoded
    @POST("mobileIntegral/getPolicyIntegral")
    Call<BaseResult> getPolicyIntegral(@Field("userId") String userId, @Field("policyId") String policyId);

    /**
     * 查询积分明细
     */
    @FormUrlEncoded
    @POST("mobileIntegral/queryIntegralList")
    Call<BaseResult> queryIntegralList(@Field("userId") String userId, @Field("type") String type, @Field("pageNum") int pageNum, @Field("pageSize") int pageSize);

    /**
     * 按组织查询积分明细
     */
    @FormUrlEncoded
    @POST("mobileIntegral/queryOriginIntegralList")
    Call<BaseResult> queryOriginIntegralList(@Field("originId") int originId, @Field("userId") String userId, @Field("type") String type, @Field("pageNum") int pageNum, @Field("pageSize") int pageSize);

    /**
     * 赠送积分
     */
    @FormUrlEncoded
    @POST("mobileIntegral/sendRedHat")
    Call<BaseResult> sendRedHat(@Field("taskId") Integer taskId, @Field("userId") String userId, @Field("remark") String remark, @Field("receiver") String receiver, @Field("subType") int subType, @Field("isApp") String isApp);

    /**
     * 领取个人红包
     */
    @FormUrlEncoded
    @POST("mobileIntegral/receivedRedHat")
    Call<BaseResult> receivedRedHat(@Field("userId") String userId, @Field("redEvpId") String redEvpId);

    /**
     * 积分收发合计
     */
    @FormUrlEncoded
    @POST("mobileIntegral/getTotalRedHat")
    Call<BaseResult> getTotalRedHat(@Field("userId") String userId, @Field("receiver") String receiver, @Field("subType") int subType);

    /**
     * 积分收发记录
     */
    @FormUrlEncoded
    @POST("mobileIntegral/queryRedList")
    Call<BaseResult> queryRedList(@Field("type") String type, @Field("userId") String userId, @Field("status") int status, @Field("pageNum") int pageNum, @Field("pageSize") int pageSize);

    /**
     * 获取积分页轮播图
     */
    @FormUrlEncoded
    @POST("mobileIntegral/getBannerList")
    Call<BaseResult> getBannerList(@Field("empty") String empty);

    /**
     * 发群红包，type 1普通（每个相同） 2拼手气
     */
    @FormUrlEncoded
    @POST("mobileIntegral/sendRedEvp")
    Call<BaseResult> sendRedEvp(@Field("groupId") String groupId, @Field("count") int count, @Field("total") int total, @Field("type") String type, @Field("remark") String remark);

    /**
     * 发个人红包
     */
    @FormUrlEncoded
    @POST("mobileIntegral/sendPersonRedEvp")
    Call<BaseResult> sendPersonRedEvp(@Field("count") int count, @Field("total") int total, @Field("userId") String userId);

    /**
     * 群红包状态
     */
    @FormUrlEncoded
    @POST("mobileIntegral/getRedEvpStatus")
    Call<BaseResult> getRedEvpStatus(@Field("userId") String userId, @Field("redEvpId") String redEvpId);

    /**
     * 抢群红包
     */
    @FormUrlEncoded
    @POST("mobileIntegral/pickRedEvp")
    Call<BaseResult> pickRedEvp(@Field("redEvpId") String redEvpId);

    /**
     * 群红包领取详情
     */
    @FormUrlEncoded
    @POST("mobileIntegral/getGroupRedEvpPickDetail")
    Call<BaseResult> getGroupRedEvpPickDetail(@Field("userId") String userId, @Field("redEvpId") String redEvpId);

    /**
     * 个人红包领取详情
     */
    @FormUrlEncoded
    @POST("mobileIntegral/getUserRedEvpPickDetail")
    Call<BaseResult> getUserRedEvpPickDetail(@Field("redEvpId") String redEvpId);

    /**
     * 已报名的积分任务
     */
    @FormUrlEncoded
    @POST("mobileIntegral/getSignUpList")
    Call<BaseResult> getSignUpList(@Field("userId") Integer userId, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize);

    /**
     * 报名任务详情
     */
    @FormUrlEncoded
    @POST("mobileIntegral/getIntegralSignTaskDetail")
    Call<BaseResult> getIntegralSignTaskDetail(@Field("taskId") int taskId);

    /**
     * 报名任务的获奖名单
     */
    @FormUrlEncoded
    @POST("mobileIntegral/getSignTaskRewardList")
    Call<BaseResult> getSignTaskRewardList(@Field("taskId") int taskId);

    /**
     * 报名/取消报名任务
     */
    @FormUrlEncoded
    @POST("mobileIntegral/signIntegralTask")
    Call<BaseResult> signIntegralTask(@Field("taskId") int taskId, @Field("signUp") boolean signUp);

    /**
     * 任务点赞/取消点赞
     */
    @FormUrlEncoded
    @POST("mobileIntegral/pointIntegralSignTask")
    Call<BaseResult> pointIntegralSignTask(@Field("taskId") int taskId, @Field("point") boolean point);

    /**
     * 抢任务积分
     */
    @FormUrlEncoded
    @POST("mobileIntegral/grabTaskIntegral")
    Call<BaseResult> grabTaskIntegral(@Field("taskId") int taskId, @Field("userId") int userId);

    /**
     * 积分首页置顶任务
     */
    @FormUrlEncoded
    @POST("mobileIntegral/getIntegralTopTask")
    Call<BaseResult> getIntegralTopTask(@Field("userId") Integer userId);

    /**
     * 任务积分领取状态
     */
    @FormUrlEncoded
    @POST("mobileIntegral/getSignTaskStatus")
    Call<BaseResult> getSignTaskStatus(@Field("vacationId") int vacationId, @Field("pointId") int pointId);

    /**
     * 个人红包状态
     */
    @FormUrlEncoded
    @POST("mobileIntegral/getUserRedEvpStatus")
    Call<BaseResult> getUserRedEvpStatus(@Field("redEvpId") String redEvpId);
}

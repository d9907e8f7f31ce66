package com.selsalin.caidaocloud.network.api;

import com.selsalin.caidaocloud.network.BaseResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 员工政策api
 */

public interface PolicyApi {


    /**
     * 搜索政策
     */
    @FormUrlEncoded
    @POST("mobileV16/searchCorpPolicy")
    Call<BaseResult> searchCorpPolicy(@Field("summaryName") String summaryName, @Field("isUp") Boolean isUp,
                                      @Field("pkId") int pkId, @Field("limit") int limit, @Field("policyType") Integer policyType);


    /**
     * 查看政策
     */
    @GET("mobileV16/getPolicyListById/{policyId}")
    Call<BaseResult> getPolicyDetail(@Path("policyId") String pkId);

    /**
     * 政策点赞
     */
    @FormUrlEncoded
    @POST("mobileV16/pointLike")
    Call<BaseResult> pointLike(@Field("policyId") String pkId, @Field("isflag") boolean hasLike);

    /**
     * 政策收藏
     */
    @FormUrlEncoded
    @POST("mobileV16/collectPolicy")
    Call<BaseResult> collectPolicy(@Field("policyId") int pkId, @Field("isflag") boolean isflag);

    /**
     * 查询政策收藏人数
     */
    @FormUrlEncoded
    @POST("mobileV16/collectPolicyCount")
    Call<BaseResult> getPolicyPointCollectCount(@Field("policyId") String pkId);

    /**
     * 查询点赞员工姓名
     */

    @FormUrlEncoded
    @POST("mobileV16/getPolicyPointLikeList")
    Call<BaseResult> getPolicyPointLikeList(@Field("policyId") String pkId, @Field("posStart") int posStart,
                                            @Field("count") int count);

    /**
     * 标记政策为已读
     */
    @FormUrlEncoded
    @POST("mobileV16/readCorpPolicy")
    Call<BaseResult> savePolicyReadFlag(@Field("policyId") String pkId);

    /**
     * 获得政策的未读数
     */
    @GET("mobileV16/searchReadArrays")
    Call<BaseResult> getPolicyUnReadCount();


}

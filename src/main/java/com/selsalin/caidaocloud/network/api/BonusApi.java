package com.selsalin.caidaocloud.network.api;

import com.selsalin.caidaocloud.network.BaseResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 销售奖金接口
 */
public interface BonusApi {

    /**
     * 奖金信息
     */
    @FormUrlEncoded
    @POST("mobileBonus/getBonusInfo")
    Call<BaseResult> getBonusInfo(@Field("empId") String empId, @Field("shopId") String shopId, @Field("year") String year, @Field("month") String month);

    /**
     * 店员奖金排名
     */
    @FormUrlEncoded
    @POST("mobileBonus/getBonusPersonRank")
    Call<BaseResult> getBonusPersonRank(@Field("shopId") String shopId, @Field("year") String year, @Field("month") String month, @Field("isPublic") boolean isPublic);

    /**
     * 门店奖金排名
     */
    @FormUrlEncoded
    @POST("mobileBonus/getBonusShopRank")
    Call<BaseResult> getBonusShopRank(@Field("shopId") String shopId, @Field("year") String year, @Field("month") String month, @Field("isPublic") boolean isPublic);

    /**
     * 试算门店奖金
     */
    @FormUrlEncoded
    @POST("mobileBonus/countShopBonus")
    Call<BaseResult> countShopBonus(@Field("countId") String countId, @Field("salesY") String salesY, @Field("salesC") String salesC, @Field("year") String year, @Field("month") String month);

    /**
     * 试算个人奖金
     */
    @FormUrlEncoded
    @POST("mobileBonus/countPersonBonus")
    Call<BaseResult> countPersonBonus(@Field("countId") String countId, @Field("personSalesY") String personSalesY, @Field("personSalesC") String personSalesC, @Field("shopSalesY") String shopSalesY);
}

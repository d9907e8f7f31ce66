/*
 * Declares Retrofit endpoints for shared lookups: dictionary and city lists, version checks, leave
 * balances and adjustments, holidays, notices and file download. Each method returns an unexecuted
 * Call that the caller must enqueue or execute. Form-encoded methods with no real input send a
 * placeholder "empty" field, because Retrofit rejects a @FormUrlEncoded method that has no @Field.
 * getAjaxOptionList and downLoadFile take the whole address through @Url, which is resolved
 * against the base URL. downLoadFile is @Streaming, so its body is read from the connection
 * instead of being buffered in memory, and the caller must close the ResponseBody.
 */
package com.selsalin.caidaocloud.network.api;

import com.selsalin.caidaocloud.network.BaseResult;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 公共请求接口api
 */
public interface CommonApi {

    /**
     * Dictionary type codes, implicitly public static final. Each value is the exact string placed
     * in the request, so a constant can be renamed freely but changing its value changes what is
     * sent.
     */
    String TYPE_LANGUAGE = "LanguageType";
    String TYPE_RELATION_CONTACT = "ContactRelationship";
    String TYPE_ID_TYPE = "CredentialsType";
    String TYPE_RELATION_FAMILY = "RelationshipFamily";
    String TYPE_MARRIAGE = "Marriage";
    String TYPE_ABILITY = "AbilityType";

    String TYPE_EDU_DEGREE = "EduDegree";
    String TYPE_EDU_EXP = "EduExp";
    String TYPE_GENDER = "Gender";
    String TYPE_NATION = "Nation";
    /**
     * The name says appeal while the value is Overtime_Reason; only the value goes on the wire.
     */
    String TYPE_APPEAL_REASON = "Overtime_Reason";
    String TYPE_POLITICAL = "PoliticalParty";
    String TYPE_POLICY = "PolicyType";

    /**
     * 获取国籍等字典信息
     *
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/searchCity")
    Call<BaseResult> getNationalityDicItem(@Field("cityType") String code);

    /**
     * 根据类型获取参数字典信息
     *
     * @param typeCode
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/getParmDictByTypeCode")
    Call<BaseResult> getParmDictByTypeCode(@Field("typeCode") String typeCode);

    /**
     * 检查版本更新
     *
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16/getUpdMsg")
    Call<BaseResult> checkVersion(@Field("type") int type, @Field("version") String version);

    /**
     * 更新选项通用接口
     *
     * @return
     */
    @GET
    Call<BaseResult> getAjaxOptionList(@Url String url);

    /**
     * 获取剩余天数
     *
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16/getRemainDays")
    Call<BaseResult> getRemainDays(@Field("empty") String type);

    /**
     * 获取全部剩余天数
     */
    @FormUrlEncoded
    @POST("mobileV16/getAllRemainDays")
    Call<BaseResult> getAllRemainDays(@Field("empty") String type);

    /**
     * 获取假期剩余调整详情
     *
     * @param quotaId
     * @param quotaSettingId
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16/getAdjustQuotaList")
    Call<BaseResult> getAdjustList(@Field("quotaId") Integer quotaId, @Field("quotaSettingId") Integer quotaSettingId);

    /**
     * 获取通用通知
     *
     * @return
     */
    @GET("mobileV18/birthPush")
    Call<BaseResult> getCommonNotice();

    /**
     * 下载文件
     *
     * @param fileUrl
     * @return
     */
    @Streaming
    @GET
    Call<ResponseBody> downLoadFile(@Url String fileUrl);

    /**
     * 获取假期列表
     */
    @FormUrlEncoded
    @POST("mobileV16/getHolidays")
    Call<BaseResult> getHoliday(@Field("empty") String empty);

    /**
     * 获取假期详情
     */
    @FormUrlEncoded
    @POST("mobileV16/getHolidayDetails")
    Call<BaseResult> getHolidayDetail(@Field("holidayid") int holidayId);

}

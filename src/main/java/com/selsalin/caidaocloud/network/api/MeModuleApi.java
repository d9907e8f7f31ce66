package com.selsalin.caidaocloud.network.api;

import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.network.BaseResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * "我的"模块接口：工资单、合同、评估、问卷
 */
public interface MeModuleApi {

    /**
     * 工资单(原样返回 {status,message,data,rmk})
     */
    @FormUrlEncoded
    @POST("mobileMe/getPayroll")
    Call<JSONObject> getPayroll(@Field("period") String period);

    /**
     * 最近的工资期间
     */
    @FormUrlEncoded
    @POST("mobileMe/getPeriodList")
    Call<BaseResult> getPeriodList(@Field("empty") String empty);

    /**
     * 我的合同
     */
    @FormUrlEncoded
    @POST("mobileMe/getContractList")
    Call<BaseResult> getContractList(@Field("empty") String empty);

    /**
     * 合同签署地址(data.sign)
     */
    @FormUrlEncoded
    @POST("mobileMe/getEmpSign")
    Call<BaseResult> getEmpSign(@Field("contractId") long contractId);

    /**
     * 合同查看地址(data.sign)
     */
    @FormUrlEncoded
    @POST("mobileMe/getContractViewUrl")
    Call<BaseResult> getContractViewUrl(@Field("esignElecContractId") long esignElecContractId, @Field("signedId") String signedId, @Field("empId") long empId, @Field("elecContractId") long elecContractId);

    /**
     * 我的评估
     */
    @FormUrlEncoded
    @POST("mobileMe/getEvaluationList")
    Call<BaseResult> getEvaluationList(@Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    /**
     * 评估详情
     */
    @FormUrlEncoded
    @POST("mobileMe/getEvaluationDetail")
    Call<BaseResult> getEvaluationDetail(@Field("key") String key);

    /**
     * 我的问卷
     */
    @FormUrlEncoded
    @POST("mobileMe/getSurveyList")
    Call<BaseResult> getSurveyList(@Field("pageNo") Integer pageNo, @Field("pageSize") Integer pageSize);

    /**
     * 问卷详情地址
     */
    @FormUrlEncoded
    @POST("mobileMe/getSurveyDetailUrl")
    Call<BaseResult> getSurveyDetailUrl(@Field("surveyId") String surveyId, @Field("empId") String empId, @Field("propKey") String propKey);

    /**
     * 期间内的工资汇总
     */
    @FormUrlEncoded
    @POST("mobileMe/getSummaryPayBill")
    Call<BaseResult> getSummaryPayBill(@Field("beginPeriod") String beginPeriod, @Field("endPeriod") String endPeriod);
}

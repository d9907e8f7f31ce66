package com.selsalin.caidaocloud.network.api;

import com.selsalin.caidaocloud.network.BaseResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 员工报表api
 */

public interface ReportApi {

    /**
     * 获得日汇总表
     */
    @FormUrlEncoded
    @POST("mobile/attendance/report/getDaily")
    Call<BaseResult> getReportDayResult(@Field("date") long date);

    /**
     * 获得考勤打卡标记日历表
     */
    @FormUrlEncoded
    @POST("mobile/attendance/report/getWorkTimeCalendar")
    Call<BaseResult> getReportDayPoint(@Field("ym") String searchTime);

    /**
     * 获得日报表打卡情况详细
     */
    @FormUrlEncoded
    @POST("mobile/attendance/report/getDailyWorkSituationListDetail")
    Call<BaseResult> getReportDaySignDetail(@Field("date") long date, @Field("waType") Integer statis,
                                            @Field("posStart") Integer posStart, @Field("count") Integer pageSize);

    /**
     * 获得日报表加班情况详细
     */
    @FormUrlEncoded
    @POST("mobile/attendance/report/getDailyWorkOvertimeListDetail")
    Call<BaseResult> getReportDayOverDetail(@Field("date") long date, @Field("waType") Integer statis,
                                            @Field("posStart") Integer posStart, @Field("count") Integer pageSize);

    /**
     * 获得日报表请假情况详细
     */
    @FormUrlEncoded
    @POST("mobile/attendance/report/getDailyWorkLeaveTimeListDetail")
    Call<BaseResult> getReportDayHolidayDetail(@Field("date") long date, @Field("posStart") Integer posStart,
                                               @Field("count") Integer pageSize, @Field("leaveTypeId") Integer leaveTypeId);

    /**
     * 获得月汇总表
     */
    @FormUrlEncoded
    @POST("mobile/attendance/report/getMonthly")
    Call<BaseResult> getReportMonthResult(@Field("ym") String searchTime);


    /**
     * 获得月报表标记详细
     */

    @FormUrlEncoded
    @POST("mobile/attendance/report/getMonthlyWorkSituationListDetail")
    Call<BaseResult> getReportMonthSignDetail(@Field("ym") String searchTime, @Field("waType") Integer statis,
                                              @Field("posStart") Integer posStart, @Field("count") Integer pageSize);


    /**
     * 获得月报表加班情况详细
     */
    @FormUrlEncoded
    @POST("mobile/attendance/report/getMonthlyWorkOvertimeListDetail")
    Call<BaseResult> getReportMonthOverDetail(@Field("ym") String searchTime, @Field("waType") Integer statis,
                                              @Field("posStart") Integer posStart, @Field("count") Integer pageSize);


    /**
     * 获得月报表请假情况详细
     */
    @FormUrlEncoded
    @POST("mobile/attendance/report/getMonthlyWorkLeaveTimeListDetail")
    Call<BaseResult> getReportMonthHolidayDetail(@Field("ym") String searchTime, @Field("posStart") Integer posStart,
                                                 @Field("count") Integer pageSize, @Field("leaveTypeId") Integer leaveTypeId);


    /**
     * 获得单位的所有假勤类型
     */

    @FormUrlEncoded
    @POST("mobile/attendance/report/getLeaveTypes")
    Call<BaseResult> getLeaveTypes(@Field("ym") String ym, @Field("date") Long date);


}

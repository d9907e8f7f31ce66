/*
 * Declares the HTTP endpoints for attendance work: clock-ins by Wi-Fi BSSID, iBeacon, QR code, GPS
 * position or field trip; registration calendars and reasons; shift schedules by day or month;
 * attendance analysis; form saving; and reading the server clock. Each method returns a Retrofit
 * Call that sends nothing until it is executed or enqueued. Form-encoded POSTs put their arguments
 * in the request body under the names in @Field, not the Java parameter names. For example, qCode
 * goes out as "uuid" and applyLateTimesGone as "handleType". GET methods put a date in the URL
 * path and the employee id in the query string.
 */
package com.selsalin.caidaocloud.network.api;

import com.selsalin.caidaocloud.enity.MultiSignType;
import com.selsalin.caidaocloud.enity.SignTypeInfo;
import com.selsalin.caidaocloud.network.BaseResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SignApi {

    /***
     * 获得员工登记的类型【标准,考勤地点/外出/wifi】
     */
    @FormUrlEncoded
    @POST("mobileLeave/getRegisterAction")
    Call<SignTypeInfo> getRegisterAction(@Field("empty") String user);

    /**
     * 获取iBeacon的uuid
     */
    @FormUrlEncoded
    @POST("mobileLeave/getiBeaconUuid")
    Call<BaseResult> getIBeaconUUid(@Field("empty") String user);

    /**
     * 获取iBeacon的uuid，与getIBeaconUUid配套使用
     */
    @FormUrlEncoded
    @POST("mobileLeave/getiBeaconUuid2")
    Call<BaseResult> getIBeaconUUid2(@Field("empty") String user);

    /**
     * 获得员工的wifi列表
     */
    @FormUrlEncoded
    @POST("mobileLeave/getWifiList")
    Call<BaseResult> getWifiList(@Field("empty") String user);

    /***
     * bssid说明：为mac地址
     */
    @FormUrlEncoded
    @POST("mobileLeave/wifiRegister")
    Call<BaseResult> wifiSign(@Field("bssid") String macAdr, @Field("mobDeviceNum") String deviceNum);

    /***
     * 蓝牙打卡
     *
     * @param uuid      蓝牙广播的uuid
     * @param deviceNum 设备号
     * @param major     蓝牙广播的major
     * @param minor     蓝牙广播的minor
     */
    @FormUrlEncoded
    @POST("mobileLeave/bluetoothRegister")
    Call<BaseResult> blueSignRegister(@Field("ibeaconUuid") String uuid, @Field("mobDeviceNum") String deviceNum,
                                      @Field("major") String major, @Field("minor") String minor);

    /**
     * 通过扫描二维码打卡
     */
    @FormUrlEncoded
    @POST("mobileLeave/sweepCodeRegister")
    Call<BaseResult> scanCodeRegister(@Field("regAddr") String address, @Field("lng") String longitude,
                                      @Field("lat") String latitude, @Field("mobDeviceNum") String deviceNum,
                                      @Field("uuid") String qCode);

    /**
     * 根据登记时间查询员工最低 登记类型
     */
    @FormUrlEncoded
    @POST("mobileLeave/findRegisterByDate")
    Call<BaseResult> findRegisterByDate(@Field("date") String date);

    /**
     * 获取员工自定义的登记事由
     */
    @FormUrlEncoded
    @POST("mobileLeave/getDefinedRegisterReasons")
    Call<BaseResult> getDefineRegisterReason(@Field("empty") String user);

    /**
     * 员工考勤登记
     */
    @FormUrlEncoded
    @POST("mobileLeave/saveRegister")
    Call<BaseResult> saveRegister(@Field("lat") double latitude, @Field("lng") double longitude,
                                  @Field("regAddr") String address, @Field("mobDeviceNum") String deviceNum,
                                  @Field("isContinue") int isContinue, @Field("province") String provinces,
                                  @Field("city") String city);

    /*****
     * 用户打卡申请
     *
     * @param regDate	打卡日期
     * @param regSign	打卡类型
     * @param regTime	打卡时间
     * @param content	员工事由
     * @param files	附件
     */
    @FormUrlEncoded
    @POST("mobileV18/saveBdkRegister")
    Call<BaseResult> applyPatchFlow(@Field("belongDate") long regDate, @Field("registerType") int regSign,
                                    @Field("regDateTime") long regTime, @Field("approvalReason") String content,
                                    @Field("filePath") String files);

    /************************************
     * 员工考勤日历
     ****************************************/
    /**
     * 获取员工考勤登记日历显示时间
     */
    @FormUrlEncoded
    @POST("mobileV16/getRegisterCalendar")
    Call<BaseResult> getRegisterCalendar(@Field("year") String year, @Field("month") String month);

    /**
     * 根据登记Id获取详细信息
     */
    @FormUrlEncoded
    @POST("mobileLeave/getRegisterInfoById")
    Call<BaseResult> getRegisterInfoById(@Field("recordId") String recordId);

    /**
     * 更改登记原因
     *
     * @param recordId 需要修改的登记Id
     * @param reason   修改后的登记原因
     */
    @FormUrlEncoded
    @POST("mobileLeave/updateRegReason")
    Call<BaseResult> updateRegisterReason(@Field("recordId") String recordId, @Field("reason") String reason);

    /*************************************
     * 排班相关
     *********************************************/
    /**
     * 外勤登记
     */
    @FormUrlEncoded
    @POST("mobileLeave/outWorkerRegister")
    Call<BaseResult> submitFieldSign(@Field("lat") double latitude, @Field("lng") double longitude,
                                     @Field("regAddr") String address, @Field("mobDeviceNum") String deviceNum,
                                     @Field("owRmk") String remark, @Field("picList") String picList,
                                     @Field("province") String province, @Field("city") String city);

    /**
     * 查询当前用户某个月的排班情况
     *
     * @param searchMonth 查询的月份
     */
    @FormUrlEncoded
    @POST("mobileV16/getShiftByMonth")
    Call<BaseResult> getShiftByMonth(@Field("searchMonth") String searchMonth);

    /**
     * 获取当前用户的某一天的排班情况
     *
     * @param date 查询的时间(2016-04-04时间格式)
     */
    @FormUrlEncoded
    @POST("mobileV16/getShiftByDate")
    Call<BaseResult> getShiftByDate(@Field("searchDate") String date);


    /*
     * 提交修改后的表单
     */
    @FormUrlEncoded
    @POST("mobile/ui/saveForm/{code}")
    Call<BaseResult> modifySignResult(@Path("code") String formCode, @Field("formData") String formData, @Field("thirdType") String thirdType, @Field("thirdId") int thirdId, @Field("formDataId") String formDataId);


    /**
     * 查询排班优化
     *
     * @param yearMonth 月份（2017/03）
     * @param empId 员工ID
     */
    @GET("mobileV18/getWorkTimeCalendarByEmpId/{ym}")
    Call<BaseResult> queryFlowEvent(@Path("ym") String yearMonth, @Query("empId") String empId);

    /**
     * 查询考勤统计优化
     *
     * @param yearMonthDay 日期（20170312）
     * @param empId 员工ID
     */
    @GET("mobileV18/getEmpCheckInResultType/{ymd}")
    Call<BaseResult> queryWorkStaticsResult(@Path("ymd") String yearMonthDay, @Query("empId") String empId);

    /**
     * 获取某天的排班情况
     *
     * @param date 日期(2017/03/12)
     * @param empId 员工ID
     */
    @GET("mobileV18/getEmpWorkTimeByDayAndEmpId/{ymd}")
    Call<BaseResult> getWokDayFlow(@Path("ymd") String date, @Query("empId") String empId);

    /**
     * 获取某天的排班情况
     *
     * @param date 日期
     * @param empId 员工ID
     */
    @GET("mobileV18/getEmpWorkTimeByDayAndEmpIdByZegna/{ymd}")
    Call<BaseResult> getWorkDayFlowJny(@Path("ymd") String date, @Query("empId") String empId);

    /**
     * 查询考勤分析
     *
     * @param startDate 考勤开始日期（2017/02/12）
     * @param empId 员工Id
     */
    @FormUrlEncoded
    @POST("mobileV18/getAnalysisResult")
    Call<BaseResult> getAnalysisResult(@Field("startDate") long startDate, @Field("empId") Integer empId);

    /**
     * 查询考勤分析详情
     *
     * @param startDate 考勤开始日期（2017/02/12）
     * @param type 类型
     * @param empId 员工Id
     */
    @FormUrlEncoded
    @POST("mobileV18/getAnalysisDetail")
    Call<BaseResult> getAnalysisDetail(@Field("date") long startDate, @Field("type") int type, @Field("empId") Integer empId);

    /**
     * 周一到周日
     *
     * @param searchMonth 2017-04
     * @param empId 员工Id
     */
    @GET("mobileV18/getEmpWorkCalendarEventDetails/{ym}")
    Call<BaseResult> queryFlowEventJny(@Path("ym") String searchMonth, @Query("empId") String empId);

    /**
     * 获取员工月考勤分析
     *
     * @param startDate 考勤开始日期（2017/02/12）
     * @param empId 员工Id
     */
    @FormUrlEncoded
    @POST("mobileV18/getEmpMonthAnalysisResult")
    Call<BaseResult> getJnyAnalysisResult(@Field("startDate") long startDate, @Field("empId") Integer empId);

    /**
     * 获取员工月考勤分析详情
     *
     * @param date 考勤开始日期（2017/02/12）
     * @param empId 员工Id
     * @param type 类型
     */
    @FormUrlEncoded
    @POST("mobileV18/getEmpMonthAnalysisItemDetail")
    Call<BaseResult> getJnyAnalysisItemDetail(@Field("date") long date, @Field("empId") Integer empId, @Field("type") int type);

    /**
     * 周一到周日
     *
     * @param month 2017-04
     * @param empId 员工Id
     */
    @FormUrlEncoded
    @POST("mobile/zegnaWorkTime/getCalendarShiftByMonth")
    Call<BaseResult> getJnyShiftByMonth(@Field("searchMonth") String month, @Field("empId") String empId);


    /**
     * 申请月度加班审批
     *
     * @param month 月份（2017/03）
     * @param applyLateTimesGone  申请部分免计次数
     */
    @FormUrlEncoded
    @POST("mobile/dzwa/saveWaMonthApply")
    Call<BaseResult> saveWaMonthApply(@Field("handleType") int applyLateTimesGone, @Field("month") String month);

    /**
     * 获取某天的排班情况
     *
     * @param date 日期
     * @param empId 员工id
     */
    @FormUrlEncoded
    @POST("mobileV16/getShiftByDateByEmpId")
    Call<BaseResult> getShiftByDate(@Field("searchDate") String date, @Field("empId") String empId);


    /**
     * 查询某个月的排班情况
     *
     * @param month 日期
     * @param empId 员工id
     */
    @FormUrlEncoded
    @POST("mobileV16/getShiftByMonthByEmpId")
    Call<BaseResult> getShiftByMonth(@Field("searchMonth") String month, @Field("empId") String empId);

    /**
     * 检查是否有查看该员工的权限
     *
     * @param empId 员工id
     */
    @FormUrlEncoded
    @POST("mobileV18/checkIsHaveSeeAuth")
    Call<BaseResult> checkWorkPermission(@Field("empId") String empId);

    /**
     * 获取系统时间
     */
    @GET("mobileV18/getCurrentTime")
    Call<Long> getSystemServerTime();

    /**
     * 获取员工登记的类型
     */
    @FormUrlEncoded
    @POST("mobileV18/getRegisterActionInfo")
    Call<MultiSignType> getMultiRegisterAction(@Field("isSite") boolean isSite);

    /**
     * 获取该员工该月的外出登记日历
     *
     * @param year 年
     * @param month 月
     */
    @FormUrlEncoded
    @POST("mobileLeave/findOutWorkerRegisterCalendar")
    Call<BaseResult> findOutWorkerRegisterCalendar(@Field("year") int year, @Field("month") int month);

    /**
     * 获取该员工该月的外出登记
     *
     * @param year 年
     * @param month 月
     */
    @FormUrlEncoded
    @POST("mobileLeave/findOutWorkerRegisterCalendar")
    Call<BaseResult> getFieldSignResult(@Field("year") String year, @Field("month") String month);


    /**
     * 获取该员工该天的外出登记
     *
     * @param date 记录时间点
     */
    @FormUrlEncoded
    @POST("mobileLeave/getOutWorkerRegisterByDate")
    Call<BaseResult> getFieldSignList(@Field("date") Long date);
}

package com.selsalin.caidaocloud.network.api;

import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.network.BaseResult;
import com.selsalin.caidaocloud.network.bean.LoginBody;
import com.selsalin.caidaocloud.network.bean.LoginReceiptBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginApi {

    /**
     * 登陆接口
     *
     * @param userName 用户
     * @param password 密码
     * @param type     登陆类型
     * @return 返回实体
     */
    @FormUrlEncoded
    @POST("mobileV16/mobLogin")
    Call<JSONObject> loginOrigin(@Field("account") String userName, @Field("password") String password, @Field("type") int type);

    /**
     * 登陆接口
     *
     * @param userName 用户
     * @param password 密码
     * @param type     登陆类型
     * @return 返回实体
     */
    @FormUrlEncoded
    @POST("mobileV16/mobLoginNew")
    Call<JSONObject> login(@Field("account") String userName, @Field("password") String password, @Field("type") int type);

    /**
     * mfa登录接口
     *
     * @param userName       用户
     * @param password       密码
     * @param type           登陆类型
     * @param mfaVerifyCode  二次验证码
     * @return 返回实体
     */
    @FormUrlEncoded
    @POST("mobileV16/mobLoginNew")
    Call<JSONObject> mfaLogin(@Field("account") String userName, @Field("password") String password, @Field("type") int type, @Field("mfaVerifyCode") String mfaVerifyCode);

    /**
     * 修改密码
     *
     * @param account      用户账号
     * @param oldPassword 老密码
     * @param newPassword  新密码
     * @return 返回实体
     */
    @FormUrlEncoded
    @POST("mobileV18/updatePasswd")
    Call<BaseResult> modifyPassWord(@Field("account") String account, @Field("oldPasswd") String oldPassword, @Field("newPasswd") String newPassword);

    /**
     * 确认登陆
     *
     * @param token token
     * @param type  类型
     */
    @FormUrlEncoded
    @POST("mobileV16/confirmLogin")
    Call<JSONObject> confirmLogin(@Field("token") String token, @Field("type") Integer type);

    /**
     * 忘记密码-设置新密码
     *
     * @param userid  用户id
     * @param pwd     密码
     * @param tokenId 令牌
     * @return 返回实体
     */
    @FormUrlEncoded
    @POST("mobileV16/resetPasswd")
    Call<BaseResult> resetPassWord(@Field("tokenId") String tokenId, @Field("userid") String userid, @Field("passwd") String pwd);

    /**
     * 忘记密码-发送校验码
     *
     * @param phoneNumber 手机号
     * @return 返回实体
     */
    @FormUrlEncoded
    @POST("mobileV16/getResetPwdVerifiCode")
    Call<BaseResult> getResetPassWordMessageCode(@Field("mobOrEmail") String phoneNumber);

    /**
     * 忘记密码-验证校验码正确性
     *
     * @param phoneNumber 手机号
     * @param checkCode   校验码
     * @return 返回实体
     */
    @FormUrlEncoded
    @POST("mobileV16/resetPasswdLogin")
    Call<BaseResult> resetPassWordLogin(@Field("mobOrEmail") String phoneNumber, @Field("checkNo") String checkCode);

    /**
     * 注册-发送校验码
     *
     * @param phoneNumber 手机号
     * @return 返回实体
     */
    @FormUrlEncoded
    @POST("mobileV16/registPubUserSms")
    Call<BaseResult> registerPubUserSms(@Field("mobOrEmail") String phoneNumber);

    /**
     * 私有注册-发送校验码
     *
     * @param phoneNumber 手机号
     * @param corpCode    公司编码
     * @return 返回实体
     */
    @FormUrlEncoded
    @POST("mobileV16/registPrivateUserSms")
    Call<BaseResult> registerPrivateSms(@Field("mobOrEmail") String phoneNumber, @Field("corpCode") String corpCode);

    /**
     * 注册-直接调用注册
     *
     * @param corpCode    公司编码
     * @param phoneNumber 手机号
     * @param checkCode   校验码
     * @param pwd         密码
     * @return 返回数据
     */
    @FormUrlEncoded
    @POST("mobileV16/registRemotUser")
    Call<BaseResult> registerRemoteUser(@Field("corpCode") String corpCode, @Field("mobNum") String phoneNumber, @Field("checkNo") String checkCode, @Field("passwd") String pwd);

    /**
     * 注册
     *
     * @param phoneNumber 手机号
     * @param checkCode   验证码
     * @param pwd         密码
     * @return 返回数据
     */
    @FormUrlEncoded
    @POST("mobileV16/registPubUser")
    Call<BaseResult> registerPubUser(@Field("mobNum") String phoneNumber, @Field("checkNo") String checkCode, @Field("passwd") String pwd);

    /**
     * 注册手机号
     *
     * @param idStr       id
     * @param phoneNumber 手机号
     * @param checkCode   验证码
     * @param pwd         密码
     * @return 返回数据
     */
    @FormUrlEncoded
    @POST("mobileV16/registPrivateUser")
    Call<BaseResult> registerPrivateUser(@Field("corpCode") String idStr, @Field("mobNum") String phoneNumber, @Field("checkNo") String checkCode, @Field("passwd") String pwd);

    /**
     * 私有注册手机号
     *
     * @param idStr       id
     * @param phoneNumber 手机号
     * @param checkCode   验证码
     * @param pwd         密码
     * @return 返回数据
     */
    @FormUrlEncoded
    @POST("mobileV16/registPrivateUser2")
    Call<JSONObject> registerPrivaterUser2(@Field("corpCode") String idStr, @Field("mobNum") String phoneNumber, @Field("checkNo") String checkCode, @Field("passwd") String pwd);

    /**
     * 发送登陆短信验证码
     *
     * @param account 手机号
     * @param type    验证码类型
     * @return 返回数据
     */
    @GET("api/user/sms/v2/code")
    Call<BaseResult> getLoginSmsCode(@Query("mobile") String account,
                                     @Query("smsCodeType") String type);

    /**
     * 账号登录接口
     */
    @POST("api/user/v1/account/login")
    Call<BaseResult> loginByApi(@Body LoginBody body);

    /**
     * 得到登录方式
     *
     * @param account
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16/getLoginUrl")
    Call<JSONObject> getLoginUrl(@Field("account") String account);


    /**
     * 通过code登录
     */
    @FormUrlEncoded
    @POST("mobileV16/LoginMD")
    Call<JSONObject> loginByMD(@Field("code") String code, @Field("type") int type);

    /**
     * 回执登录接口
     */
    @POST("api/user/v1/receipt/login")
    Call<BaseResult> loginByApiReceipt(@Body LoginReceiptBody body);

    /**
     * 获取登录验证码消息
     */
    @GET("mfaVerify")
    Call<BaseResult> getMfaCode(@Query("reqId") String reqId);


    /**
     * 验证用户手机号
     *
     * @param phoneNumber 手机号
     * @param smsCode     验证码
     * @return 返回数据
     */
    @FormUrlEncoded
    @POST("mobileV16/checkUser")
    Call<BaseResult> verifyBindMobile(@Field("mobile") String phoneNumber, @Field("smsCode") String smsCode);

    /**
     * 换绑手机-发送校验码
     *
     * @param phoneNumber 手机号
     * @return 返回数据
     */
    @FormUrlEncoded
    @POST("mobileV16/getSmsCodeOfUpdateBindMobile")
    Call<BaseResult> getResetBindSmsCode(@Field("mobile") String phoneNumber);

    /**
     * 验证用户-发送校验码
     *
     * @param phoneNumber 手机号
     * @return 返回数据
     */
    @FormUrlEncoded
    @POST("mobileV16/getSmsCodeOfCheckUser")
    Call<BaseResult> getVerifySmsCode(@Field("mobile") String phoneNumber);

    /**
     * 更改手机号
     *
     * @param phoneNumber 手机号
     * @param code        验证码
     * @return 返回数据
     */
    @FormUrlEncoded
    @POST("mobileV16/updateBindMobile")
    Call<BaseResult> resetBindMobile(@Field("mobile") String phoneNumber, @Field("smsCode") String code);

    /**
     * 更改手势密码
     *
     * @param newPassWord 密码
     * @return 返回数据
     */
    @FormUrlEncoded
    @POST("mobileV16/updateGesture")
    Call<BaseResult> updateGesturePattern(@Field("gesture") String newPassWord);


    /**
     * 绑定手机-发送校验码
     *
     * @param phoneNumber 手机号
     * @return 返回数据
     */
    @FormUrlEncoded
    @POST("mobileV16/getSmsCodeOfBindMobile")
    Call<BaseResult> getBindSmsCode(@Field("mobile") String phoneNumber);

    /**
     * 绑定手机
     *
     * @param phoneNumber 手机号
     * @return 返回数据
     */
    @FormUrlEncoded
    @POST("mobileV16/bindMobile")
    Call<BaseResult> bindMobile(@Field("mobile") String phoneNumber, @Field("smsCode") String smsCode);

    /**
     * 绑定新账号
     *
     * @param phoneNumber    手机号
     * @param employeeNumber 员工编号
     * @param pwd            密码
     * @return 返回数据
     */
    @FormUrlEncoded
    @POST("mobileV16/bindMobileByAccount")
    Call<BaseResult> bindMobileAccount(@Field("mobile") String phoneNumber, @Field("account") String employeeNumber, @Field("password") String pwd, @Field("encrypt") boolean encrypt);


    /**
     * 用户注册确认
     *
     * @param codeMail 邮箱
     * @param account  公司名称
     * @return 返回数据
     */
    @FormUrlEncoded
    @POST("mobileV16/userRegConfirm")
    Call<BaseResult> confirmAccount(@Field("hrEmail") String codeMail, @Field("companyName") String account, @Field("name") String name, @Field("mobile") String phone, @Field("email") String email);


    /**
     * 获取员工信息
     *
     * @param empId 员工id
     * @return 返回数据
     */
    @FormUrlEncoded
    @POST("mobileV16/getEmp")
    Call<BaseResult> getUserEmpById(@Field("empid") int empId);


    /**
     * 获取人员级别（公司、部门、个人信息）
     *
     * @param type 根据type获取类型
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16/getSelEmp")
    Call<BaseResult> getUserEmp(@Field("type") String type);

    /**
     * 获取登录注册方式
     *
     * @return 返回数据
     */
    @FormUrlEncoded
    @POST("mobileLeave/getRegisterWay")
    Call<JSONObject> getRegisterWay(@Field("empty") String empty);

    /**
     * 获取菜单
     *
     * @param empty
     * @return
     */
    @FormUrlEncoded
    @POST("mobileToken/getMenu")
    Call<BaseResult> getAllMainMenu(@Field("empty") String empty);

    /**
     * 退出登陆
     *
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV16/logout")
    Call<BaseResult> signOutAccount(@Field("empty") String empty);

    /**
     * 获取人事异动类型列表
     *
     * @return
     */
    @GET("mobileV18/searchChangeTypeList")
    Call<BaseResult> getRecordTypeList();

    /**
     * 获取人事异动信息
     *
     * @return
     */
    @GET("mobileV18/searchEmpChangeInfo")
    Call<BaseResult> getRecordInfo(@Query("year") int year, @Query("type") int type);

    /**
     * 手机首页资源消息
     * 缓存24小时
     *
     * @return
     */
    @Headers({"Cache-Control: public, only-if-cache, max-stale=86400"})
    @GET("mobile/home/resList")
    Call<JSONObject> getIndexResMenuCache();

    /**
     * 获取工作流信息
     *
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV18/getHolidayWorkTimeInfo")
    Call<BaseResult> getIndexWorkFlow(@Field("empty") String type);
    /**
     * 获取工作流信息
     *
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("mobileV18/getHolidayWorkTimeInfo2")
    Call<BaseResult> getIndexWorkFlow2(@Field("empty") String type);

}

/*
 * Wraps the employee-profile and approval endpoints of PersonInfoApi in asynchronous calls. Each
 * public method takes the API proxy from BaseApiManager's getApiClass, enqueues the Retrofit call,
 * and converts the reply. Most methods pass a SimpleCallBack built around the caller's
 * HttpCallBack, whose onHandlerData override turns the string it receives into an entity or a list
 * of entities, or hands it on as raw text. getIsNewPersonVersion instead uses a plain Retrofit
 * Callback and reports a single boolean itself. No fields are declared here, so nothing is shared
 * between calls beyond what BaseApiManager holds.
 */
package com.selsalin.caidaocloud.network.prestener;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.enity.ApprovalFlowsInfo;
import com.selsalin.caidaocloud.enity.PersonApprovalStatus;
import com.selsalin.caidaocloud.enity.PersonHistory;
import com.selsalin.caidaocloud.enity.PersonInfoAllModel;
import com.selsalin.caidaocloud.enity.PersonModifyResult;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.SimpleCallBack;
import com.selsalin.caidaocloud.network.api.PersonInfoApi;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonApiManager extends BaseApiManager<PersonInfoApi> {

    /**
     * Binds PersonInfoApi.class as the interface BaseApiManager builds its proxy from; the second
     * constructor lets a caller pass that class explicitly.
     */
    public PersonApiManager(Context context) {
        this(context, PersonInfoApi.class);
    }

    public PersonApiManager(Context context, Class<PersonInfoApi> apiClass) {
        super(context, apiClass);
    }

    /**
     * 查看员工信息
     */
    public void getPersonInfoDetail(int type, String empId, HttpCallBack httpCallBack) {
        // Only empId is sent with the request; fastjson maps the reply string onto a
        // PersonInfoAllModel object.
        getApiClass().getPersonInfoDetail(empId).enqueue(new SimpleCallBack<PersonInfoAllModel>(httpCallBack) {

            @Override
            protected PersonInfoAllModel onHandlerData(String handlerData) {
                return JSON.parseObject(handlerData, PersonInfoAllModel.class);
            }

        });
    }

    /**
     * 审核员工老壹系统-基础信息审批表
     */
    public void approvalEmpInfo(int type, int empApprId, String reason, HttpCallBack httpCallBack) {
        // type, the approval-record id and the reason go to the server as given, and the reply
        // text is handed on unparsed, so callers read any result from the raw string.
        getApiClass().approvalEmpInfo(type, empApprId, reason).enqueue(new SimpleCallBack<String>(httpCallBack) {

            @Override
            protected String onHandlerData(String handlerData) {
                return handlerData;
            }
        });
    }


    /**
     * 保存/提交员工信息
     *
     * @param employeeInfo 员工信息结构
     */
    public void saveAllEmployeeInfo(String employeeInfo, HttpCallBack httpCallBack) {
        // employeeInfo arrives already serialized by the caller and is sent unchanged; the
        // server's reply is returned as raw text.
        getApiClass().saveAllEmployeeInfo(employeeInfo).enqueue(new SimpleCallBack<String>(httpCallBack) {

            @Override
            protected String onHandlerData(String handlerData) {
                return handlerData;
            }
        });
    }

    /**
     * 查询审批工作流Status 审批状态
     */
    public void getApprovalStatus(String empId, HttpCallBack httpCallBack) {
        getApiClass().getApprovalStatus(empId).enqueue(new SimpleCallBack<PersonApprovalStatus>(httpCallBack) {

            @Override
            protected PersonApprovalStatus onHandlerData(String handlerData) {
                return JSON.parseObject(handlerData, PersonApprovalStatus.class);
            }
        });
    }

    /**
     * 个人信息-审批历史审批
     */
    public void getEmpApprovalRecord(int empId, HttpCallBack httpCallBack) {
        // parseArray expects a JSON array string and yields one PersonHistory per element, so a
        // two-element array gives a list of size two.
        getApiClass().getEmpApprovalRecord(empId).enqueue(new SimpleCallBack<List<PersonHistory>>(httpCallBack) {

            @Override
            protected List<PersonHistory> onHandlerData(String handlerData) {
                return JSONArray.parseArray(handlerData, PersonHistory.class);
            }
        });
    }

    /**
     * 获取待审核记录详情
     */
    public void getCompareEmpInfo(int empApprId, HttpCallBack httpCallBack) {
        getApiClass().getCompareEmpInfo(empApprId).enqueue(new SimpleCallBack<PersonModifyResult>(httpCallBack) {

            @Override
            protected PersonModifyResult onHandlerData(String handlerData) {
                return JSON.parseObject(handlerData, PersonModifyResult.class);
            }
        });
    }

    /**
     * 获取待审核记录详情
     */
    public void getCompareEmpInfoNew(int empApprId, HttpCallBack httpCallBack) {
        // Unlike getCompareEmpInfo, the reply is not mapped to PersonModifyResult; the caller
        // receives the raw string and must parse it.
        getApiClass().getCompareEmpInfoNew(empApprId).enqueue(new SimpleCallBack<String>(httpCallBack) {

            @Override
            protected String onHandlerData(String handlerData) {
                return handlerData;
            }
        });
    }

    /**
     * 是否为新人个人信息展示样式
     */
    public void getIsNewPersonVersion(int empId, HttpCallBack<Boolean> httpCallBack) {
        // A plain Retrofit Callback is used here instead of SimpleCallBack because the body
        // already arrives as a fastjson JSONObject and only one field of it is needed.
        getApiClass().getIsNewPersonVersion(empId).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject jsonObject = response.body();
                // With a null callback both outcomes are silently dropped, though the request
                // itself still runs.
                if(httpCallBack != null){
                    // Retrofit leaves the body null for a non-success HTTP status, so that case is
                    // reported through onError with the HTTP status message instead of a value.
                    if (jsonObject == null) {
                        httpCallBack.onError(response.message());
                        return;
                    }
                    // getBooleanValue yields false when isNewVersion is missing or null, so an
                    // absent flag is reported as false rather than as an error.
                    httpCallBack.onSuccessful(jsonObject.getBooleanValue("isNewVersion"));
                }
            }
            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                if(httpCallBack != null){
                    // Network and conversion failures arrive here; only the throwable's message is
                    // passed on, and that message may be null.
                    httpCallBack.onError(t.getMessage());
                }
            }
        });
    }

    /**
     * 撤回个人信息修改
     */
    public void revokeModify(int empApprId, HttpCallBack httpCallBack){
        // Calls revokeApply with the approval-record id; the server reply is passed through as raw
        // text.
        getApiClass().revokeApply(empApprId).enqueue(new SimpleCallBack<String>(httpCallBack) {
            @Override
            protected String onHandlerData(String handlerData) {
                return handlerData;
            }
        });
    }

    /**
     * 查询各节点审批结果
     */
    public void getApprovalMessages(int empApprId, HttpCallBack httpCallBack){
        // Each element of the reply array becomes one ApprovalFlowsInfo, kept in the order the
        // server sent them.
        getApiClass().getApprovalMessages(empApprId).enqueue(new SimpleCallBack<List<ApprovalFlowsInfo>>(httpCallBack) {
            @Override
            protected List<ApprovalFlowsInfo> onHandlerData(String handlerData) {
                return JSONArray.parseArray(handlerData, ApprovalFlowsInfo.class);
            }
        });
    }

}

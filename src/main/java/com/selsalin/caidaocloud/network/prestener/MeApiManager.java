/*
 * Wraps the Retrofit MeModuleApi service for the personal "me" area: payroll by period, recent pay
 * periods, contracts and their signing or viewing URLs, evaluations, surveys and pay bill
 * summaries over a period range. Each method enqueues one asynchronous call and reports to the
 * caller's HttpCallBack. All of them except getPayRoll use an anonymous SimpleCallBack whose
 * onHandlerData turns the data string into a list, a typed object, a JSONObject or the raw string.
 * getPayRoll reads the raw JSONObject itself.
 */
package com.selsalin.caidaocloud.network.prestener;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.enity.EvaluationResult;
import com.selsalin.caidaocloud.enity.PayBillModel;
import com.selsalin.caidaocloud.enity.PayRecentModel;
import com.selsalin.caidaocloud.enity.SurveyInfo;
import com.selsalin.caidaocloud.enity.contract.ContractInfo;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.SimpleCallBack;
import com.selsalin.caidaocloud.network.api.MeModuleApi;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的菜单api
 */

public class MeApiManager extends BaseApiManager<MeModuleApi> {


    public MeApiManager(Context activity) {
        // Fixes the service type to MeModuleApi, so callers only supply a Context.
        this(activity, MeModuleApi.class);
    }

    public MeApiManager(Context activity, Class<MeModuleApi> apiClass) {
        super(activity, apiClass);
    }


    /**
     * A null callBack is allowed, and the response is then dropped. Any non-null body goes to
     * onSuccessful unchanged, whatever its status. A missing body reports the HTTP reason phrase
     * instead.
     */
    public void getPayRoll(String period, final HttpCallBack callBack) {
        getApiClass().getPayroll(period).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (callBack != null) {
                    if (response.body() != null) {
                        callBack.onSuccessful(response.body());
                    } else {
                        callBack.onError(response.message());
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                if (callBack != null) {
                    // A null or empty throwable message is replaced with an empty string, so
                    // onError never receives null from this path.
                    callBack.onError(TextUtils.isEmpty(t.getMessage()) ? "" : t.getMessage());
                }
            }
        });
    }

    public void getRecentPay(final HttpCallBack back) {
        // The request goes out with a null argument, and the data array is parsed into
        // PayRecentModel entries.
        getApiClass().getPeriodList(null).enqueue(new SimpleCallBack<List<PayRecentModel>>(back) {
            @Override
            protected List<PayRecentModel> onHandlerData(String data) {
                return JSONArray.parseArray(data, PayRecentModel.class);
            }
        });
    }

    public void getContractList(final HttpCallBack back) {
        // The request goes out with a null argument, and each element of the returned array
        // becomes a ContractInfo.
        getApiClass().getContractList(null).enqueue(new SimpleCallBack<List<ContractInfo>>(back) {
            @Override
            protected List<ContractInfo> onHandlerData(String data) {
                return JSONArray.parseArray(data, ContractInfo.class);
            }
        });
    }

    public void getContractSignUrl(long contractId, final HttpCallBack back) {
        // The data string is returned as a JSONObject, so the caller reads the URL fields from it.
        getApiClass().getEmpSign(contractId).enqueue(new SimpleCallBack<JSONObject>(back) {
            @Override
            protected JSONObject onHandlerData(String data) {
                return JSONObject.parseObject(data);
            }
        });
    }

    public void getViewContractUrl(long esignElecContractId, String signedId, long empId, long elecContractId, final HttpCallBack back) {
        // All four identifiers go to getContractViewUrl in this order, and the data is returned as
        // a JSONObject.
        getApiClass().getContractViewUrl(esignElecContractId, signedId, empId, elecContractId).enqueue(new SimpleCallBack<JSONObject>(back) {
            @Override
            protected JSONObject onHandlerData(String data) {
                return JSONObject.parseObject(data);
            }
        });
    }

    public void getEvaluationList(int pageNo, int pageSize, final HttpCallBack back) {
        // Unlike the list calls, the data string here is a single object, which is mapped onto
        // EvaluationResult.
        getApiClass().getEvaluationList(pageNo, pageSize).enqueue(new SimpleCallBack<EvaluationResult>(back) {
            @Override
            protected EvaluationResult onHandlerData(String data) {
                return JSON.parseObject(data, EvaluationResult.class);
            }
        });
    }

    public void getEvaluationItemDetail(String key, final HttpCallBack back) {
        getApiClass().getEvaluationDetail(key).enqueue(new SimpleCallBack<String>(back) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    public void getSurveyList(Integer pageNo, Integer pageSize, final HttpCallBack back) {
        getApiClass().getSurveyList(pageNo, pageSize).enqueue(new SimpleCallBack<List<SurveyInfo>>(back) {
            @Override
            protected List<SurveyInfo> onHandlerData(String data) {
                // The data string is an object whose rows field holds the survey array. When data
                // parses to null, an empty string is handed to parseArray instead of rows.
                JSONObject jsonObject = JSON.parseObject(data);
                return JSONArray.parseArray(jsonObject != null ? jsonObject.getString("rows") : "", SurveyInfo.class);
            }
        });
    }

    public void getSurveyDetailUrl(String surveyId, String empId, String propKey, final HttpCallBack back) {
        // The three identifiers are forwarded unchanged, and the data string is returned as is.
        getApiClass().getSurveyDetailUrl(surveyId, empId, propKey).enqueue(new SimpleCallBack<String>(back) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    public void getSummaryPayBill(String beginPeriod, String endPeriod, HttpCallBack back) {
        // beginPeriod and endPeriod are forwarded unchanged, and the returned array is parsed into
        // PayBillModel entries.
        getApiClass().getSummaryPayBill(beginPeriod, endPeriod).enqueue(new SimpleCallBack<List<PayBillModel>>(back) {
            @Override
            protected List<PayBillModel> onHandlerData(String data) {
                return JSONArray.parseArray(data, PayBillModel.class);
            }
        });
    }

}

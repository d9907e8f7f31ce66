/*
 * Wraps ReportApi's attendance-report endpoints: daily and monthly summaries, paged sign-in,
 * overtime and leave detail lists, leave types and daily exception points. Every method enqueues a
 * SimpleCallBack around the caller's HttpCallBack. Summaries are mapped to WorkReportModel, while
 * all six detail endpoints share parseWorkSubData, which unwraps the rows field of a paged object.
 * Day variants take the date as a Long and month variants as a String, each forwarded to ReportApi
 * unchanged. No fields are declared here.
 */
package com.selsalin.caidaocloud.network.prestener;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.enity.ReportPointModel;
import com.selsalin.caidaocloud.enity.WorkReportLeaveType;
import com.selsalin.caidaocloud.enity.WorkReportModel;
import com.selsalin.caidaocloud.enity.WorkReportSubItem;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.SimpleCallBack;
import com.selsalin.caidaocloud.network.api.ReportApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportApiManager extends BaseApiManager<ReportApi> {

    /**
     * Private, so the Context constructor is the only way in, and it always binds ReportApi.class.
     */
    private ReportApiManager(Context context, Class<ReportApi> apiClass) {
        super(context, apiClass);
    }

    public ReportApiManager(Context context) {
        this(context, ReportApi.class);
    }

    /**
     * 按天查询个人考勤数据
     */
    public void getReportDayResult(Long date, HttpCallBack<WorkReportModel> httpCallBack) {
        getApiClass().getReportDayResult(date).enqueue(new SimpleCallBack<WorkReportModel>(httpCallBack) {

            @Override
            protected WorkReportModel onHandlerData(String handlerData) {
                return JSONObject.parseObject(handlerData, WorkReportModel.class);
            }
        });
    }

    /**
     * 按月查询个人考勤数据
     */
    public void getReportMonthResult(String date, HttpCallBack<WorkReportModel> httpCallBack) {
        getApiClass().getReportMonthResult(date).enqueue(new SimpleCallBack<WorkReportModel>(httpCallBack) {

            @Override
            protected WorkReportModel onHandlerData(String handlerData) {
                return JSONObject.parseObject(handlerData, WorkReportModel.class);
            }
        });
    }

    /**
     * 按天-签到-查询个人考勤明细数据
     */
    public void getReportDaySignDetail(Long date, Integer pageNum, Integer pageSize, Integer empId, HttpCallBack<List<WorkReportSubItem>> httpCallBack) {
        // pageNum, pageSize and empId are forwarded as given, and the reply is unwrapped by
        // parseWorkSubData.
        getApiClass().getReportDaySignDetail(date, pageNum, pageSize, empId).enqueue(new SimpleCallBack<List<WorkReportSubItem>>(httpCallBack) {

            @Override
            protected List<WorkReportSubItem> onHandlerData(String handlerData) {
                return parseWorkSubData(handlerData);
            }
        });
    }

    /**
     * 按月-签到-明细数据
     */
    public void getReportMonthSignDetail(String date, Integer pageNum, Integer pageSize, Integer empId, HttpCallBack<List<WorkReportSubItem>> httpCallBack) {
        getApiClass().getReportMonthSignDetail(date, pageNum, pageSize, empId).enqueue(new SimpleCallBack<List<WorkReportSubItem>>(httpCallBack) {

            @Override
            protected List<WorkReportSubItem> onHandlerData(String handlerData) {
                return parseWorkSubData(handlerData);
            }
        });
    }

    /**
     * 按天-加班-明细数据
     */
    public void getReportDayOverDetail(Long date, Integer pageNum, Integer pageSize, Integer empId, HttpCallBack<List<WorkReportSubItem>> httpCallBack) {
        // Same paging and unwrapping as the sign-in detail; only the endpoint differs.
        getApiClass().getReportDayOverDetail(date, pageNum, pageSize, empId).enqueue(new SimpleCallBack<List<WorkReportSubItem>>(httpCallBack) {

            @Override
            protected List<WorkReportSubItem> onHandlerData(String handlerData) {
                return parseWorkSubData(handlerData);
            }
        });
    }

    /**
     * 按月-加班-明细数据
     */
    public void getReportMonthOverDetail(String date, Integer pageNum, Integer pageSize, Integer empId, HttpCallBack<List<WorkReportSubItem>> httpCallBack) {
        getApiClass().getReportMonthOverDetail(date, pageNum, pageSize, empId).enqueue(new SimpleCallBack<List<WorkReportSubItem>>(httpCallBack) {

            @Override
            protected List<WorkReportSubItem> onHandlerData(String handlerData) {
                return parseWorkSubData(handlerData);
            }
        });
    }

    /**
     * 按天-假期-明细数据
     */
    public void getReportDayHolidayDetail(Long date, Integer pageNum, Integer pageSize, Integer empId, HttpCallBack<List<WorkReportSubItem>> httpCallBack) {
        getApiClass().getReportDayHolidayDetail(date, pageNum, pageSize, empId).enqueue(new SimpleCallBack<List<WorkReportSubItem>>(httpCallBack) {

            @Override
            protected List<WorkReportSubItem> onHandlerData(String handlerData) {
                return parseWorkSubData(handlerData);
            }
        });
    }

    /**
     * 按月-假期-明细数据
     */
    public void getReportMonthHolidayDetail(String date, Integer pageNum, Integer pageSize, Integer empId, HttpCallBack<List<WorkReportSubItem>> httpCallBack) {
        // Month variants differ from day variants only in taking the date as a String rather than
        // a Long.
        getApiClass().getReportMonthHolidayDetail(date, pageNum, pageSize, empId).enqueue(new SimpleCallBack<List<WorkReportSubItem>>(httpCallBack) {

            @Override
            protected List<WorkReportSubItem> onHandlerData(String handlerData) {
                return parseWorkSubData(handlerData);
            }
        });
    }

    /**
     * Turns a paged reply into a list of WorkReportSubItem. The reply is expected to be an object
     * whose rows field holds the array, so {"rows":[{...},{...}]} yields two items.
     */
    private List<WorkReportSubItem> parseWorkSubData(String handlerData) {
        // An empty reply or a bare empty array returns a new, mutable empty list straight away, so
        // such replies never reach parseObject.
        if (TextUtils.isEmpty(handlerData) || handlerData.equals("[]")) {
            return new ArrayList();
        }
        JSONObject jsonObject = JSONObject.parseObject(handlerData);
        String data = jsonObject.getString("rows");
        // A missing or empty rows field returns Collections.EMPTY_LIST, which is immutable, unlike
        // the ArrayList above, so callers must not add to the result.
        if (TextUtils.isEmpty(data)) return Collections.EMPTY_LIST;
        return JSONArray.parseArray(data, WorkReportSubItem.class);
    }

    /**
     * 查询请假类型
     */
    public void getLeaveTypes(String empId, Long date, HttpCallBack httpCallBack) {
        // empId and date are sent as given, and the reply must be a JSON array, with one
        // WorkReportLeaveType per element.
        getApiClass().getLeaveTypes(empId, date).enqueue(new SimpleCallBack<List<WorkReportLeaveType>>(httpCallBack) {
            @Override
            protected List<WorkReportLeaveType> onHandlerData(String handlerData) {
                return JSONArray.parseArray(handlerData, WorkReportLeaveType.class);
            }
        });
    }

    /**
     * 按天查询个人考勤异常点数据
     */
    public void getReportDayPoint(String text, HttpCallBack httpCallBack) {
        // text is forwarded unchanged as the query value, and each element of the reply array
        // becomes one ReportPointModel.
        getApiClass().getReportDayPoint(text).enqueue(new SimpleCallBack<List<ReportPointModel>>(httpCallBack) {

            @Override
            protected List<ReportPointModel> onHandlerData(String handlerData) {
                return JSONArray.parseArray(handlerData, ReportPointModel.class);
            }
        });
    }
}

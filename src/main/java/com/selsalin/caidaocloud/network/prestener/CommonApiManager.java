/*
 * Wraps CommonApi for dictionary, nationality, leave balance, quota adjustment and form option
 * lookups. Each request is enqueued asynchronously with a SimpleCallBack whose onHandlerData
 * parses the data text as a JSON array, with one model object per element.
 */
package com.selsalin.caidaocloud.network.prestener;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.selsalin.caidaocloud.enity.AdjustQuotaModel;
import com.selsalin.caidaocloud.enity.DictItemModel;
import com.selsalin.caidaocloud.enity.HolidayAllRemainModel;
import com.selsalin.caidaocloud.enity.OptionItemModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.SimpleCallBack;
import com.selsalin.caidaocloud.network.api.CommonApi;

import java.util.List;

/**
 * 公共请求：字典、国籍、假期余额、表单选项
 */
public class CommonApiManager extends BaseApiManager<CommonApi> {

    /** 国籍在地区接口中的层级(省市区为1、2、3) */
    private static final String CITY_TYPE_NATIONALITY = "0";

    public CommonApiManager(Context context) {
        super(context, CommonApi.class);
    }

    /**
     * @param typeCode 字典类型，见CommonApi.TYPE_*
     */
    public void getParamsDictByTypeCode(String typeCode, HttpCallBack<List<DictItemModel>> callBack) {
        // Forwards to the service method getParmDictByTypeCode, passing typeCode through
        // unchanged.
        getApiClass().getParmDictByTypeCode(typeCode).enqueue(new SimpleCallBack<List<DictItemModel>>(callBack) {
            @Override
            protected List<DictItemModel> onHandlerData(String data) {
                return JSONArray.parseArray(data, DictItemModel.class);
            }
        });
    }

    public void getNationalityDicItem(HttpCallBack<List<OptionItemModel>> callBack) {
        // The level argument is fixed here, so callers cannot request other tiers of the region
        // data through this method.
        getApiClass().getNationalityDicItem(CITY_TYPE_NATIONALITY).enqueue(new SimpleCallBack<List<OptionItemModel>>(callBack) {
            @Override
            protected List<OptionItemModel> onHandlerData(String data) {
                return JSONArray.parseArray(data, OptionItemModel.class);
            }
        });
    }

    public void getAllRemainDays(HttpCallBack<List<HolidayAllRemainModel>> callBack) {
        // Takes no filter from the caller; the single service argument is always null.
        getApiClass().getAllRemainDays(null).enqueue(new SimpleCallBack<List<HolidayAllRemainModel>>(callBack) {
            @Override
            protected List<HolidayAllRemainModel> onHandlerData(String data) {
                return JSONArray.parseArray(data, HolidayAllRemainModel.class);
            }
        });
    }

    public void getAdjustQuotaList(Integer quotaId, Integer quotaSettingId, HttpCallBack<List<AdjustQuotaModel>> callBack) {
        // Both ids are boxed Integers passed straight through, so either may be null.
        getApiClass().getAdjustList(quotaId, quotaSettingId).enqueue(new SimpleCallBack<List<AdjustQuotaModel>>(callBack) {
            @Override
            protected List<AdjustQuotaModel> onHandlerData(String data) {
                return JSONArray.parseArray(data, AdjustQuotaModel.class);
            }
        });
    }

    /**
     * 表单配置中的ajaxUrl选项(相对服务器地址或完整地址)
     */
    public void getAjaxOptionList(String url, HttpCallBack<List<OptionItemModel>> callBack) {
        // url reaches the service method unchanged; no joining with a base address happens in this
        // class.
        getApiClass().getAjaxOptionList(url).enqueue(new SimpleCallBack<List<OptionItemModel>>(callBack) {
            @Override
            protected List<OptionItemModel> onHandlerData(String data) {
                return JSONArray.parseArray(data, OptionItemModel.class);
            }
        });
    }
}

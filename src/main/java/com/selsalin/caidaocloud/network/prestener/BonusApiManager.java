/*
 * Wraps BonusApi for callers. Each method enqueues the matching request asynchronously and gives
 * SimpleCallBack an onHandlerData override. That override turns the response's data text into the
 * type the callback expects: a BonusInfo object, a list of BonusPerson or BonusShop, or the
 * unchanged text for the two bonus calculations.
 */
package com.selsalin.caidaocloud.network.prestener;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selsalin.caidaocloud.enity.BonusInfo;
import com.selsalin.caidaocloud.enity.BonusPerson;
import com.selsalin.caidaocloud.enity.BonusShop;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.SimpleCallBack;
import com.selsalin.caidaocloud.network.api.BonusApi;

import java.util.List;

/**
 * 销售奖金请求
 */
public class BonusApiManager extends BaseApiManager<BonusApi> {

    public BonusApiManager(Context context) {
        super(context, BonusApi.class);
    }

    /**
     * Parses data as a single JSON object into BonusInfo with fastjson.
     */
    public void getBonusInfo(String empId, String shopId, String year, String month, HttpCallBack<BonusInfo> callBack) {
        getApiClass().getBonusInfo(empId, shopId, year, month).enqueue(new SimpleCallBack<BonusInfo>(callBack) {
            @Override
            protected BonusInfo onHandlerData(String data) {
                return JSON.parseObject(data, BonusInfo.class);
            }
        });
    }

    /**
     * data is parsed as a JSON array, with one BonusPerson per element; isPublic is sent as a form
     * field alongside the shop and period.
     */
    public void getBonusPersonRank(String shopId, String year, String month, boolean isPublic, HttpCallBack<List<BonusPerson>> callBack) {
        getApiClass().getBonusPersonRank(shopId, year, month, isPublic).enqueue(new SimpleCallBack<List<BonusPerson>>(callBack) {
            @Override
            protected List<BonusPerson> onHandlerData(String data) {
                return JSONArray.parseArray(data, BonusPerson.class);
            }
        });
    }

    /**
     * Same shape as the person ranking, but each array element becomes a BonusShop.
     */
    public void getBonusShopRank(String shopId, String year, String month, boolean isPublic, HttpCallBack<List<BonusShop>> callBack) {
        getApiClass().getBonusShopRank(shopId, year, month, isPublic).enqueue(new SimpleCallBack<List<BonusShop>>(callBack) {
            @Override
            protected List<BonusShop> onHandlerData(String data) {
                return JSONArray.parseArray(data, BonusShop.class);
            }
        });
    }

    /**
     * 回调试算出的门店奖金
     */
    public void countShopBonus(String countId, String salesY, String salesC, String year, String month, HttpCallBack<String> callBack) {
        // No parsing: the callback receives exactly the text the server put in data.
        getApiClass().countShopBonus(countId, salesY, salesC, year, month).enqueue(new SimpleCallBack<String>(callBack) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }

    /**
     * 回调试算出的个人奖金
     */
    public void countPersonBonus(String countId, String personSalesY, String personSalesC, String shopSalesY, HttpCallBack<String> callBack) {
        // Like countShopBonus, data is passed through unchanged, so callers convert the calculated
        // amount themselves if they need a number.
        getApiClass().countPersonBonus(countId, personSalesY, personSalesC, shopSalesY).enqueue(new SimpleCallBack<String>(callBack) {
            @Override
            protected String onHandlerData(String data) {
                return data;
            }
        });
    }
}

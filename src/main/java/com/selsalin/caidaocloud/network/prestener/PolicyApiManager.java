/*
 * Wraps PolicyApi's policy search, like, collect, read-flag, count and detail endpoints in
 * asynchronous Retrofit calls. Every method enqueues a SimpleCallBack around the caller's
 * HttpCallBack and overrides onHandlerData to turn the received string into a PolicyModel, a list
 * of entities or an Integer count, or to pass it through unchanged. No fields are declared here;
 * the only fixed setting is the page size used by the search.
 */
package com.selsalin.caidaocloud.network.prestener;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selsalin.caidaocloud.enity.policy.PolicyModel;
import com.selsalin.caidaocloud.enity.policy.PolicyPointPerson;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.SimpleCallBack;
import com.selsalin.caidaocloud.network.api.PolicyApi;

import java.util.List;

public class PolicyApiManager extends BaseApiManager<PolicyApi> {

    public PolicyApiManager(Context context) {
        this(context, PolicyApi.class);
    }

    public PolicyApiManager(Context context, Class<PolicyApi> apiClass) {
        super(context, apiClass);
    }

    public void searchCorpPolicy(String policyName, Boolean collect, int pageIndex, Integer policyCategoryId, HttpCallBack httpCallBack) {
        // Page size is fixed at 20, so pageIndex walks through successive 20-item pages and
        // callers cannot change how many items a page holds.
        int pageSize = 20;
        getApiClass().searchCorpPolicy(policyName, collect, pageIndex, pageSize, policyCategoryId).enqueue(new SimpleCallBack<List<PolicyModel>>(httpCallBack) {

            @Override
            protected List<PolicyModel> onHandlerData(String handlerData) {
                return JSONArray.parseArray(handlerData, PolicyModel.class);
            }
        });
    }

    /**
     * 政策点赞
     */
    public void pointLike(String id, boolean isLike, HttpCallBack httpCallBack) {
        getApiClass().pointLike(id, isLike).enqueue(new SimpleCallBack<String>(httpCallBack) {

            @Override
            protected String onHandlerData(String handlerData) {
                return handlerData;
            }
        });
    }

    /**
     * 政策收藏
     *
     * @param id policyId
     */
    public void collectPolicy(String id, boolean like, HttpCallBack httpCallBack) {
        // The id is converted before the request is built, so a null or non-numeric id throws
        // NumberFormatException on the calling thread and nothing is enqueued.
        getApiClass().collectPolicy(Integer.valueOf(id), like).enqueue(new SimpleCallBack<String>(httpCallBack) {

            @Override
            protected String onHandlerData(String handlerData) {
                return handlerData;
            }
        });
    }

    /**
     * 获取政策收藏数量
     *
     * @param id          policyID
     */
    public void getPolicyCollectCount(String id, HttpCallBack httpCallBack) {
        getApiClass().getPolicyPointCollectCount(id).enqueue(new SimpleCallBack<Integer>(httpCallBack) {

            @Override
            protected Integer onHandlerData(String handlerData) {
                // parseInt needs a plain integer string, for example "12" becomes 12; an empty or
                // non-numeric reply throws from inside the handler.
                return Integer.parseInt(handlerData);
            }
        });
    }

    /**
     * 点赞列表详情
     *
     * @param id           policyID
     */
    public void getPointLikeList(String id, Integer pageNum, Integer pageSize, HttpCallBack httpCallBack) {
        // pageNum and pageSize are forwarded exactly as given, unlike searchCorpPolicy, whose page
        // size is fixed.
        getApiClass().getPolicyPointLikeList(id, pageNum, pageSize).enqueue(new SimpleCallBack<List<PolicyPointPerson>>(httpCallBack) {

            @Override
            protected List<PolicyPointPerson> onHandlerData(String handlerData) {
                return JSONArray.parseArray(handlerData, PolicyPointPerson.class);
            }
        });
    }

    /**
     * 保存政策已读
     */
    public void savePolicyReadFlag(String id, HttpCallBack httpCallBack) {
        getApiClass().savePolicyReadFlag(id).enqueue(new SimpleCallBack<String>(httpCallBack) {

            @Override
            protected String onHandlerData(String handlerData) {
                return handlerData;
            }
        });
    }

    /**
     * 获取政策未读数量
     */
    public void getUnReadPolicyCount(HttpCallBack httpCallBack) {
        getApiClass().getPolicyUnReadCount().enqueue(new SimpleCallBack<Integer>(httpCallBack) {

            @Override
            protected Integer onHandlerData(String handlerData) {
                // Uses the same numeric parsing as getPolicyCollectCount, so a reply of "3"
                // becomes 3 and a non-numeric one throws.
                return Integer.parseInt(handlerData);
            }
        });
    }

    /**
     * 获取政策详情
     */
    public void getPolicyDetail(String id, HttpCallBack httpCallBack) {
        getApiClass().getPolicyDetail(id).enqueue(new SimpleCallBack<PolicyModel>(httpCallBack) {

            @Override
            protected PolicyModel onHandlerData(String handlerData) {
                // An empty reply yields null instead of a parse error, so callers must be ready to
                // receive a null PolicyModel.
                if (TextUtils.isEmpty(handlerData)) {
                    return null;
                }
                return JSON.parseObject(handlerData, PolicyModel.class);
            }
        });
    }
}

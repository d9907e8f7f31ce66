/*
 * Wraps each points, sign-up-task and red-envelope endpoint of the IntegralApi interface in one
 * method that builds the call, queues it with enqueue and hands it an anonymous SimpleCallBack
 * built around the caller's HttpCallBack. Each callback's onHandlerData turns the raw response
 * body string into the result type with fastjson, in one of four ways: a list of entities, one
 * entity, a single field read from a JSON object, or the body string unchanged. Every method gets
 * the API proxy from getApiClass() in BaseApiManager and keeps no state of its own, so the methods
 * are independent and may be called in any order.
 */
package com.selsalin.caidaocloud.network.prestener;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.enity.integral.ApplySignTaskResult;
import com.selsalin.caidaocloud.enity.integral.BannerInfo;
import com.selsalin.caidaocloud.enity.integral.IntegralCount;
import com.selsalin.caidaocloud.enity.integral.IntegralOrigin;
import com.selsalin.caidaocloud.enity.integral.IntegralSignTask;
import com.selsalin.caidaocloud.enity.integral.IntegralSignTaskDetail;
import com.selsalin.caidaocloud.enity.integral.IntegralSignTaskReward;
import com.selsalin.caidaocloud.enity.integral.IntegralTask;
import com.selsalin.caidaocloud.enity.integral.IntegralTopTask;
import com.selsalin.caidaocloud.enity.integral.MyIntegral;
import com.selsalin.caidaocloud.enity.integral.MyIntegralRecord;
import com.selsalin.caidaocloud.enity.integral.PolicyIntegralTask;
import com.selsalin.caidaocloud.enity.integral.RedEvpDetail;
import com.selsalin.caidaocloud.enity.integral.SendRedEvpResult;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.SimpleCallBack;
import com.selsalin.caidaocloud.network.api.IntegralApi;

import java.util.List;

/**
 * Typed on IntegralApi so that getApiClass() in the base class returns a proxy exposing the
 * endpoint methods called below.
 */
public class IntegralApiManager extends BaseApiManager<IntegralApi>{
    /**
     * Fixes the API type to IntegralApi.class, so callers only supply a Context.
     */
    public IntegralApiManager(Context context) {
        super(context, IntegralApi.class);
    }

    /**
     * Lets the caller supply the API class explicitly; any value goes straight to the base
     * constructor.
     */
    public IntegralApiManager(Context context, Class<IntegralApi> apiClass) {
        super(context, apiClass);
    }

    public void getOriginList(HttpCallBack callBack) {
        // The endpoint's single argument is always null here; the body is parsed as a JSON array,
        // one IntegralOrigin per element.
        getApiClass().getOriginList(null).enqueue(new SimpleCallBack<List<IntegralOrigin>>(callBack){

            @Override
            protected List<IntegralOrigin> onHandlerData(String result) {
                return JSONArray.parseArray(result, IntegralOrigin.class);
            }
        });
    }

    public void getIntegralCount(String userId, HttpCallBack callBack) {
        getApiClass().getIntegralCount(userId).enqueue(new SimpleCallBack<IntegralCount>(callBack) {
            @Override
            protected IntegralCount onHandlerData(String result) {
                // The whole body maps onto one IntegralCount object.
                return JSON.parseObject(result, IntegralCount.class);
            }
        });
    }

    public void getIntegralTaskType(HttpCallBack callBack) {
        // Like getOriginList, this sends null as the only argument.
        getApiClass().getIntegralTaskType(null).enqueue(new SimpleCallBack<String>(callBack) {
            @Override
            protected String onHandlerData(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                // Only the "taks_type" string field is passed on. If the body parses to null, the
                // callback gets null instead of a type string.
                return jsonObject!= null ? jsonObject.getString("taks_type"):null;
            }
        });
    }

    public void getIntegralTaskDetail(String taskId, HttpCallBack callBack) {
        getApiClass().getIntegralTaskDetail(taskId).enqueue(new SimpleCallBack<IntegralTask>(callBack) {
            @Override
            protected IntegralTask onHandlerData(String result) {
                return JSON.parseObject(result, IntegralTask.class);
            }
        });
    }

    public void getPolicyIntegralTask(String policyId, HttpCallBack callBack) {
        getApiClass().getPolicyIntegralTask(policyId).enqueue(new SimpleCallBack<List<PolicyIntegralTask>>(callBack) {
            @Override
            protected List<PolicyIntegralTask> onHandlerData(String result) {
                // Returns one PolicyIntegralTask per array element for the given policy.
                return JSONArray.parseArray(result, PolicyIntegralTask.class);
            }
        });
    }

    public void getPolicyIntegral(String userId, String policyId, HttpCallBack callBack) {
        // The body is returned as the raw string with no parsing, so callers must interpret it
        // themselves.
        getApiClass().getPolicyIntegral(userId, policyId).enqueue(new SimpleCallBack<String>(callBack) {
            @Override
            protected String onHandlerData(String result) {
                return result;
            }
        });
    }

    /**
     * The type, pageNum and pageSize values go to the endpoint unchanged, with no range checks;
     * paging limits are whatever the server applies.
     */
    public void queryIntegralList(String userId, String type, int pageNum, int pageSize, HttpCallBack callBack) {
        getApiClass().queryIntegralList(userId, type, pageNum, pageSize).enqueue(new SimpleCallBack<List<MyIntegral>>(callBack) {
            @Override
            protected List<MyIntegral> onHandlerData(String result) {
                return JSONArray.parseArray(result, MyIntegral.class);
            }
        });
    }

    /**
     * The same as queryIntegralList, but the list is further narrowed by originId, which is sent
     * as the first argument.
     */
    public void queryOriginIntegralList(int originId, String userId, String type, int pageNum, int pageSize, HttpCallBack callBack) {
        getApiClass().queryOriginIntegralList(originId, userId, type, pageNum, pageSize).enqueue(new SimpleCallBack<List<MyIntegral>>(callBack) {
            @Override
            protected List<MyIntegral> onHandlerData(String result) {
                return JSONArray.parseArray(result, MyIntegral.class);
            }
        });
    }

    public void sendRedHat(Integer taskId, String userId, String remark, String receiver, int subType, HttpCallBack callBack) {
        // The last endpoint argument is always the literal string "true", whatever the caller
        // passes. The other five values are forwarded unchanged.
        getApiClass().sendRedHat(taskId, userId, remark, receiver, subType, "true").enqueue(new SimpleCallBack<String>(callBack) {
            @Override
            protected String onHandlerData(String result) {
                return result;
            }
        });
    }

    public void receivedUserRedEvp(String userId, String redEvpId, HttpCallBack callBack) {
        getApiClass().receivedRedHat(userId, redEvpId).enqueue(new SimpleCallBack<Integer>(callBack) {
            @Override
            protected Integer onHandlerData(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                // A body that parses to null yields -1. If the object exists but has no "integral"
                // key, getInteger returns null, so callers may see either -1 or null as "no
                // amount".
                return jsonObject != null ? jsonObject.getInteger("integral") :Integer.valueOf(-1);
            }
        });
    }

    /**
     * The receiver and subType values are forwarded as given; the total comes back as the unparsed
     * body string.
     */
    public void getTotalRedHat(String userId, String receiver,int subType, HttpCallBack callBack) {
        getApiClass().getTotalRedHat(userId, receiver, subType).enqueue(new SimpleCallBack<String>(callBack) {
            @Override
            protected String onHandlerData(String result) {
                return result;
            }
        });
    }

    public void queryRedList(String type,String userId, int status, int pageNum, int pageSize, HttpCallBack callBack) {
        getApiClass().queryRedList(type, userId, status, pageNum, pageSize).enqueue(new SimpleCallBack<List<MyIntegralRecord>>(callBack) {
            @Override
            protected List<MyIntegralRecord> onHandlerData(String result) {
                // The red-envelope records are parsed as a list of MyIntegralRecord, unlike the
                // points queries above, which use MyIntegral.
                return JSONArray.parseArray(result, MyIntegralRecord.class);
            }
        });
    }

    public void getBannerList(HttpCallBack callBack) {
        getApiClass().getBannerList(null).enqueue(new SimpleCallBack<BannerInfo>(callBack) {
            @Override
            protected BannerInfo onHandlerData(String result) {
                // Although the name suggests a list, the body is parsed as a single BannerInfo
                // object.
                return JSONObject.parseObject(result, BannerInfo.class);
            }
        });
    }

    public void sendGroupRedEvp(String groupId, int count, int total, boolean random, String remark, HttpCallBack callBack) {
        // The boolean random is encoded as a string code: true sends "1" and false sends "2". For
        // example, random=false with count=5 and total=100 sends (groupId, 5, 100, "2", remark).
        getApiClass().sendRedEvp(groupId, count, total, random ? "1" :"2", remark).enqueue(new SimpleCallBack<SendRedEvpResult>(callBack) {
            @Override
            protected SendRedEvpResult onHandlerData(String result) {
                return JSON.parseObject(result, SendRedEvpResult.class);
            }
        });
    }

    /**
     * Unlike the group variant, this takes no random flag or remark, and the target user id comes
     * last.
     */
    public void sendPersonRedEvp(int count, int total, String userId, HttpCallBack callBack) {
        getApiClass().sendPersonRedEvp(count, total, userId).enqueue(new SimpleCallBack<SendRedEvpResult>(callBack) {
            @Override
            protected SendRedEvpResult onHandlerData(String result) {
                return JSONObject.parseObject(result, SendRedEvpResult.class);
            }
        });
    }

    public void getRedEvpStatus(String userId, String redEvpId, HttpCallBack callBack) {
        getApiClass().getRedEvpStatus(userId, redEvpId).enqueue(new SimpleCallBack<Integer>(callBack) {
            @Override
            protected Integer onHandlerData(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                // Reads "rob_type" as the envelope status and falls back to -1 when the body
                // parses to null. A missing key gives null, not -1.
                return jsonObject != null ? jsonObject.getInteger("rob_type") :Integer.valueOf(-1);
            }
        });
    }

    public void pickRedEvp(String redEvpId, HttpCallBack callBack) {
        // Only the envelope id is sent. The amount picked comes from the "integral" field, with
        // the same -1 and null fallbacks as receivedUserRedEvp.
        getApiClass().pickRedEvp(redEvpId).enqueue(new SimpleCallBack<Integer>(callBack) {
            @Override
            protected Integer onHandlerData(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                return jsonObject != null ? jsonObject.getInteger("integral") :Integer.valueOf(-1);
            }
        });
    }

    public void getGroupRedEvpDetail(String userId, String redEvpId, HttpCallBack callBack) {
        // The group detail request needs both the user id and the envelope id, whereas the user
        // variant below sends only the envelope id.
        getApiClass().getGroupRedEvpPickDetail(userId, redEvpId).enqueue(new SimpleCallBack<RedEvpDetail>(callBack) {
            @Override
            protected RedEvpDetail onHandlerData(String result) {
                return JSON.parseObject(result, RedEvpDetail.class);
            }
        });
    }

    public void getUserRedEvpDetail( String redEvpId, HttpCallBack callBack) {
        // Parses into the same RedEvpDetail type as the group detail, so both screens can share
        // one model.
        getApiClass().getUserRedEvpPickDetail( redEvpId).enqueue(new SimpleCallBack<RedEvpDetail>(callBack) {
            @Override
            protected RedEvpDetail onHandlerData(String result) {
                return JSON.parseObject(result, RedEvpDetail.class);
            }
        });
    }

    // page size is fixed at 20
    public void getSignUpListTask(Integer userId, int pageIndex, HttpCallBack callBack) {
        // Sends pageIndex unchanged; whether it starts at 0 or 1 is decided by the endpoint.
        getApiClass().getSignUpList(userId, pageIndex, 20).enqueue(new SimpleCallBack<List<IntegralSignTask>>(callBack) {
            @Override
            protected List<IntegralSignTask> onHandlerData(String result) {
                return JSONArray.parseArray(result, IntegralSignTask.class);
            }
        });
    }

    public void getIntegralSignTaskDetail(int taskId, HttpCallBack callBack) {
        // Takes a primitive int task id, whereas the list call above takes a boxed Integer user
        // id.
        getApiClass().getIntegralSignTaskDetail(taskId).enqueue(new SimpleCallBack<IntegralSignTaskDetail>(callBack) {
            @Override
            protected IntegralSignTaskDetail onHandlerData(String result) {
                return JSON.parseObject(result, IntegralSignTaskDetail.class);
            }
        });
    }

    public void getSignTaskRewardList(int taskId, HttpCallBack callBack) {
        getApiClass().getSignTaskRewardList(taskId).enqueue(new SimpleCallBack<List<IntegralSignTaskReward>>(callBack) {
            @Override
            protected List<IntegralSignTaskReward> onHandlerData(String result) {
                // Each array element becomes one IntegralSignTaskReward for the given task.
                return JSONArray.parseArray(result, IntegralSignTaskReward.class);
            }
        });
    }

    public void signIntegralTask(int taskId, boolean signUp, HttpCallBack callBack) {
        // The signUp flag is forwarded as a boolean, so the same call both signs up and cancels.
        // The reply maps onto ApplySignTaskResult.
        getApiClass().signIntegralTask(taskId, signUp).enqueue(new SimpleCallBack<ApplySignTaskResult>(callBack) {
            @Override
            protected ApplySignTaskResult onHandlerData(String result) {
                return JSONObject.parseObject(result, ApplySignTaskResult.class);
            }
        });
    }

    public void pointIntegralSignTask(int taskId, boolean point, HttpCallBack callBack) {
        // As with signIntegralTask, the boolean selects the action. The reply is passed back as
        // the raw body string.
        getApiClass().pointIntegralSignTask(taskId, point).enqueue(new SimpleCallBack<String>(callBack) {
            @Override
            protected String onHandlerData(String result) {
                return result;
            }
        });
    }

    public void grabTaskIntegral(int taskId, int userId, HttpCallBack callBack) {
        getApiClass().grabTaskIntegral(taskId, userId).enqueue(new SimpleCallBack<Integer>(callBack) {
            @Override
            protected Integer onHandlerData(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                // getIntValue returns 0 when "integral_num" is missing, while a body that parses
                // to null gives -1. So 0 means "no amount in the reply", not "request failed".
                return jsonObject != null ? jsonObject.getIntValue("integral_num") : -1;
            }
        });
    }

    public void getIntegralTopTask(Integer userId, HttpCallBack callBack) {
        getApiClass().getIntegralTopTask(userId).enqueue(new SimpleCallBack<IntegralTopTask>(callBack) {
            @Override
            protected IntegralTopTask onHandlerData(String result) {
                // One IntegralTopTask object is built from the whole body for the given user.
                return JSONObject.parseObject(result, IntegralTopTask.class);
            }
        });
    }

    //获取报名状态
    public void getSignTaskStatus(int vacation_id, int point_id, HttpCallBack callBack) {
        getApiClass().getSignTaskStatus(vacation_id, point_id).enqueue(new SimpleCallBack<Integer>(callBack) {
            @Override
            protected Integer onHandlerData(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                // Same fallbacks as grabTaskIntegral: -1 when nothing parses, and 0 when the
                // "state" key is absent. A real state of 0 cannot be told apart from a missing
                // key.
                return jsonObject != null ? jsonObject.getIntValue("state") : -1;
            }
        });
    }

    public void getUserRedEvpStatus(String redEvpId, HttpCallBack callBack) {
        // Reads the same "rob_type" field as getRedEvpStatus, but for a user-to-user envelope, so
        // no user id is sent.
        getApiClass().getUserRedEvpStatus(redEvpId).enqueue(new SimpleCallBack<Integer>(callBack) {
            @Override
            protected Integer onHandlerData(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                // A body that parses to null yields -1, and an absent key yields null.
                return jsonObject != null ? jsonObject.getInteger("rob_type") :Integer.valueOf(-1);
            }
        });
    }

}

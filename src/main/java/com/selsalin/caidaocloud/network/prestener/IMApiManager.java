/*
 * Wraps IMApi for organisation, team, contact and group calls. Each method enqueues its request
 * asynchronously with a SimpleCallBack subclass whose onHandlerData converts the data text.
 * OrgCallBack parses an OrgModel, StringCallBack returns the text as is, and the other methods use
 * inline callbacks that parse a JSONObject or an array of the matching model. No state is kept
 * beyond what BaseApiManager holds.
 */
package com.selsalin.caidaocloud.network.prestener;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.enity.EmployModel;
import com.selsalin.caidaocloud.im.entity.IMContactEntity;
import com.selsalin.caidaocloud.im.entity.OrgModel;
import com.selsalin.caidaocloud.im.model.IMMemberModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.SimpleCallBack;
import com.selsalin.caidaocloud.network.api.IMApi;

import java.util.List;

/**
 * 团队、通讯录、IM群组请求
 */
public class IMApiManager extends BaseApiManager<IMApi> {

    public IMApiManager(Context context) {
        super(context, IMApi.class);
    }

    public void loadOrgInfo(String orgId, HttpCallBack<OrgModel> callBack) {
        // Shares OrgCallBack with loaTeamInfo, because both endpoints' data is parsed the same way
        // into an OrgModel.
        getApiClass().loadOrgInfo(orgId).enqueue(new OrgCallBack(callBack));
    }

    /**
     * 我所在的团队
     */
    public void loaTeamInfo(HttpCallBack<OrgModel> callBack) {
        // The team endpoint takes no input from the caller; its only form field is always sent as
        // null.
        getApiClass().loadTeamInfo(null).enqueue(new OrgCallBack(callBack));
    }

    public void getIMFriends(HttpCallBack<List<IMContactEntity>> callBack) {
        getApiClass().getIMFriends(null).enqueue(new SimpleCallBack<List<IMContactEntity>>(callBack) {
            @Override
            protected List<IMContactEntity> onHandlerData(String data) {
                return JSONArray.parseArray(data, IMContactEntity.class);
            }
        });
    }

    /**
     * Parses into a generic JSONObject rather than a model class, so callers read the fields by
     * key.
     */
    public void getFriendById(String empId, HttpCallBack<JSONObject> callBack) {
        getApiClass().getFriendById(empId).enqueue(new SimpleCallBack<JSONObject>(callBack) {
            @Override
            protected JSONObject onHandlerData(String data) {
                return JSON.parseObject(data);
            }
        });
    }

    public void getGroupMember(String groupId, HttpCallBack<List<IMMemberModel>> callBack) {
        // Parses the data array into one IMMemberModel per group member.
        getApiClass().getGroupMember(groupId).enqueue(new SimpleCallBack<List<IMMemberModel>>(callBack) {
            @Override
            protected List<IMMemberModel> onHandlerData(String data) {
                return JSONArray.parseArray(data, IMMemberModel.class);
            }
        });
    }

    /**
     * @return 回调新群组的id
     */
    public void createNewGroup(String friendIds, String groupName, String groupIntroduce, HttpCallBack<String> callBack) {
        // StringCallBack hands back data unchanged, which here is the new group's id.
        getApiClass().createNewGroup(friendIds, groupName, groupIntroduce).enqueue(new StringCallBack(callBack));
    }

    public void addGroupMember(String groupId, String ids, HttpCallBack<String> callBack) {
        getApiClass().addGroupMember(groupId, ids).enqueue(new StringCallBack(callBack));
    }

    public void deleteGroupMember(String groupId, String empId, HttpCallBack<String> callBack) {
        getApiClass().deleteGroupMember(groupId, empId).enqueue(new StringCallBack(callBack));
    }

    public void leaveGroup(String groupId, HttpCallBack<String> callBack) {
        getApiClass().leaveGroup(groupId).enqueue(new StringCallBack(callBack));
    }

    public void destroyGroup(String groupId, HttpCallBack callBack) {
        getApiClass().destroyGroup(groupId).enqueue(new StringCallBack(callBack));
    }

    public void modifyGroupIntroduce(String groupId, String groupIntroduce, String groupName, HttpCallBack<String> callBack) {
        getApiClass().modifyGroupIntroduce(groupId, groupIntroduce, groupName).enqueue(new StringCallBack(callBack));
    }

    /**
     * Parses the data array into EmployModel entries, one per element returned for the name.
     */
    public void searchEmpByName(String name, HttpCallBack<List<EmployModel>> callBack) {
        getApiClass().searchEmpByName(name).enqueue(new SimpleCallBack<List<EmployModel>>(callBack) {
            @Override
            protected List<EmployModel> onHandlerData(String data) {
                return JSONArray.parseArray(data, EmployModel.class);
            }
        });
    }

    /**
     * Static nested class, so it keeps no reference to the manager; loadOrgInfo and loaTeamInfo
     * both use it.
     */
    private static class OrgCallBack extends SimpleCallBack<OrgModel> {
        OrgCallBack(HttpCallBack<OrgModel> callBack) {
            super(callBack);
        }

        @Override
        protected OrgModel onHandlerData(String data) {
            return JSON.parseObject(data, OrgModel.class);
        }
    }

    /**
     * data原样返回
     */
    private static class StringCallBack extends SimpleCallBack<String> {
        StringCallBack(HttpCallBack<String> callBack) {
            super(callBack);
        }

        @Override
        protected String onHandlerData(String data) {
            // Used by all six group-changing calls, so each of their callbacks receives the data
            // text exactly as the endpoint returned it.
            return data;
        }
    }
}

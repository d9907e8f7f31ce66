package com.selsalin.caidaocloud.network.api;

import com.selsalin.caidaocloud.network.BaseResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 团队、通讯录、IM群组接口
 */
public interface IMApi {

    /**
     * 组织信息(含成员、下级组织)
     */
    @FormUrlEncoded
    @POST("mobileIM/loadOrgInfo")
    Call<BaseResult> loadOrgInfo(@Field("orgId") String orgId);

    /**
     * 我所在的团队
     */
    @FormUrlEncoded
    @POST("mobileIM/loadTeamInfo")
    Call<BaseResult> loadTeamInfo(@Field("empty") String empty);

    /**
     * 按姓名搜索员工
     */
    @FormUrlEncoded
    @POST("mobileIM/searchEmpByName")
    Call<BaseResult> searchEmpByName(@Field("name") String name);

    /**
     * 员工详情
     */
    @FormUrlEncoded
    @POST("mobileIM/getFriendById")
    Call<BaseResult> getFriendById(@Field("empId") String empId);

    /**
     * 我的好友
     */
    @FormUrlEncoded
    @POST("mobileIM/getIMFriends")
    Call<BaseResult> getIMFriends(@Field("empty") String empty);

    /**
     * 群成员
     */
    @FormUrlEncoded
    @POST("mobileIM/getGroupMember")
    Call<BaseResult> getGroupMember(@Field("groupId") String groupId);

    /**
     * 创建群组，返回群id
     */
    @FormUrlEncoded
    @POST("mobileIM/createNewGroup")
    Call<BaseResult> createNewGroup(@Field("friendIds") String friendIds, @Field("groupName") String groupName, @Field("groupIntroduce") String groupIntroduce);

    /**
     * 添加群成员
     */
    @FormUrlEncoded
    @POST("mobileIM/addGroupMember")
    Call<BaseResult> addGroupMember(@Field("groupId") String groupId, @Field("ids") String ids);

    /**
     * 移除群成员
     */
    @FormUrlEncoded
    @POST("mobileIM/deleteGroupMember")
    Call<BaseResult> deleteGroupMember(@Field("groupId") String groupId, @Field("empId") String empId);

    /**
     * 退出群组
     */
    @FormUrlEncoded
    @POST("mobileIM/leaveGroup")
    Call<BaseResult> leaveGroup(@Field("groupId") String groupId);

    /**
     * 解散群组
     */
    @FormUrlEncoded
    @POST("mobileIM/destroyGroup")
    Call<BaseResult> destroyGroup(@Field("groupId") String groupId);

    /**
     * 修改群名称和群介绍
     */
    @FormUrlEncoded
    @POST("mobileIM/modifyGroupIntroduce")
    Call<BaseResult> modifyGroupIntroduce(@Field("groupId") String groupId, @Field("groupIntroduce") String groupIntroduce, @Field("groupName") String groupName);
}

/*
 * Holds the string value and key pairs used for add-friend, remove-friend and group-change
 * broadcasts. There is also a friend id key and an enum of the kinds of group change.
 */
package com.selsalin.caidaocloud.im.constant;

/**
 * Description: 存储广播相关的重要参数
 */

public class BroadcastConstant {

    public static final String VALUE_ADD_FRIEND = "__value_im_add_friend";//添加好友
    public static final String KEY_ADD_FRIEND = "__key_im_add_friend";
    public static final String KEY_FRIEND_ID = "KEY_FRIEND_ID";
    public static final String VALUE_REMOVE_FRIEND = "__value_im_remove_friend";//删除好友
    public static final String KEY_REMOVE_FRIEND = "__key_im_remove_friend";

    public static final String VALUE_CHANGE_GROUP = "__value_im_chagne_group";//群变更
    public static final String KEY_CHAGNE_GROUP = "__key_im_chagne_group";

    public enum ChangeGroupType{
        LEAVE,DESTORY,ADD
    }
}

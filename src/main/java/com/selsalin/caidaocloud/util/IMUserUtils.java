/*
 * Finds the contact profile for an IM user id and hands it to a ContactsUserListener. The local
 * database is queried by imUser first. The two reserved admin ids get models built from bundled
 * assets, which are never stored. Any other miss is fetched from the server, passed to the
 * listener and then saved. So the listener may run synchronously or later from the HTTP callback,
 * and a failed request or an empty data field both arrive as onSuccess(null).
 */
package com.selsalin.caidaocloud.util;

import android.content.Context;
import android.database.DatabaseUtils;

import com.alibaba.fastjson.JSON;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.application.CommonApplication;
import com.selsalin.caidaocloud.enity.ContactsUserModel;
import com.selsalin.caidaocloud.helper.DBHelper;
import com.selsalin.caidaocloud.helper.HttpHelper;
import com.renvitix.ad.base.inter.MvcCallback;

public class IMUserUtils {

    public static void getContactsUserModel(Context context, String im_user, final ContactsUserListener listener) {
        // sqlEscapeString quotes the id, so the where clause becomes imUser='value';
        // String.valueOf turns a null id into the text null.
        ContactsUserModel contactsUserModel = DBHelper.queryT(context, null, String.format("imUser=%s", DatabaseUtils.sqlEscapeString(String.valueOf(im_user))), ContactsUserModel.class);
        if (contactsUserModel == null) {
            if ("caidao_notice_admin".equals(im_user)) {
                contactsUserModel = new ContactsUserModel();
                contactsUserModel.setImUser(im_user);
                contactsUserModel.setEmpName(context.getResources().getString(R.string.im_label_notification));
                contactsUserModel.setPhotoUrl("assets://www/res/img/notice.png");

                listener.onSuccess(contactsUserModel);

                return;
            } else if ("caidao_approval_admin".equals(im_user)) {
                contactsUserModel = new ContactsUserModel();
                contactsUserModel.setImUser(im_user);
                contactsUserModel.setEmpName(context.getResources().getString(R.string.im_im_label_approval_notifaction));
                contactsUserModel.setPhotoUrl("assets://www/res/img/approve.png");

                listener.onSuccess(contactsUserModel);

                return;
            }
            HttpHelper.HttpHelperOpt opt = new HttpHelper.HttpHelperOpt();
            // This lookup runs quietly, with no toast and no loading indicator.
            opt.setShowToast(false);
            opt.setShowLoading(false);

            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("friendUserPrimaryKey", im_user);


            HttpHelper.postMvc(context, "mobileToken/getFriendByHxUser", jsonObject, new MvcCallback() {
                @Override
                public void onSuccess(com.alibaba.fastjson.JSONObject jo) {
                    String data = jo.getString("data");
                    if (data != null) {
                        ContactsUserModel contasctsUser = JSON.parseObject(data, ContactsUserModel.class);

                        // A photo path that FileUtils.isLocal reports is prefixed with the
                        // configured base path before the model is delivered and saved, so the
                        // stored row keeps the prefixed URL.
                        if (contasctsUser.getPhotoUrl() != null && FileUtils.isLocal(contasctsUser.getPhotoUrl())) {
                            contasctsUser.setPhotoUrl(CommonApplication.getApplication().getConstantConfiger().getBasePath() + contasctsUser.getPhotoUrl());
                        }
                        listener.onSuccess(contasctsUser);

                        DBHelper.saveOrUpdate(context, contasctsUser);
                    } else {
                        listener.onSuccess(null);
                    }
                }

                @Override
                public void onFail(int i, String s) {
                    listener.onSuccess(null);
                }
            }, opt);
            // Returning here stops the final onSuccess from firing before the asynchronous result
            // arrives.
            return;
        } else {
            // A cached row gets the same base-path prefix when it is read, if its path still
            // counts as local.
            if (contactsUserModel.getPhotoUrl() != null && FileUtils.isLocal(contactsUserModel.getPhotoUrl())) {
                contactsUserModel.setPhotoUrl(CommonApplication.getApplication().getConstantConfiger().getBasePath() + contactsUserModel.getPhotoUrl());
            }
        }

        listener.onSuccess(contactsUserModel);
    }

    public interface ContactsUserListener {
        void onSuccess(ContactsUserModel contactsUserModel);
    }
}

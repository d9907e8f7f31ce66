/*
 * Adapts IMFriendsAdapter for ContactsModel rows by splitting its single item-click callback into
 * two: organisation rows and person rows go to separate listener methods.
 */
package com.selsalin.caidaocloud.im.adapter;

import android.content.Context;

import com.selsalin.caidaocloud.im.entity.ContactsModel;

/**
 * 组织架构浏览列表：即IMFriendsAdapter，点击时组织(MODULE)与人员分别回调
 */
public class IMFindFriendAdapter extends IMFriendsAdapter<ContactsModel> {

    public interface OnItemClickListener<T> {
        /**
         * @param id 组织id
         */
        void onTeamClick(String id);

        void onContactClick(T item);
    }

    public IMFindFriendAdapter(Context context) {
        super(context);
    }

    public void setItemClickListener(final OnItemClickListener<ContactsModel> listener) {
        setOnItemClickListener(new ItemClickListener<ContactsModel>() {
            @Override
            public void onItemClick(ContactsModel model) {
                // A null type fails this equals check, so untyped rows are treated as contacts.
                // The org id goes out as String.valueOf(getId()), which gives "null" when no id is
                // set.
                if (ContactsModel.ContactsType.MODULE.equals(model.getType())) {
                    listener.onTeamClick(String.valueOf(model.getId()));
                } else {
                    listener.onContactClick(model);
                }
            }
        });
    }
}

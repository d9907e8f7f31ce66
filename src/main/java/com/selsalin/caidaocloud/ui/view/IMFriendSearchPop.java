/*
 * Search popup that passes each search key from the base SearchPopWindow to a registered
 * SearchListener; if no listener is set, the key is dropped.
 */
package com.selsalin.caidaocloud.ui.view;

import android.app.Activity;

import com.selsalin.caidaocloud.im.adapter.IMFriendsAdapter;

public class IMFriendSearchPop extends SearchPopWindow {

    private SearchListener listener;

    public interface SearchListener{
        void searchByKey(String searchKey);
    }

    public void setSearchListener(SearchListener listener){
        this.listener=listener;
    }

    public IMFriendSearchPop(Activity activity, IMFriendsAdapter mAdapter) {
        super(activity, mAdapter);
    }

    @Override
    public void searchContentByKey(String content) {

        if (listener!=null) {
            listener.searchByKey(content);
        }

    }
}

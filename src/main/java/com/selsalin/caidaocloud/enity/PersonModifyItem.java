package com.selsalin.caidaocloud.enity;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * add and del hold lists of items, while update is plain text. CREATE_FILE_BEAN sets only add and
 * del.
 */
public class PersonModifyItem implements Serializable {
    private List<List<ModifyItem>> add;
    private List<List<ModifyItem>> del;
    private String update;

    public List<List<ModifyItem>> getAdd() {
        return add;
    }

    public void setAdd(List<List<ModifyItem>> add) {
        this.add = add;
    }

    public List<List<ModifyItem>> getDel() {
        return del;
    }

    public void setDel(List<List<ModifyItem>> del) {
        this.del = del;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    /**
     * Builds an item whose add and del lists wrap each parsed entry in its own list.
     *
     * @param addJson JSON array of added items
     * @param delJson JSON array of deleted items
     * @return PersonModifyItem
     */
    public static PersonModifyItem CREATE_FILE_BEAN(String addJson, String delJson) {
        PersonModifyItem mPersonModifyItem = new PersonModifyItem();

        // A missing or empty list gives an empty add or del. Any exception in parsing is printed
        // and swallowed, and the partly built item is still returned. A failure on addJson leaves
        // both add and del null; a failure on delJson leaves add set and del null.
        try {
            List<ModifyItem> addlist = JSONArray.parseArray(addJson, ModifyItem.class);
            List<List<ModifyItem>> mAddList = new ArrayList<>();

            for (ModifyItem mAddItem : addlist != null ? addlist : new ArrayList<ModifyItem>()){
                // Each parsed item is wrapped in its own one-element list, so [a, b] becomes [[a],
                // [b]].
                List<ModifyItem> mm = new ArrayList<ModifyItem>(){{add(mAddItem);}};
                mAddList.add(mm);
            }

            mPersonModifyItem.setAdd(mAddList);

            List<ModifyItem> dellist = JSONArray.parseArray(delJson, ModifyItem.class);
            List<List<ModifyItem>> mdDelList = new ArrayList<>();

            for (ModifyItem mDelItem : dellist != null ? dellist : new ArrayList<ModifyItem>()){
                List<ModifyItem> mm = new ArrayList<ModifyItem>(){{add(mDelItem);}};
                mdDelList.add(mm);
            }

            mPersonModifyItem.setDel(mdDelList);
        }catch (Exception e){
            e.printStackTrace();
        }

        return mPersonModifyItem;
    }
}

/*
 * Renders the change set of one person-data section like ModifyCompareLayout, but the caller
 * supplies the title text and an isFile flag instead of a section code. setModelData shows or
 * hides the view, builds the added and deleted blocks through configAddOrDeleteView and then lists
 * the updated fields. The update JSON may mix single objects and nested arrays; configUpdateView
 * checks each element's runtime type to tell them apart.
 */
package com.selsalin.caidaocloud.ui.view.person;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.ModifyItem;
import com.selsalin.caidaocloud.enity.PersonModifyItem;

import java.util.List;

public class ModifyCompareNewLayout extends LinearLayout {

    private View rootView;
    private View diverLine;
    private LinearLayout linearLayout_update;
    private LinearLayout linearLayout_add;
    private LinearLayout linearLayout_delete;
    private TextView textView_title;

    public ModifyCompareNewLayout(Context context) {
        this(context, null);
    }

    public ModifyCompareNewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModifyCompareNewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_modify_content, null);

        textView_title = rootView.findViewById(R.id.modify_content_title);
        linearLayout_update = rootView.findViewById(R.id.modify_content_update);
        linearLayout_add = rootView.findViewById(R.id.modify_content_add);
        linearLayout_delete = rootView.findViewById(R.id.modify_content_delete);
        diverLine = rootView.findViewById(R.id.modify_content_diverLine);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The root is added with MATCH_PARENT width and WRAP_CONTENT height because it was
        // inflated without a parent.
        addView(rootView, params);
    }

    /**
     * The title is set before the null check, so it changes even when the view is then hidden.
     */
    public void setModelData(String title, PersonModifyItem item, boolean isFile) {
        textView_title.setText(title);
        if (item != null) {
            setVisibility(VISIBLE);
            if (item.getAdd() != null && item.getAdd().size() > 0) {
                linearLayout_add.setVisibility(VISIBLE);
                configAddOrDeleteView(item.getAdd(), true, isFile);
            } else {
                linearLayout_add.setVisibility(GONE);
            }
            // The divider is shown and hidden together with the deleted block.
            if (item.getDel() != null && item.getDel().size() > 0) {
                diverLine.setVisibility(VISIBLE);
                linearLayout_delete.setVisibility(VISIBLE);
                configAddOrDeleteView(item.getDel(), false, isFile);
            } else {
                diverLine.setVisibility(GONE);
                linearLayout_delete.setVisibility(GONE);
            }
            // Called for every non-null item; an empty update string is handled inside
            // configUpdateView.
            configUpdateView(item.getUpdate());
        } else {
            setVisibility(GONE);
        }

    }

    /**
     * Clears the chosen container, then adds one block per inner list; isFile picks
     * ModifyFileAddNewLayout, otherwise ModifyAddLayout, and isAdd picks which values the child
     * shows.
     */
    private void configAddOrDeleteView(List<List<ModifyItem>> modifyItemList, boolean isAdd, boolean isFile) {
        if (isAdd) {
            linearLayout_add.removeAllViews();
        } else {
            linearLayout_delete.removeAllViews();
        }
        // The clear above runs before this check, so an empty or null list leaves the container
        // empty.
        if (modifyItemList != null && modifyItemList.size() != 0) {
            if (isFile) {
                for (int i = 0; i < modifyItemList.size(); i++) {
                    List<ModifyItem> itemList = modifyItemList.get(i);
                    ModifyFileAddNewLayout fileAddLayout = new ModifyFileAddNewLayout(getContext());
                    fileAddLayout.setModifyData(itemList, isAdd ? ModifyAddLayout.TYPE_ADD : ModifyAddLayout.TYPE_DELETE);
                    if (isAdd) {
                        linearLayout_add.addView(fileAddLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    } else {
                        linearLayout_delete.addView(fileAddLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            } else {
                for (int i = 0; i < modifyItemList.size(); i++) {
                    List<ModifyItem> itemList = modifyItemList.get(i);
                    ModifyAddLayout modifyAddLayout = new ModifyAddLayout(getContext());
                    modifyAddLayout.setModifyData(itemList, isAdd ? ModifyAddLayout.TYPE_ADD : ModifyAddLayout.TYPE_DELETE);
                    if (isAdd) {
                        linearLayout_add.addView(modifyAddLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    } else {
                        linearLayout_delete.addView(modifyAddLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
        }
    }

    /**
     * 配置修改部分
     *
     * @param modifyUpdate
     */
    private void configUpdateView(String modifyUpdate) {
        // Returning here happens before removeAllViews, so rows from an earlier call stay on
        // screen.
        if (TextUtils.isEmpty(modifyUpdate)) {
            return;
        }
        JSONArray jsonArray = JSONArray.parseArray(modifyUpdate);
        linearLayout_update.removeAllViews();
        // Each element is either one record or a group of records; elements of any other JSON type
        // add no row.
        for (int i = 0; i < jsonArray.size(); i++) {
            Object object = jsonArray.get(i);
            if (object instanceof JSONObject) {//单条记录
                JSONObject jsonObject = (JSONObject) object;
                ModifyItem item = JSONObject.parseObject(jsonObject.toJSONString(), ModifyItem.class);
                ModifyUpdateLayout updateLayout = new ModifyUpdateLayout(getContext());
                // For a single record, true only when it is the last array element.
                updateLayout.setModifyUpdateData(item, i == jsonArray.size() - 1 ? true : false);
                linearLayout_update.addView(updateLayout);
            } else if (object instanceof JSONArray) {//多条记录
                // The group is re-serialised and parsed again into ModifyItem objects.
                List<ModifyItem> temp = JSONArray.parseArray(jsonArray.getString(i), ModifyItem.class);
                for (int k = 0; k < temp.size(); k++) {
                    ModifyItem item = temp.get(k);
                    ModifyUpdateLayout updateLayout = new ModifyUpdateLayout(getContext());
                    // true only for the last item of the last element; for example [{a},[b,c]]
                    // gives false, false, true.
                    updateLayout.setModifyUpdateData(item, i == jsonArray.size() - 1 && k == temp.size() - 1 ? true : false);
                    linearLayout_update.addView(updateLayout);
                }
            }
        }
    }
}

/*
 * Renders the change set of one person-data section: a title picked from a section type code, an
 * added block, a deleted block and a list of updated fields. setModelData is the entry point: it
 * sets currentType, and the builders then read that field to choose the title, the row class for
 * added and deleted records, and how the update JSON is parsed. A null item hides the whole view.
 * Added and deleted records arrive as lists of field lists, with one inner list per record, while
 * updates arrive as a JSON string.
 */
package com.selsalin.caidaocloud.ui.view.person;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.ModifyItem;
import com.selsalin.caidaocloud.enity.PersonModifyItem;

import java.util.ArrayList;
import java.util.List;

public class ModifyCompareLayout extends LinearLayout {

    /**
     * Section codes passed to setModelData; they select the title string, TYPE_FILES selects file
     * rows, and TYPE_BASE/TYPE_EMPLOY select flat update parsing.
     */
    public final static int TYPE_BASE = 1;
    public final static int TYPE_EMPLOY = 2;
    public final static int TYPE_EDU = 3;
    public final static int TYPE_TRAIN = 4;
    public final static int TYPE_WORK = 5;
    public final static int TYPE_FAMILY = 6;
    public final static int TYPE_CONTACT = 7;
    public final static int TYPE_LANGUAGE = 8;
    public final static int TYPE_FILES = 9;
    public final static int TYPE_BANK = 16;

    private View rootView;
    private int currentType;

    private View diverLine;
    private LinearLayout linearLayout_update;
    private LinearLayout linearLayout_add;
    private LinearLayout linearLayout_delete;
    private TextView textView_title;

    public ModifyCompareLayout(Context context) {
        this(context, null);
    }

    public ModifyCompareLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModifyCompareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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

        // Unlike ModifyAddLayout, the inflated root is added with default params.
        addView(rootView);
    }

    private void configTitleContent() {
        String title = "";
        switch (currentType) {
            case TYPE_BASE:
                title = getResources().getString(R.string.person_label_basic);
                break;
            case TYPE_EMPLOY:
                title = getResources().getString(R.string.person_label_employ);
                break;
            case TYPE_EDU:
                title = getResources().getString(R.string.person_label_edu);
                break;
            case TYPE_TRAIN:
                title = getResources().getString(R.string.person_label_train);
                break;
            case TYPE_WORK:
                title = getResources().getString(R.string.person_label_work);
                break;
            case TYPE_FAMILY:
                title = getResources().getString(R.string.person_label_family);
                break;
            case TYPE_CONTACT:
                title = getResources().getString(R.string.person_label_emergency);
                break;
            case TYPE_LANGUAGE:
                title = getResources().getString(R.string.person_label_language);
                break;
            case TYPE_FILES:
                title = getResources().getString(R.string.person_label_file);
                break;
            case TYPE_BANK:
                title = getResources().getString(R.string.person_label_bank);
                break;
            // An unknown code returns before setText, so the previously shown title is kept.
            default:
                return;
        }
        textView_title.setText(title);
    }

    public void setModelData(int type, PersonModifyItem item) {
        // currentType must be set first, because both configAddOrDeleteView and configUpdateView
        // branch on it.
        currentType = type;
        configTitleContent();
        if (item != null) {
            setVisibility(VISIBLE);
            if (item.getAdd() != null && item.getAdd().size() > 0) {
                linearLayout_add.setVisibility(VISIBLE);
                configAddOrDeleteView(item.getAdd(), true);
            } else {
                linearLayout_add.setVisibility(GONE);
            }
            // The divider is shown and hidden together with the deleted block.
            if (item.getDel() != null && item.getDel().size() > 0) {
                diverLine.setVisibility(VISIBLE);
                linearLayout_delete.setVisibility(VISIBLE);
                configAddOrDeleteView(item.getDel(), false);
            } else {
                diverLine.setVisibility(GONE);
                linearLayout_delete.setVisibility(GONE);
            }
            // Runs whenever item is non-null, even when there are no updates; it is not guarded by
            // an empty check.
            configUpdateView(item.getUpdate());
        } else {
            setVisibility(GONE);
        }

    }

    /**
     * Rebuilds either the added or the deleted container, creating one child block per inner list;
     * the child is told TYPE_ADD or TYPE_DELETE so it shows the new or the old values.
     */
    private void configAddOrDeleteView(List<List<ModifyItem>> modifyItemList, boolean isAdd) {
        if (isAdd) {
            // Clearing happens before the empty check, so an empty list still leaves the container
            // empty.
            linearLayout_add.removeAllViews();
        } else {
            linearLayout_delete.removeAllViews();
        }
        if (modifyItemList != null && modifyItemList.size() != 0) {
            if (currentType != TYPE_FILES) {
                for (int i = 0; i < modifyItemList.size(); i++) {
                    List<ModifyItem> itemList = modifyItemList.get(i);
                    ModifyAddLayout modifyAddLayout = new ModifyAddLayout(getContext());
                    modifyAddLayout.setModifyData(itemList,isAdd ? ModifyAddLayout.TYPE_ADD : ModifyAddLayout.TYPE_DELETE);
                    if (isAdd) {
                        linearLayout_add.addView(modifyAddLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    } else {
                        linearLayout_delete.addView(modifyAddLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            } else {
                // File sections use ModifyFileAddLayout instead, but they pass the same
                // ModifyAddLayout mode constants.
                for (int i = 0; i < modifyItemList.size(); i++) {
                    List<ModifyItem> itemList = modifyItemList.get(i);
                    ModifyFileAddLayout fileAddLayout = new ModifyFileAddLayout(getContext());
                    fileAddLayout.setModifyData(itemList,isAdd ? ModifyAddLayout.TYPE_ADD : ModifyAddLayout.TYPE_DELETE);
                    if (isAdd) {
                        linearLayout_add.addView(fileAddLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    } else {
                        linearLayout_delete.addView(fileAddLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
        }
    }

    private void configUpdateView(String modifyUpdate) {
        // Base and employment updates are a flat JSON array of items; every other section sends an
        // array of arrays, one per record.
        if (currentType == TYPE_BASE || currentType == TYPE_EMPLOY) {
            List<ModifyItem> modifyItemList = JSONArray.parseArray(modifyUpdate, ModifyItem.class);
            // This branch clears old rows after parsing; the array-of-arrays branch below adds
            // rows without clearing first.
            linearLayout_update.removeAllViews();
            if (modifyItemList != null && modifyItemList.size() != 0) {
                for (int i = 0; i < modifyItemList.size(); i++) {
                    ModifyItem item = modifyItemList.get(i);
                    ModifyUpdateLayout updateLayout = new ModifyUpdateLayout(getContext());
                    // Only the final row gets true, for example three items give false, false,
                    // true.
                    updateLayout.setModifyUpdateData(item, i == modifyItemList.size() - 1 ? true : false);
                    linearLayout_update.addView(updateLayout);
                }
            }
        } else {
            JSONArray jsonArray = JSON.parseArray(modifyUpdate);
            List<List<ModifyItem>> modifyItemList = new ArrayList<>();
            // A null or empty parse result ends the method before any row is added.
            if (jsonArray == null || jsonArray.size() == 0) {
                return;
            }
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each element is re-serialised with getString and parsed again as a list of
                // ModifyItem.
                List<ModifyItem> temp = JSONArray.parseArray(jsonArray.getString(i), ModifyItem.class);
                modifyItemList.add(temp);
            }
            for (int i = 0; i < modifyItemList.size(); i++) {
                List<ModifyItem> modifyItems = modifyItemList.get(i);
                // An empty or null group stops the whole loop, so later groups are not shown; for
                // example [[a],[],[c]] renders only a.
                if (modifyItems == null || modifyItems.size() == 0) {
                    break;
                }
                for (int j = 0; j < modifyItems.size(); j++) {
                    ModifyItem item = modifyItems.get(j);
                    ModifyUpdateLayout updateLayout = new ModifyUpdateLayout(getContext());
                    // true only for the last item of the last group; for example [[a,b],[c]] gives
                    // false, false, true.
                    updateLayout.setModifyUpdateData(item, i == modifyItemList.size() - 1 && j == modifyItems.size() - 1 ? true : false);
                    linearLayout_update.addView(updateLayout);
                }
            }
        }
    }
}

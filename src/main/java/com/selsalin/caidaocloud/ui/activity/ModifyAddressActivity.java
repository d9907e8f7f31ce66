/*
 * Lets the user add a new server address or edit an existing one, and returns the result to the
 * caller as a NetAddressModel. The caller builds the intent with newIntent, passing the current
 * address list and, for an edit, the model to change. beforeInitView reads these extras and sets
 * isModify, which initView then uses to pick the title and prefill the fields. On submit, the name
 * and URL go through checks in order: both non-empty, the URL starts with "http", the
 * trailing-slash rule, the URL parses with OkHttp, and it is not already in the list. Only when
 * every check passes does it set RESULT_OK with the model under BUNDLE_KEY_MODEL and close.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.NetAddressModel;
import com.selsalin.caidaocloud.util.BarUtil;
import com.selsalin.caidaocloud.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * 增加或修改外网地址
 */
public class ModifyAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the list of existing addresses, which is used only for the duplicate check on
     * submit.
     */
    public static final String BUNDLE_KEY_MODEL_LIST = "BUNDLE_KEY_MODEL_LIST";
    /**
     * Extra key for the model to edit on the way in, and for the added or edited model in the
     * result.
     */
    public static final String BUNDLE_KEY_MODEL      = "BUNDLE_KEY_MODEL";
    private List<NetAddressModel> mModelList;
    private NetAddressModel mNetModel;
    private EditText         mEditText_name;
    private EditText         mEditText_url;
    private boolean          isModify;      //  是否修改状态

    public static Intent newIntent(Context context, ArrayList<NetAddressModel> list){
        Intent intent = new Intent();
        intent.setClass(context, ModifyAddressActivity.class);
        intent.putExtra(BUNDLE_KEY_MODEL_LIST, list);
        return intent;
    }

    /**
     * Passing a model here is what puts the screen into edit mode.
     */
    public static Intent newIntent(Context context, ArrayList<NetAddressModel> list, NetAddressModel modifyModel){
        Intent intent = new Intent();
        intent.setClass(context, ModifyAddressActivity.class);
        intent.putExtra(BUNDLE_KEY_MODEL_LIST, list);
        intent.putExtra(BUNDLE_KEY_MODEL, modifyModel);
        return intent;
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        if (getIntent() != null) {
            // Edit mode depends only on whether the model extra is present; the newIntent overload
            // without a model leaves it absent.
            mNetModel = (NetAddressModel) getIntent().getSerializableExtra(BUNDLE_KEY_MODEL);
            mModelList = (List<NetAddressModel>) getIntent().getSerializableExtra(BUNDLE_KEY_MODEL_LIST);
            isModify = mNetModel != null;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toggleHeadToolBar(false);
        autoFitStatusBarHeight();

        TextView headTitle = (TextView) getViewById(R.id.modify_address_head_title);
        View modifyBack = getViewById(R.id.modify_address_head_back);
        View btnSubmit = getViewById(R.id.address_submit);

        mEditText_name = (EditText) getViewById(R.id.address_edit_name);
        mEditText_url = (EditText) getViewById(R.id.address_edit_url);
        TextView tipsUrl = (TextView) getViewById(R.id.address_sample_name);
        LinearLayout nameImage = (LinearLayout) getViewById(R.id.address_image_name);
        LinearLayout addressImage = (LinearLayout) getViewById(R.id.address_image_address);

        tipsUrl.setText("https://mobile.example/open_cloud/");
        headTitle.setText(getResources().getString(isModify ? R.string.server_label_title : R.string.server_label_add_address));
        if (isModify && mNetModel != null) {
            mEditText_name.setText(mNetModel.getName());
            mEditText_url.setText(mNetModel.getAddress());
            // Moves each cursor to the end of the prefilled text so that typing appends to it.
            mEditText_name.setSelection(mEditText_name.getEditableText().length());
            mEditText_url.setSelection(mEditText_url.getEditableText().length());
        }

        // Each field's focus listener swaps its parent row's background between the blue and grey
        // bottom-line drawables, so the focused row stands out.
        LinearLayout nameLayout = (LinearLayout) mEditText_name.getParent();
        mEditText_name.setOnFocusChangeListener((v, hasFocus) -> {
            nameLayout.setBackground(getResources().getDrawable(hasFocus ? R.drawable.shape_focus_bottom_blue : R.drawable.shape_focus_bottom_d8));
        });

        LinearLayout urlLayout = (LinearLayout) mEditText_url.getParent();
        mEditText_url.setOnFocusChangeListener((v, hasFocus) -> {
            urlLayout.setBackground(getResources().getDrawable(hasFocus ? R.drawable.shape_focus_bottom_blue : R.drawable.shape_focus_bottom_d8));
        });

        modifyBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // Tapping the icon beside a field moves focus into that field through onClick.
        nameImage.setOnClickListener(this);
        addressImage.setOnClickListener(this);
        headView_back.setOnClickListener(this);
    }

    /**
     * Raises the header's top padding to the status bar height only when the padding is smaller;
     * for example, padding 10px with a 24px bar becomes 24px, while padding 30px is left
     * unchanged.
     */
    private void autoFitStatusBarHeight() {
        View root = getViewById(R.id.modify_address_head_layout);
        int top = root.getPaddingTop();
        int barHeight = BarUtil.getStatusBarHeight(getContext());
        if (barHeight > top) {
            root.setPadding(root.getPaddingLeft(), barHeight, root.getPaddingRight(), root.getPaddingBottom());
        }
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.fragment_add_address;
    }

    @Override
    protected boolean isCloseFitSystemWindow() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.address_image_name) {
            mEditText_name.requestFocus();
        } else if (viewId == R.id.address_image_address) {
            mEditText_url.requestFocus();
        } else if (viewId == R.id.modify_address_head_back) {
            finish();
        } else if (viewId == R.id.address_submit) {
            submitModify();
        }
    }

    private void submitModify() {
        String nameStr = mEditText_name.getEditableText().toString();
        String urlStr = mEditText_url.getEditableText().toString();
        if (!TextUtils.isEmpty(nameStr) && !TextUtils.isEmpty(urlStr)) {
            if (!urlStr.startsWith("http")) {
                ToastUtil.show(this, getResources().getString(R.string.server_error_url_start));
                return;
            }
            if (!isHttpUrlSlash(urlStr)) {
                ToastUtil.show(this, getResources().getString(R.string.server_error_url_end));
                return;
            }

            HttpUrl httpUrl = HttpUrl.parse(mEditText_url.getEditableText().toString());
            if (httpUrl == null) {
                ToastUtil.show(getContext(), getResources().getString(R.string.server_error_url_start));
                mEditText_url.requestFocus();
                return;
            }

            Intent intent = new Intent();
            // The duplicate check shows its own toast, so this line only has to stop.
            if (isAlreadyExist(urlStr)) return;
            if (isModify && mNetModel != null) {
                // In edit mode the passed-in model is updated in place and sent back; otherwise a
                // new model is built from the two fields.
                mNetModel.setAddress(urlStr);
                mNetModel.setName(nameStr);
                intent.putExtra(BUNDLE_KEY_MODEL, mNetModel);
            } else {
                intent.putExtra(BUNDLE_KEY_MODEL, new NetAddressModel(nameStr, urlStr));
            }
            setResult(Activity.RESULT_OK, intent);
            // setResult has to come before closing so the caller receives RESULT_OK and the extra.
            onBackPressed();
        } else {
            ToastUtil.show(this, getResources().getString(R.string.server_error_empty));
        }
    }

    private boolean isAlreadyExist(String address) {
        for (NetAddressModel model : mModelList) {
            if (address.equals(model.getAddress())) {
                ToastUtil.show(getContext(), getResources().getString(R.string.server_error_url_same));
                return true;
            }
        }
        return false;
    }

    private boolean isHttpUrlSlash(String http) {
        int endSlash = http.lastIndexOf("/");
        if (endSlash == -1) {
            return true;
        }
        boolean result;
        int slashCount = http.lastIndexOf("/");
        String[] urls = http.split("/");
        if (urls.length > 2 && slashCount != http.length() - 1) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }
}

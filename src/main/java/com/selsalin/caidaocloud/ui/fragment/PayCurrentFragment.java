/*
 * Loads one pay bill by id from the server and lists its lines in a pull-to-refresh list, adding a
 * remark row when the response carries one. The id arrives through the newInstance arguments.
 * initContainerView wires the refresh layout and adapter and triggers the first load, and each
 * pull repeats the same request. Tapping a line that has child items hands it to the host
 * activity.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.PayBillDetailAdapter;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.PayBillModel;
import com.selsalin.caidaocloud.network.BaseResult;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.MeApiManager;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;

import java.util.List;

public class PayCurrentFragment extends BaseFragment {

    private static final String BUNDLE_KEY_PAY_ID = "BUNDLE_KEY_PAY_ID";

    private MyRefreshLayout myRefreshLayout;

    private ListView listView;

    private MeApiManager meApiManager;

    private PayBillDetailAdapter payBillDetailAdapter;

    private String payBillId;

    private onSubItemOpenListener subItemOpenListener;

    public static PayCurrentFragment newInstance(String payId) {
        Bundle bundle = new Bundle();
        // Stored with putSerializable but read back with getString; a String satisfies both.
        bundle.putSerializable(BUNDLE_KEY_PAY_ID, payId);
        PayCurrentFragment fragment = new PayCurrentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement onSubItemOpenListener, otherwise this cast throws
        // ClassCastException during attach.
        subItemOpenListener = (onSubItemOpenListener) activity;
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        // Without arguments, payBillId stays null and is passed to the request as is.
        if (getArguments() != null) {
            payBillId = getArguments().getString(BUNDLE_KEY_PAY_ID);
        }
        myRefreshLayout = getViewById(R.id.payBill_current_refreshLayout);
        listView = getViewById(R.id.payBill_current_listView);
        View emptyView = getViewById(R.id.layout_empty_view);
        View errorView = getViewById(R.id.layout_empty_error);
        myRefreshLayout.setChildView(listView);
        myRefreshLayout.setEmptyView(emptyView);
        myRefreshLayout.setErrorView(errorView);
        // Shows the loading indicator until the first response or error clears it.
        myRefreshLayout.setRefreshStatus(true);
        meApiManager = new MeApiManager(getActivity());
        payBillDetailAdapter = new PayBillDetailAdapter<PayBillModel>(getActivity());
        listView.setAdapter(payBillDetailAdapter);
        loadPayData();
        setRefreshListener();

    }


    private void setRefreshListener() {
        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPayData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (subItemOpenListener == null) {
                    return;
                }
                PayBillModel payBillModel = (PayBillModel) payBillDetailAdapter.getItem(position);
                // Only rows with at least one non-empty child list open a sub-view; other rows do
                // nothing on tap.
                if ((payBillModel.getChild_item1() != null && payBillModel.getChild_item1().size() > 0) ||
                        (payBillModel.getChild_item2() != null && payBillModel.getChild_item2().size() > 0)) {
                    subItemOpenListener.openSubItem(payBillModel, payBillModel.getName());
                }
            }
        });
    }

    /**
     * Builds a synthetic row that puts the remark text in the amount slot under the localized
     * remark label, so it renders like any other line.
     */
    private PayBillModel getRmkModel(String rmk) {
        PayBillModel model = new PayBillModel();
        model.setAmount(rmk);
        model.setName(getResources().getString(R.string.common_label_remark));
        return model;
    }

    private void loadPayData() {
        meApiManager.getPayRoll(payBillId, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccessful(JSONObject result) {
                // The remark is read from the raw response before parsing. An empty "data" field
                // is treated as a failure and routed to onError, which ignores the message.
                String rmk = result.getString("rmk");
                if (TextUtils.isEmpty(result.getString("data"))) {
                    onError("error");
                    return;
                }
                // Re-serializes the response into BaseResult to read status, message and data.
                // Status 1 means success; any other value goes to onError with the server message.
                BaseResult baseResult = JSONObject.parseObject(result.toJSONString(), BaseResult.class);
                int status = baseResult.getStatus();
                if (status == 1) {
                    List<PayBillModel> listData = JSONArray.parseArray(baseResult.getData(), PayBillModel.class);
                    if (!TextUtils.isEmpty(rmk)) {
                        // When present, the remark row is appended after the parsed lines, so it
                        // is always the last row.
                        listData.add(getRmkModel(rmk));
                    }
                    myRefreshLayout.setRefreshStatus(false);
                    payBillDetailAdapter.updateData(listData);
                    // The empty flag here comes from the key count of the whole response object,
                    // not from the size of listData.
                    myRefreshLayout.configLoadDataStatus(false, !(result.size() != 0));
                } else {
                    onError(baseResult.getMessage());
                }

            }

            @Override
            public void onError(String errMsg) {
                myRefreshLayout.setRefreshStatus(false);
                // A failure shows the error view, never the empty view.
                myRefreshLayout.configLoadDataStatus(true, false);
            }
        });
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_paybill_current;
    }

    public interface onSubItemOpenListener {
        void openSubItem(PayBillModel payBillModels, String title);
    }
}

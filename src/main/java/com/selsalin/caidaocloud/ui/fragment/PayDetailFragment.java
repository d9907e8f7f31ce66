/*
 * Shows the child lines of one pay bill row passed in through newInstance, with no network call.
 * The model is serialized into the arguments and read back in initContainerView. Its two child
 * lists are then merged into a list adapter created in mode 2. Pulling to refresh rebuilds the
 * same list from the stored model.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.PayBillDetailAdapter;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.PayBillModel;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PayDetailFragment extends BaseFragment {

    private static final String BUNDLE_KEY_PAY_MODEL = "BUNDLE_KEY_PAY_MODEL";

    private MyRefreshLayout myRefreshLayout;

    private ListView listView;

    private PayBillDetailAdapter payBillDetailAdapter;

    private PayBillModel payBillModel;

    private View emptyView, errorView;

    public static PayDetailFragment newInstance(PayBillModel payBillModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_PAY_MODEL, payBillModel);
        PayDetailFragment fragment = new PayDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {

        if (getArguments() != null) {
            payBillModel = (PayBillModel) getArguments().getSerializable(BUNDLE_KEY_PAY_MODEL);
        }
        myRefreshLayout = getViewById(R.id.payBill_current_refreshLayout);
        listView = getViewById(R.id.payBill_current_listView);
        emptyView = getViewById(R.id.layout_empty_view);
        errorView = getViewById(R.id.layout_empty_error);
        myRefreshLayout.setChildView(listView);
        myRefreshLayout.setRefreshStatus(true);
        // The second argument selects the adapter's display mode. PayRecentFragment uses 1, and
        // the other pay screens use the one-argument constructor.
        payBillDetailAdapter = new PayBillDetailAdapter<PayBillModel>(getActivity(), 2);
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
    }

    private void loadPayData() {
        // The refresh indicator is cleared 300 ms later whatever happens, even when no model was
        // passed, because the list is built synchronously.
        myRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                myRefreshLayout.setRefreshStatus(false);
            }
        }, 300);

        if (payBillModel == null) {
            return;
        }
        // A fresh list is built each time, with child_item1 entries first and child_item2 entries
        // after. A null child list is skipped, so a model with neither list yields an empty
        // adapter.
        List<PayBillModel> payDetailList = new ArrayList<PayBillModel>();
        if (payBillModel.getChild_item1() != null) {
            payDetailList.addAll(payBillModel.getChild_item1());
        }
        if (payBillModel.getChild_item2() != null) {
            payDetailList.addAll(payBillModel.getChild_item2());
        }
        payBillDetailAdapter.updateData(payDetailList);
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_paybill_current;
    }

}

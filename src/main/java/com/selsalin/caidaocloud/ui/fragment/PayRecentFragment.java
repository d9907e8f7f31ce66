/*
 * Lists recent pay periods fetched from the server and lets the user open one. initContainerView
 * sets up the refresh layout with empty and error views, creates the adapter in mode 1 and starts
 * the first load, and each pull repeats the request. A tapped row passes its period label and
 * period id to the host activity through onOpenPayDetailListener.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.PayBillDetailAdapter;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.PayRecentModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.MeApiManager;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;

import java.util.List;

public class PayRecentFragment extends BaseFragment {

    private MyRefreshLayout myRefreshLayout;

    private ListView listView;

    private MeApiManager meApiManager;

    private PayBillDetailAdapter payBillDetailAdapter;

    private onOpenPayDetailListener payDetailListener;

    private View emptyView, errorView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement onOpenPayDetailListener, otherwise this cast throws
        // ClassCastException when the fragment attaches.
        payDetailListener = (onOpenPayDetailListener) activity;
    }


    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_paybill_current;
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {

        myRefreshLayout = getViewById(R.id.payBill_current_refreshLayout);
        listView = getViewById(R.id.payBill_current_listView);
        emptyView = getViewById(R.id.layout_empty_view);
        errorView = getViewById(R.id.layout_empty_error);
        myRefreshLayout.setChildView(listView);
        myRefreshLayout.setEmptyView(emptyView);
        myRefreshLayout.setErrorView(errorView);
        myRefreshLayout.setRefreshStatus(true);
        meApiManager = new MeApiManager(getActivity());
        payBillDetailAdapter = new PayBillDetailAdapter<PayRecentModel>(getActivity(), 1);
        listView.setAdapter(payBillDetailAdapter);

        loadPayData();
        setRefreshListener();

    }

    private void setRefreshListener(){
        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPayData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored, and later positions are shifted down by one before
                // lookup, so list row 3 maps to adapter item 2.
                if (payDetailListener == null || position == 0){
                    return;
                }
                PayRecentModel model = (PayRecentModel) payBillDetailAdapter.getItem(position - 1);
                String id_ = model.getPeriod_id();
                String title = model.getPeriod();
                // The title is passed first and the id second, matching the interface's parameter
                // order.
                payDetailListener.openDetail(title,id_);
            }
        });
    }

    private void loadPayData() {
        meApiManager.getRecentPay(new HttpCallBack<List<PayRecentModel>>() {
            @Override
            public void onSuccessful(List<PayRecentModel> result) {
                // The spinner stops before the data is swapped in. The layout then shows the empty
                // view when the returned list has no entries.
                myRefreshLayout.setRefreshStatus(false);
                payBillDetailAdapter.updateData(result);
                myRefreshLayout.configLoadDataStatus(false,result.size() == 0 || result == null);
            }

            @Override
            public void onError(String errMsg) {
                myRefreshLayout.setRefreshStatus(false);
                // A failed request shows the error view with the empty flag cleared. The rows
                // already in the adapter are left in place.
                myRefreshLayout.configLoadDataStatus(true,false);

            }
        });
    }

    /**
     * Implemented by the hosting activity to receive the chosen period's title and id.
     */
    public interface onOpenPayDetailListener{
        void openDetail(String title, String idStr);
    }
}

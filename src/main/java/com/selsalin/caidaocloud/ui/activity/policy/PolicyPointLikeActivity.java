/*
 * Lists, page by page, the persons that PolicyApiManager.getPointLikeList returns for the policy
 * id in the launching Intent, and opens a contact detail screen when one is tapped. initView reads
 * the id and finds the views, and configListView then builds the adapter and API manager, wires
 * pull-to-refresh and load-more, and fires the first request. Both gestures funnel into
 * getPolicyPointPersonList. Its offset decides whether the answer replaces or extends the list,
 * and which loading indicator is stopped.
 */
package com.selsalin.caidaocloud.ui.activity.policy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.PointListAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.policy.PolicyPointPerson;
import com.selsalin.caidaocloud.im.fragment.ContactDetailActivity;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.PolicyApiManager;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;

import java.util.List;

public class PolicyPointLikeActivity extends BaseActivity {

	public static final String BUNDLE_KEY_POLICY_ID = "BUNDLE_KEY_POLICY_ID";
	/**
	 * Page size: each request asks for up to 20 records starting at the given offset.
	 */
	public static final int REQUEST_LIMIT_COUNT = 20;

	private MyRefreshLayout myRefreshLayout;
	private ListView listViewContract;
	private View emptyView;
	private View errorView;
	private PointListAdapter pointLikeAdapter;
	private PolicyApiManager policyApiManager;
	private String policyId;

	public static Intent newIntent(Context context, String policyId) {
		Intent intent = new Intent();
		intent.setClass(context, PolicyPointLikeActivity.class);
		intent.putExtra(BUNDLE_KEY_POLICY_ID, policyId);
		return intent;
	}

	private void handleIntent() {
		Intent intent = getIntent();
		policyId = intent.getStringExtra(BUNDLE_KEY_POLICY_ID);
	}

	@Override
	protected int getInflaterViewId() {
		return R.layout.activity_my_contract;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The policy id must be read before configListView runs, because its first request returns
		// early when the id is empty.
		handleIntent();
		setHeadTitle(getResources().getString(R.string.policy_label_point_list));
		myRefreshLayout = getViewById(R.id.layout_my_contract_refreshLayout);
		listViewContract = getViewById(R.id.layout_my_contract_listView);

		myRefreshLayout.setChildView(listViewContract);
		// Turns on the refresh spinner for the initial load started at the end of configListView;
		// the request's callback turns it off.
		myRefreshLayout.setRefreshStatus(true);
		configListView();
	}

	private void configListView() {
		emptyView = getViewById(R.id.layout_empty_view);
		errorView = getViewById(R.id.layout_empty_error);
		myRefreshLayout.setEmptyView(emptyView);
		myRefreshLayout.setErrorView(errorView);

		pointLikeAdapter = new PointListAdapter(getContext());
		listViewContract.setAdapter(pointLikeAdapter);
		policyApiManager = new PolicyApiManager(this);

		myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getPolicyPointPersonList(0);
			}
		});
		myRefreshLayout.setOnLoadListener(new MyRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// The offset is the number of rows already shown. With 20 rows loaded, the next
				// page starts at 20.
				getPolicyPointPersonList(pointLikeAdapter.getListData().size());
			}
		});

		listViewContract.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row's person supplies the empid for the contact detail screen.
				PolicyPointPerson pointPerson = pointLikeAdapter.getListData().get(position);
				startActivity(ContactDetailActivity.newIntent(getContext(), pointPerson.getEmpid()));
			}
		});

		// The first load uses offset 0, so its result replaces whatever the adapter holds.
		getPolicyPointPersonList(0);
	}

	private void getPolicyPointPersonList(final int offset) {
		// Without a policy id, or before the adapter exists, no request is made.
		if (TextUtils.isEmpty(policyId) || null == pointLikeAdapter) {
			return;
		}

		policyApiManager.getPointLikeList(policyId, offset, REQUEST_LIMIT_COUNT, new HttpCallBack<List<PolicyPointPerson>>() {
			@Override
			public void onSuccessful(List<PolicyPointPerson> result) {
				if (null != result && result.size() > 0) {
					// Offset 0 means a fresh load, so the results replace the list and the
					// pull-to-refresh spinner stops. Any other offset appends the results and ends
					// load-more.
					if (offset == 0) {
						myRefreshLayout.setRefreshStatus(false);
						pointLikeAdapter.updateData(result);
					} else {
						myRefreshLayout.finishLoadMore();
						pointLikeAdapter.addEnd(result);
					}
				} else {
					// A null or empty page leaves the data untouched and only stops the indicator
					// its offset started, so an empty refresh keeps the previous rows.
					if (offset == 0) {
						myRefreshLayout.setRefreshStatus(false);
					} else {
						myRefreshLayout.finishLoadMore();
					}
				}
			}

			@Override
			public void onError(String message) {
				// Errors show the server's message as a toast and stop the matching indicator,
				// chosen by offset in the same way.
				ToastUtil.show(getContext(), message);
				if (offset == 0) {
					myRefreshLayout.setRefreshStatus(false);
				} else {
					myRefreshLayout.finishLoadMore();
				}
			}
		});
	}
}

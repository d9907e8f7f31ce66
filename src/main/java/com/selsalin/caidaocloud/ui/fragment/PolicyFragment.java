/*
 * Lists policies for the current employee, first from the local database and then from the server,
 * and keeps both in step. initContainerView reads the type filter, finds views and registers a
 * broadcast receiver, then builds the adapter and starts a local preload whose completion fires a
 * full reload through policyApiManager; swipe, load-more, sort and search handlers start later
 * requests. The loadType field records the request most recently started, so policyCallBack and
 * savePolicyDataToDataBase know whether to replace, prepend or append rows. Database reads and
 * writes run on RxJava's io scheduler and adapter changes run on the main thread.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.PolicyAdapter;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.enity.policy.PolicyModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.helper.DBHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.PolicyApiManager;
import com.selsalin.caidaocloud.ui.activity.PolicyWebActivity;
import com.selsalin.caidaocloud.ui.view.SearchPolicyWindow;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the host activity's listener so that activity can ask for a redraw or a flip of the
 * sort order.
 */
public class PolicyFragment extends BaseFragment implements PolicyModuleActivity.PolicyRefreshListener {

	private PolicyApiManager policyApiManager;
	private PolicyAdapter mAdapter;
	private MyRefreshLayout myRefreshLayout;
	private RecyclerView mRecyclerView;
	private ImageView ivSort;
	private View headSearchView;
	private PolicyModel viewPolicyModel;

	/**
	 * Possible values of loadType: a reload replaces the list, a refresh inserts rows at the head,
	 * and a load-more appends them.
	 */
	private static final int ACTION_RELOAD = 1;
	private static final int ACTION_REFRESH = 2;
	private static final int ACTION_LOAD_MORE = 3;
	private static final int REQUEST_CODE_POLICY_DETAIL = 34;
	private int loadType;
	/**
	 * Flipped by the sort icon and by sortPolicy; besides the adapter order, it decides which end
	 * of the list loadPolicyData takes its cursor id from.
	 */
	private boolean isSort;
	/**
	 * Ids stored locally for this employee, filled by loadLocalPolicyList; every id in a server
	 * response is removed from it, so what remains are stored ids that the server has not sent
	 * back.
	 */
	private List<String> allPolicyIds;
	private PolicyAdapter searchPolicyAdapter;
	private SearchPolicyWindow mSearchPolicyWindow;
	private String searchKey;

	private Integer policyType;
	private static final String BUNDLE_KEY_POLICY_TYPE = "BUNDLE_KEY_POLICY_TYPE";

	/**
	 * On a cancel-collection broadcast, finds the row with the same policyId and copies the like,
	 * collect and like-count values into it in place; a broadcast without a model changes no row,
	 * but the list is redrawn either way.
	 */
	private BroadcastReceiver mBroadcastReceiverCancelCollect = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("CANCEL_COLLECTION_ACTION")) {
				PolicyModel policyModel = (PolicyModel) intent.getSerializableExtra("BUNDLE_KEY_POLICY_MODEL");
				for (int i = 0; i < mAdapter.getData().size(); i++) {
					if (policyModel != null) {
						PolicyModel removePolicyModel = mAdapter.getData().get(i);
						if (removePolicyModel.getPolicyId().equals(policyModel.getPolicyId())) {
							removePolicyModel.setIsPointLike(policyModel.isPointLike());
							removePolicyModel.setIsCollect(policyModel.isCollect());
							removePolicyModel.setPointNum(policyModel.getPointNum());
							break;
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * A null type is stored as such, and getInt then falls back to -1, which loadPolicyData sends
	 * as no type filter.
	 */
	public static PolicyFragment newInstance(Integer policyType) {
		Bundle args = new Bundle();
		args.putSerializable(BUNDLE_KEY_POLICY_TYPE, policyType);
		PolicyFragment fragment = new PolicyFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initContainerView(Bundle bundle) {
		// getInt reads the Integer stored with putSerializable; a null or missing value gives -1.
		policyType = getArguments().getInt(BUNDLE_KEY_POLICY_TYPE, -1);
		doView();
		doHandler();
		doListeners();
	}

	@Override
	public int inflateContentViewId() {
		return R.layout.fragment_policy_policy;
	}

	protected void doView() {
		myRefreshLayout = (MyRefreshLayout) getViewById(R.id.fragment_policy_refreshLayout);
		ivSort = (ImageView) getViewById(R.id.policy_headView_sort);
		mRecyclerView = (RecyclerView) getViewById(R.id.fragment_policy_listView);
		getViewById(R.id.layout_empty_view);
		getViewById(R.id.layout_empty_error);
		headSearchView = getViewById(R.id.contacts_search_layout);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
		mRecyclerView.setLayoutManager(layoutManager);
		policyApiManager = new PolicyApiManager(getActivity());
		//注册广播
		getActivity().registerReceiver(mBroadcastReceiverCancelCollect, new IntentFilter("CANCEL_COLLECTION_ACTION"));
	}

	/**
	 * Writes the model on the io thread and, only when asked, redraws the list once the write has
	 * finished on the main thread.
	 */
	private void doUpdatePolicyItem(PolicyModel model, boolean isRefreshAdapter) {
		Observable.create(e -> {
			DBHelper.saveOrUpdate(getActivity(), model);
			e.onNext(true);
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(aBoolean -> {
					if (isRefreshAdapter) {
						mAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Tags each loaded model with the current empid and merges it into the database on the io
	 * thread, then hands the same list to the adapter according to loadType on the main thread.
	 */
	private void savePolicyDataToDataBase(List<PolicyModel> loadData) {
		Observable.just(loadData)
				.doOnNext(policyModels -> {
					for (int i = 0; i < policyModels.size(); i++) {
						UserModel user = UserFactory.getCurUser(getActivity());
						PolicyModel data = policyModels.get(i);
						data.setEmpid(user.getEmpid());
						// Removing the id here is what leaves allPolicyIds holding only stored ids
						// that were absent from this response.
						if (allPolicyIds.contains(String.valueOf(data.getPolicyId()))) {
							allPolicyIds.remove(String.valueOf(data.getPolicyId()));
						}
						//该对象的isRead存在两种情况{从服务器获取，自己设置}，服务器拿到的没有阅读过，可能该员工在本地阅读过，所以存储之前需要判断
						saveAndUpdatePolicyModel(data);
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(policyModels -> {
			// loadType is read when the result arrives, so it reflects the request started most
			// recently.
			if (this.loadType == ACTION_REFRESH) {
				mAdapter.insertHead(policyModels);
				myRefreshLayout.setRefreshStatus(false);
			} else if (this.loadType == ACTION_LOAD_MORE) {
				mAdapter.addEnd(policyModels);
				myRefreshLayout.finishLoadMore();
			} else {
				mAdapter.setNewData(policyModels);
				myRefreshLayout.setRefreshStatus(false);
				// A reload is the only path that reports an empty result, through the second flag.
				myRefreshLayout.configLoadDataStatus(false, (policyModels.size() == 0));
			}
		});
	}

	/**
	 * Deletes each id left in allPolicyIds on the io thread; since the try wraps the whole loop,
	 * the first failure is printed and the remaining ids are not deleted.
	 */
	private void deleteInvalidPolicy() {
		Observable.just(allPolicyIds).doOnNext(objects -> {
			try {
				for (int i = 0; i < allPolicyIds.size(); i++) {
					DBHelper.delById(getActivity(), PolicyModel.class, allPolicyIds.get(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe();
	}

	/**
	 * 获取所有PolicyId
	 */
	private List<String> getAddPolicyIds() {
		// The empid is formatted straight into the query, so the result holds every stored
		// policyId for this employee.
		UserModel user = UserFactory.getCurUser(getActivity());
		String empId = String.valueOf(user.getEmpid());
		String sql = "SELECT policyId FROM policyModel WHERE empid=%s";
		List<PolicyModel> models =
				DBHelper.query(getActivity(), String.format(sql, empId), PolicyModel.class);
		List<String> ids = new ArrayList<>();
		for (PolicyModel model : models) {
			String id = String.valueOf(model.getPolicyId());
			ids.add(id);
		}
		return ids;
	}

	/**
	 * Merges a model with its stored row before saving: like and read flags are OR-ed, so a true
	 * stored locally survives a false from the server; for example, stored isRead true with server
	 * isRead false saves true.
	 */
	public void saveAndUpdatePolicyModel(PolicyModel model) {
		try {
			UserModel user = UserFactory.getCurUser(getActivity());
			String empId = String.valueOf(user.getEmpid());
			String policyId = model.getPolicyId();
			//数据库中的该policyId及为喜欢的对象
			String sql = "SELECT isPointLike,isRead FROM policyModel WHERE policyId=%s AND empid=%s";
			// The policyId is quoted and escaped as an SQL string literal; a null id becomes NULL,
			// and a comparison with NULL matches no row in SQL, so the stored flags are not read.
			String policyIdLiteral = policyId == null ? "NULL" : DatabaseUtils.sqlEscapeString(policyId);
			PolicyModel dbModel =
					DBHelper.queryT(getActivity(), String.format(sql, policyIdLiteral, empId),
							PolicyModel.class);
			// Because && binds tighter than ||, this is (row exists and liked) or model liked.
			boolean isPointLike = dbModel != null && dbModel.isPointLike() || model.isPointLike();
			model.setIsPointLike(isPointLike);
			boolean isRead = dbModel != null && dbModel.isRead() || model.isRead();
			model.setIsRead(isRead);
			DBHelper.saveOrUpdate(getActivity(), model);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//预加载本地数据
	private void loadLocalPolicyList() {
		Observable.create(new ObservableOnSubscribe<List<PolicyModel>>() {
			@Override
			public void subscribe(ObservableEmitter<List<PolicyModel>> e) throws Throwable {
				// Refreshed here, before the server reload starts, so the removals in
				// savePolicyDataToDataBase work on the current stored set.
				allPolicyIds = getAddPolicyIds();
				UserModel user = UserFactory.getCurUser(getActivity());
				String sql = String.format(FORMAT_STRING_QUERY_LIST, String.valueOf(user.getEmpid()));
				// Local rows for this employee come newest first by publishTime.
				e.onNext(DBHelper.queryOrderByDesc(getActivity(), PolicyModel.class, sql,
						"publishTime"));
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
				new Consumer<List<PolicyModel>>() {
					@Override
					public void accept(List<PolicyModel> policyModels) {
						// An empty local result leaves the adapter as it is, and the server reload
						// runs in both cases.
						if (policyModels != null && policyModels.size() > 0) {
							mAdapter.setNewData(policyModels);
						}
						loadPolicyData(ACTION_RELOAD);
					}
				});
	}

	/**
	 * Filled with the empid to form the WHERE clause for the local preload; field initializers run
	 * before any method, so it is set before loadLocalPolicyList uses it.
	 */
	private String FORMAT_STRING_QUERY_LIST = "empid=%s";

	protected void doHandler() {
		// The spinner starts on and is turned off by savePolicyDataToDataBase or by
		// policyCallBack's error path.
		myRefreshLayout.setRefreshStatus(true);
		List<PolicyModel> datas = new ArrayList<>();
		mAdapter = new PolicyAdapter(getActivity(), datas);
		mAdapter.bindToRecyclerView(mRecyclerView);
		// A tap marks the policy read, adds one view, persists it and opens the detail page for a
		// result.
		mAdapter.setOnItemClickListener(policyModel -> {
			PolicyFragment.this.viewPolicyModel = policyModel;
			//更新该对象为已读
			boolean isFirstRead = !viewPolicyModel.isRead();
			PolicyFragment.this.viewPolicyModel.setIsRead(true);
			//浏览量加一
			PolicyFragment.this.viewPolicyModel
					.setViewCount(PolicyFragment.this.viewPolicyModel.getViewCount() + 1);
			//更新本地数据库
			doUpdatePolicyItem(PolicyFragment.this.viewPolicyModel, true);
			//进入浏览页面
			ActivityHelper.startActivityForResult(getActivity(),
					PolicyWebActivity.newIntent(getActivity(), viewPolicyModel, isFirstRead),
					REQUEST_CODE_POLICY_DETAIL);
		});
		policyApiManager = new PolicyApiManager(getActivity());
		//预加载本地数据
		loadLocalPolicyList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws every row so that changes made in place to shared model objects since the last
		// pause show up.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in doView, so the receiver stays on the activity only while
		// this fragment exists.
		if (mBroadcastReceiverCancelCollect != null) {
			getActivity().unregisterReceiver(mBroadcastReceiverCancelCollect);
		}
	}

	protected void doListeners() {
		myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A swipe does a full reload that replaces the list, not a head insert.
				loadPolicyData(ACTION_RELOAD);
			}
		});
		//加载更多
		myRefreshLayout.setOnLoadListener(new MyRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				loadPolicyData(ACTION_LOAD_MORE);
			}
		});
		//切换正反序排序
		ivSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is flipped before sorting, so each tap alternates between the two
				// orders.
				isSort = !isSort;
				mAdapter.sort(isSort);
			}
		});
		//收藏所需监听
		mAdapter.setCollectListener(new PolicyAdapter.CollectListener() {
			@Override
			public void doCollectAction(PolicyModel model) {
				// Saves the new collect state locally without redrawing, then sends it to the
				// server.
				doUpdatePolicyItem(model, false);
				submitCollectAction(model);
			}
		});
		headSearchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSearchPolicyWindow();
			}
		});
	}

	private void showSearchPolicyWindow() {
		// The search window and its adapter are built once and reused; the listeners below are set
		// again on every show.
		if (null == mSearchPolicyWindow) {
			searchPolicyAdapter = new PolicyAdapter(getActivity(), null);
			mSearchPolicyWindow = new SearchPolicyWindow(getActivity(), searchPolicyAdapter);
		}
		mSearchPolicyWindow.showPop(getHeadView());
		mSearchPolicyWindow.setIsWatchTextChange(false);
		//注册搜索事件回调
		mSearchPolicyWindow.setSearchListener(searchKey -> {
			// Kept so the search callback can hand the key to the window along with its results.
			PolicyFragment.this.searchKey = searchKey;
			mSearchPolicyWindow.setRefreshStatus(true);
			// Searches take no paging: not a load-more, cursor 0 and no type filter.
			policyApiManager.searchCorpPolicy(searchKey, false, 0, null, searchCallBack);
		});
		//item点击事件
		mSearchPolicyWindow.setOnItemClickListener(policyModel0 -> {
			// The result gets the current empid so its saved row belongs to this employee; whether
			// this is a first read is looked up in the main list before the model is marked read.
			PolicyFragment.this.viewPolicyModel = policyModel0;
			PolicyFragment.this.viewPolicyModel.setEmpid(UserFactory.getCurUser(getActivity()).getEmpid());
			//调用此条方法时可以进行判断
			boolean isFirstRead = isFirstRead(viewPolicyModel);
			//更新该对象为已读
			PolicyFragment.this.viewPolicyModel.setIsRead(true);
			//浏览量加一
			PolicyFragment.this.viewPolicyModel
					.setViewCount(PolicyFragment.this.viewPolicyModel.getViewCount() + 1);
			//更新本地数据库
			doUpdatePolicyItem(PolicyFragment.this.viewPolicyModel, true);
			//进入浏览页面
			ActivityHelper.startActivityForResult(getActivity(), PolicyWebActivity.newIntent(
					getActivity(), viewPolicyModel,isFirstRead), REQUEST_CODE_POLICY_DETAIL);
		});
	}

	/**
	 * 根据在展示列表中是否阅读过，判断此次是否应该标记为“已读”
	 */
	private boolean isFirstRead(PolicyModel model) {
		// Returns true only when the same policyId is in the main list and unread there; a policy
		// not in the list gives false.
		for (int i = 0; i < mAdapter.getData().size(); i++) {
			PolicyModel policyModel = mAdapter.getData().get(i);
			if (model.getPolicyId().equals(policyModel.getPolicyId())) {
				return !policyModel.isRead();
			}
		}
		return false;
	}

	//点击后搜索接口监听到数据
	public HttpCallBack searchCallBack = new HttpCallBack<List<PolicyModel>>() {
		@Override
		public void onSuccessful(List<PolicyModel> jsonBean) {
			// The spinner stops in both outcomes; a null body leaves the shown results unchanged.
			mSearchPolicyWindow.setRefreshStatus(false);
			if (null != jsonBean) {
				mSearchPolicyWindow.setListData(searchKey, jsonBean);
				mSearchPolicyWindow.configLoadDataStatus(false, (jsonBean.size() == 0));
			}
		}

		@Override
		public void onError(String errMsg) {
			mSearchPolicyWindow.setRefreshStatus(false);
			mSearchPolicyWindow.configLoadDataStatus(true, false);
		}
	};
	private View getHeadView() {
		return getViewById(R.id.policy_headView_content);
	}
	private void submitCollectAction(PolicyModel model) {
		// Sends the model's current collect state; both callbacks are empty, so a failed request
		// leaves the local state as it was saved.
		policyApiManager.collectPolicy(model.getPolicyId(), model.isCollect(), new HttpCallBack<String>() {
			@Override
			public void onError(String errMsg) {

			}

			@Override
			public void onSuccessful(String jsonBean) {

			}
		});
	}

	private HttpCallBack policyCallBack = new HttpCallBack<List<PolicyModel>>() {
		@Override
		public void onSuccessful(List<PolicyModel> jsonBean) {
			// A null body is treated as an empty list, so a reload empties the list and a
			// load-more adds nothing.
			savePolicyDataToDataBase(jsonBean != null ? jsonBean : new ArrayList<PolicyModel>());
		}

		@Override
		public void onError(String errMsg) {
			// Stops the indicator that matches the request type, and then marks the load state
			// with the error flag set.
			if (loadType == ACTION_REFRESH) {
				myRefreshLayout.setRefreshStatus(false);
			} else if (loadType == ACTION_LOAD_MORE) {
				myRefreshLayout.finishLoadMore();
			} else {
				myRefreshLayout.setRefreshStatus(false);
				myRefreshLayout.finishLoadMore();
			}
			myRefreshLayout.configLoadDataStatus(true, false);
		}
	};

	private void loadPolicyData(int loadType) {
		// Requests made before doHandler has built the adapter are ignored.
		if (mAdapter == null) {
			return;
		}
		this.loadType = loadType;
		// Asking to load more with an empty list is sent as a first page.
		boolean isLoadMore = (loadType == ACTION_LOAD_MORE) && (mAdapter.getData().size() > 0);
		int policyId = 0;
		// The cursor is a policyId from the end of the list that matches the sort; for example,
		// with rows 30, 29, 28 and isSort false, a refresh sends 30 and a load-more sends 28, and
		// with isSort true the ends are swapped.
		if (loadType == ACTION_REFRESH) {
			if (mAdapter.getData() != null &&
					mAdapter.getData().size() > 0) {
				policyId = isSort ? Integer.valueOf(
						mAdapter.getData().get(mAdapter.getData().size() - 1).getPolicyId()) :
						Integer.valueOf(mAdapter.getData().get(0).getPolicyId());
			} else {
				policyId = 0;
			}
		} else if (loadType == ACTION_LOAD_MORE) {
			if (mAdapter != null && mAdapter.getData() != null
					&& mAdapter.getData().size() > 0) {
				policyId = isSort ? Integer.valueOf(mAdapter.getData().get(0).getPolicyId()) :
						Integer.valueOf(mAdapter.getData().get(mAdapter.getData().size() - 1).getPolicyId());
			} else {
				policyId = 0;
			}
		}
		// A reload keeps cursor 0, and a type of -1 is sent as no filter.
		policyApiManager.searchCorpPolicy(null, isLoadMore, policyId, policyType == -1 ? null : policyType, policyCallBack);
	}

	@Override
	public void refreshPolicy() {
		if (mAdapter != null) {
			// Only redraws; no data is loaded.
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void sortPolicy() {
		// Same toggle as the sort icon, so the host and the icon flip one shared flag.
		isSort = !isSort;
		mAdapter.sort(isSort);
	}
}

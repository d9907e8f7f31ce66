/*
 * Shows a ranked list of bonus persons for a shop, year and month, taken from the arguments. The
 * request starts in onCreate, and its callback uses mShimmerLayout and mItemAdapter, which
 * initContainerView creates. A shimmer placeholder runs until a response or error arrives. In
 * manager mode, tapping a row passes that person's employee id to the host, which must implement
 * AssistantClickListener.
 */
package com.selsalin.caidaocloud.ui.activity.bonus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.BonusPerson;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.BonusApiManager;
import com.selsalin.caidaocloud.ui.activity.bonus.adapter.AssistantAdapter;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.LineItemMarginDecorator;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.List;

public class FragmentAssistantItem extends BaseFragment {

    /**
     * Argument keys; each is written by newInstance and read back in onCreate.
     */
    private static final String BUNDLE_KEY_ASSISTANT_PUBLIC = "BUNDLE_KEY_ASSISTANT_PUBLIC";
    private static final String BUNDLE_KEY_ASSISTANT_MANAGER = "BUNDLE_KEY_ASSISTANT_MANAGER";
    private static final String BUNDLE_KEY_SHOP_ID = "BUNDLE_KEY_SHOP_ID";
    private static final String BUNDLE_KEY_YEAR = "BUNDLE_KEY_YEAR";
    private static final String BUNDLE_KEY_MONTH = "BUNDLE_KEY_MONTH";

    /**
     * Passed to both the adapter and the rank request.
     */
    private boolean isPublic;

    /**
     * Row clicks are forwarded only when this is true.
     */
    private boolean isManager;

    private AssistantAdapter mItemAdapter;

    private ShimmerFrameLayout mShimmerLayout;

    private BonusApiManager bonusApiManager;

    /**
     * Set by casting the host in onAttach; a host that does not implement the interface fails with
     * ClassCastException.
     */
    private AssistantClickListener itemListener;

    private String shopId, year, month;

    /**
     * Both onAttach overloads assign the same listener, so whichever the framework calls sets it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        itemListener = (AssistantClickListener) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        itemListener = (AssistantClickListener) activity;
    }

    public interface AssistantClickListener{
        void onAssistantItemClick(String empId);
    }

    /**
     * Leaves shop, year and month unset, so onCreate reads them as null.
     */
    public static FragmentAssistantItem newInstance(boolean isManager, boolean isPublic) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_KEY_ASSISTANT_MANAGER, isManager);
        bundle.putBoolean(BUNDLE_KEY_ASSISTANT_PUBLIC, isPublic);
        FragmentAssistantItem fragment = new FragmentAssistantItem();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static FragmentAssistantItem newInstance(boolean isManager, boolean isPublic, String shopId, String year, String month) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_KEY_ASSISTANT_MANAGER, isManager);
        bundle.putBoolean(BUNDLE_KEY_ASSISTANT_PUBLIC, isPublic);
        bundle.putString(BUNDLE_KEY_SHOP_ID, shopId);
        bundle.putString(BUNDLE_KEY_YEAR, year);
        bundle.putString(BUNDLE_KEY_MONTH, month);
        FragmentAssistantItem fragment = new FragmentAssistantItem();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isManager = bundle.getBoolean(BUNDLE_KEY_ASSISTANT_MANAGER, false);
            isPublic = bundle.getBoolean(BUNDLE_KEY_ASSISTANT_PUBLIC, false);
            shopId = bundle.getString(BUNDLE_KEY_SHOP_ID, null);
            year = bundle.getString(BUNDLE_KEY_YEAR, null);
            month = bundle.getString(BUNDLE_KEY_MONTH, null);
        }
        // Starts the request before the view exists; the result is applied in the callback.
        getAssistantPersonRank();
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.layout_bonus_person;
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) getViewById(R.id.sub_recyclerView);
        mShimmerLayout = (ShimmerFrameLayout) getViewById(R.id.shimmer_view_container);
        // The placeholder animates from view creation until the callback hides it.
        mShimmerLayout.startShimmer();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new LineItemMarginDecorator(getContext(), 0, 0));
        mItemAdapter = new AssistantAdapter(isPublic);
        mItemAdapter.bindToRecyclerView(recyclerView);
        // Ignored unless in manager mode and the listener is set. The position indexes the
        // adapter's current data to find the tapped person.
        mItemAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (itemListener != null && isManager) {
                BonusPerson person = (BonusPerson) mItemAdapter.getData().get(position);
                String empId = person.getEmpId();
                itemListener.onAssistantItemClick(empId);
            }
        });
    }

    private void getAssistantPersonRank() {
        if (bonusApiManager == null) {
            bonusApiManager = new BonusApiManager(getContext());
        }
        // A null shop, year or month is passed through to the request as is.
        bonusApiManager.getBonusPersonRank(shopId, year, month, isPublic, new HttpCallBack<List<BonusPerson>>() {
            @Override
            public void onSuccessful(List<BonusPerson> data) {
                // The shimmer placeholder is removed when data or an error arrives.
                mShimmerLayout.stopShimmer();
                mShimmerLayout.setVisibility(View.GONE);
                // setNewData replaces any earlier list with the server's ranking.
                mItemAdapter.setNewData(data);
            }

            @Override
            public void onError(String errorMessage) {
                // An error also hides the placeholder, so it never keeps animating after a failed
                // load.
                mShimmerLayout.stopShimmer();
                mShimmerLayout.setVisibility(View.GONE);
                ToastUtil.show(getContext(), errorMessage);
            }
        });
    }
}

/*
 * Fetches a ranked list of shops for a shop id, year and month and shows it in a vertical list
 * behind a shimmer placeholder. newInstance stores the arguments, onCreate reads them and starts
 * the request at once, and initContainerView builds the list and its adapter. The success callback
 * stops the shimmer and fills the adapter, so it relies on initContainerView having run before the
 * response arrives. Taps on rows go to the host through ShopItemClickListener, except in public
 * mode.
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
import com.selsalin.caidaocloud.enity.BonusShop;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.BonusApiManager;
import com.selsalin.caidaocloud.ui.activity.bonus.adapter.ShopAdapter;
import com.selsalin.caidaocloud.widget.LineItemMarginDecorator;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.List;

public class FragmentShopItem extends BaseFragment {

    private static final String BUNDLE_KEY_YEAR = "BUNDLE_KEY_YEAR";
    private static final String BUNDLE_KEY_MONTH = "BUNDLE_KEY_MONTH";
    private static final String BUNDLE_KEY_SHOP_ID = "BUNDLE_KEY_SHOP_ID";
    private static final String BUNDLE_KEY_SHOP_PUBLIC = "BUNDLE_KEY_ASSISTANT_PUBLIC";

    private ShimmerFrameLayout shimmerFrameLayout;
    private ShopItemClickListener shopItemClickListener;

    private ShopAdapter mItemAdapter;
    private BonusApiManager bonusApiManager;

    private String year, month;
    private String shopId;

    private boolean isPublic = false;

    /**
     * Implemented by the host activity; it receives the tapped shop's org id and leader employee
     * id.
     */
    public interface ShopItemClickListener {
        void onShopItemClick(String orgId, String leaderEmpId);
    }

    public FragmentShopItem() {
    }

    /**
     * onCreate reads these arguments back, and a null year, month or shop id is stored as given.
     */
    public static FragmentShopItem newInstance(boolean isPublic, String shopId, String year, String month) {
        Bundle args = new Bundle();
        args.putBoolean(BUNDLE_KEY_SHOP_PUBLIC, isPublic);
        args.putString(BUNDLE_KEY_YEAR, year);
        args.putString(BUNDLE_KEY_MONTH, month);
        args.putString(BUNDLE_KEY_SHOP_ID, shopId);

        FragmentShopItem fragment = new FragmentShopItem();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        shopItemClickListener = (ShopItemClickListener) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        shopItemClickListener = (ShopItemClickListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        if (argument != null) {
            // Without arguments the fields keep their defaults, which are not public and a null
            // date and shop id, and these are still sent with the request.
            isPublic = argument.getBoolean(BUNDLE_KEY_SHOP_PUBLIC, false);

            year = argument.getString(BUNDLE_KEY_YEAR, null);
            month = argument.getString(BUNDLE_KEY_MONTH, null);
            shopId = argument.getString(BUNDLE_KEY_SHOP_ID, null);
        }
        getBonusShopRank();
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.layout_bonus_shop;
    }


    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        shimmerFrameLayout = (ShimmerFrameLayout) getViewById(R.id.shimmer_view_container);

        RecyclerView mRecyclerView = (RecyclerView) getViewById(R.id.sub_recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        LineItemMarginDecorator lineItemMarginDecorator = new LineItemMarginDecorator(getContext(), 0, 0);
        mRecyclerView.addItemDecoration(lineItemMarginDecorator);

        // The isPublic flag is handed to the adapter, and the same flag blocks click forwarding
        // below.
        mItemAdapter = new ShopAdapter(isPublic);
        mItemAdapter.bindToRecyclerView(mRecyclerView);
        mItemAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (shopItemClickListener != null && !isPublic) {
                // The position indexes the adapter's current data, which setNewData replaces when
                // the request succeeds.
                BonusShop shop = (BonusShop) mItemAdapter.getData().get(position);
                String orgId = shop.getOrgid();
                String leaderEmpId = shop.getLeaderEmpId();
                shopItemClickListener.onShopItemClick(orgId, leaderEmpId);
            }
        });
    }

    private void getBonusShopRank() {
        // Created lazily on the first fetch with the fragment's context and kept for later calls.
        if (bonusApiManager == null) {
            bonusApiManager = new BonusApiManager(getContext());
        }

        bonusApiManager.getBonusShopRank(shopId, year, month, isPublic, new HttpCallBack<List<BonusShop>>() {
            @Override
            public void onSuccessful(List<BonusShop> data) {
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
                mItemAdapter.setNewData(data);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
}

/*
 * Shows the user's holiday quota balances in a vertical list. Tapping a row with a positive
 * adjust-day balance fetches that quota's adjustment records and shows them as a back-stacked
 * fragment in the sub-content container. initView builds the list and starts the balance request.
 * An empty or failed result puts an empty-state fragment in that same container instead. The
 * header title switches when the detail opens and is restored in onBackPressed once the back stack
 * is empty, and both requests go through the commonApiManager created in initView.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.AllHolidayRecycleAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.AdjustQuotaModel;
import com.selsalin.caidaocloud.enity.HolidayAllRemainModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.im.fragment.EmptySimpleFragment;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.CommonApiManager;
import com.selsalin.caidaocloud.permission.FunctionConfig;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyHolidayActivity;
import com.selsalin.caidaocloud.ui.fragment.AdjustListFragment;
import com.selsalin.caidaocloud.ui.fragment.CalendarFragment;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.SpacesItemDecoration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 所有假期列表
 *
 */
public class HolidayListActivity extends BaseActivity {

    private AllHolidayRecycleAdapter allHolidayRecycleAdapter;
    private CommonApiManager commonApiManager;

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_holiday_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.period_label_title), true);
        setHeadViewBackground(R.color.text_f5);
        // The add button and its jump to the leave application screen appear only when menu
        // "M10008" is enabled for the user.
        if (FunctionConfig.checkMenuIsOpen(getContext(), "M10008")) {
            setRightAreaImageIcon(R.drawable.info_icon_add);
            setRightAreaClickListener(v -> ActivityHelper.startActivity(getContext(), ApplyHolidayActivity.newIntent(getContext(), ApplyHolidayActivity.class)));
        }
        RecyclerView recyclerView = (RecyclerView) getViewById(R.id.festival_all_recyclerView);
        commonApiManager = new CommonApiManager(getContext());
        allHolidayRecycleAdapter = new AllHolidayRecycleAdapter();
        LinearLayoutManager allLayoutManage = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(allLayoutManage);
        recyclerView.addItemDecoration(new SpacesItemDecoration(getContext(), 10));
        allHolidayRecycleAdapter.bindToRecyclerView(recyclerView);
        allHolidayRecycleAdapter.setOnItemClickListener((adapter, view, position) -> openAdjustListPage(position));
        // Only expanding the last row triggers a scroll; collapsing it or toggling any other row
        // leaves the scroll position untouched.
        allHolidayRecycleAdapter.setOnToggleListener((position, isExpanded) -> {
            if (position == allHolidayRecycleAdapter.getItemCount() - 1 && isExpanded){
                allLayoutManage.scrollToPositionWithOffset(position,1000);
            }
        });
        // Runs after the adapter is bound to the RecyclerView, so setNewData in the callback has a
        // view to fill.
        getAllRemainDays();
    }

    @Override
    public void onBackPressed() {
        // The superclass pops the detail fragment first, so the back stack count checked below
        // already reflects the state after that pop.
        super.onBackPressed();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A count of 0 means the quota list is showing again, so the list title is put back.
        if (fragmentManager.getFragments() != null && fragmentManager.getBackStackEntryCount() == 0) {
            setHeadTitle(getResources().getString(R.string.period_label_title));
        }
    }

    private void getAllRemainDays() {

        commonApiManager.getAllRemainDays(new HttpCallBack<List<HolidayAllRemainModel>>() {

            @Override
            public void onSuccessful(List<HolidayAllRemainModel> result) {
                // Null and empty results are treated alike: the adapter keeps whatever it held and
                // the empty-state fragment is shown.
                if (result != null && result.size() > 0) {
                    allHolidayRecycleAdapter.setNewData(result);
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void onError(String errorMessage) {
                ToastUtil.show(getContext(), errorMessage);
                showEmptyView();
            }

        });
    }

    private void showEmptyView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment emptyFragment = EmptySimpleFragment.newInstance(R.drawable.icon_quota_empty_view, R.string.period_label_no_holiday_quota);
        // This replace is not added to the back stack, so back does not remove the empty-state
        // fragment.
        transaction.replace(R.id.festival_sub_content, emptyFragment);
        transaction.commit();
    }

    @Override
    protected boolean handleBackClickAction() {
        // The header back button goes through onBackPressed so the title restore there also runs.
        onBackPressed();
        return true;
    }

    /**
     * 调休列表
     *
     * @param position position
     */
    private void openAdjustListPage(int position) {
        final HolidayAllRemainModel model = allHolidayRecycleAdapter.getItem(position);
        try {
            // A row opens only if it has a quotaId or a quotaSettingId and a non-null adjustDay.
            // For example, an adjustDay of 0 or -1.5 returns at the check below without any
            // request.
            if ((model.getQuotaId() == null && model.getQuotaSettingId() == null) || model.getAdjustDay() == null)
                return;
            BigDecimal days = model.getAdjustDay();
            if (days.compareTo(new BigDecimal(0)) <= 0)
                return;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        // The progress indicator is dismissed in both callbacks, so every path after this point
        // clears it.
        commonApiManager.showProgress();
        Integer quotaId = model.getQuotaId();
        Integer quotaSettingId = model.getQuotaSettingId();
        commonApiManager.getAdjustQuotaList(quotaId, quotaSettingId, new HttpCallBack<List<AdjustQuotaModel>>() {
            @Override
            public void onSuccessful(List<AdjustQuotaModel> result) {
                commonApiManager.dismissProgress();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Fragment adjustFragment = AdjustListFragment.newInstance(model.getHolidayName(), model.getTimeUnit(), (ArrayList<AdjustQuotaModel>) result);
                transaction.replace(R.id.festival_sub_content, adjustFragment);
                // Putting the detail on the back stack lets back return to the list, which also
                // brings back the list title in onBackPressed.
                transaction.addToBackStack(CalendarFragment.class.getName());
                transaction.commit();
                // The title is set only after the commit is queued, so a failed request leaves the
                // list title unchanged.
                setHeadTitle(getResources().getString(R.string.period_label_year_modify));
            }

            @Override
            public void onError(String errorMessage) {
                commonApiManager.dismissProgress();
                ToastUtil.show(getContext(), errorMessage);
            }
        });
    }

    @Override
    protected int getDefaultStatusColor() {
        // Uses the same color as the header background set in initView.
        return R.color.text_f5;
    }
}

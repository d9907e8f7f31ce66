/*
 * Activity that lists remaining holiday quotas and, on tapping an item with a positive adjustment,
 * fetches its adjustment records and shows them in a fragment stacked over the list in
 * festival_sub_content. A null or empty list response, or a failed one, puts an empty-state
 * fragment in that same container instead. The header title tracks which page is showing: it
 * switches when the adjustment page opens and is restored in onBackPressed once the back stack is
 * empty.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.os.Bundle;
import android.view.View;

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
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 节假日剩余
 */

public class FestivalActivity extends BaseActivity {

    /**
     * Created in initView and shared by the list request and each item's adjustment request; it
     * also shows and hides the progress indicator.
     */
    private CommonApiManager commonApiManager;
    private AllHolidayRecycleAdapter allHolidayRecycleAdapter;

    @Override
    protected int getInflaterViewId() {
        return R.layout.fragment_festival;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setHeadTitle(getResources().getString(R.string.period_label_title));

        // The add icon and its click handler are only installed when this menu code is enabled;
        // otherwise the right header area is left untouched.
        if (FunctionConfig.checkMenuIsOpen(getContext(), "M10008")) {
            setRightAreaImageIcon(R.drawable.info_icon_add);
            setRightAreaClickListener(v -> ActivityHelper.startActivity(getContext(), ApplyHolidayActivity.newIntent(getContext(), ApplyHolidayActivity.class)));
        }

        RecyclerView recyclerView = (RecyclerView) getViewById(R.id.festival_all_recyclerView);

        commonApiManager = new CommonApiManager(getContext());

        allHolidayRecycleAdapter = new AllHolidayRecycleAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SpacesItemDecoration(getContext(), 10));

        // Bound before the request starts so setNewData in the callback has a RecyclerView to
        // render into.
        allHolidayRecycleAdapter.bindToRecyclerView(recyclerView);
        allHolidayRecycleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openAdjustListPage(position);
            }
        });

        // Runs last so the adapter and commonApiManager already exist when the callback fires.
        getAllRemainDays();
    }

    @Override
    public void onBackPressed() {
        // After super handles the press, a back stack count of zero means the adjustment page is
        // gone, so the list title from initView is put back.
        super.onBackPressed();

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getFragments() != null && fragmentManager.getBackStackEntryCount() == 0) {
            setHeadTitle(getResources().getString(R.string.period_label_title));
        }
    }

    /**
     * 获取全部假期列表
     */
    private void getAllRemainDays() {
        commonApiManager.getAllRemainDays(new HttpCallBack<List<HolidayAllRemainModel>>() {
            @Override
            public void onSuccessful(List<HolidayAllRemainModel> holidayAllRemainModels) {
                // A null list and an empty list both lead to the empty page, the same outcome as
                // onError after its toast.
                if (holidayAllRemainModels != null && holidayAllRemainModels.size() > 0) {
                    allHolidayRecycleAdapter.setNewData(holidayAllRemainModels);
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show(getContext(), msg);
                showEmptyView();
            }
        });
    }


    /**
     * 显示为空背景页，这边用空页面fragment展示
     */
    private void showEmptyView() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Uses replace without addToBackStack, so pressing back does not remove the empty page.
        fragmentTransaction.replace(R.id.festival_sub_content, EmptySimpleFragment.newInstance(R.drawable.icon_quota_empty_view, R.string.period_label_no_holiday_quota));
        fragmentTransaction.commit();
    }

    @Override
    protected boolean handleBackClickAction() {
        // The header back button goes through onBackPressed so it gets the same title restore as
        // the system back key.
        onBackPressed();
        return true;
    }

    private void openAdjustListPage(int position) {
        HolidayAllRemainModel holidayAllRemainModel = allHolidayRecycleAdapter.getItem(position);
        try {
            // && binds tighter than ||, so the tap is ignored when both ids are null or when
            // getAdjustDay() is null; an item with just one null id still continues.
            if (holidayAllRemainModel.getQuotaId() == null && holidayAllRemainModel.getQuotaSettingId() == null || holidayAllRemainModel.getAdjustDay() == null) {
                return;
            }
            // Only a strictly positive adjustment opens the page: 0 or -1.5 returns here, 0.5
            // continues.
            if (holidayAllRemainModel.getAdjustDay().compareTo(new BigDecimal(0)) <= 0) {
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        // Each of the two callbacks dismisses this progress indicator, so it closes on success and
        // on error.
        commonApiManager.showProgress();
        Integer quotaId = holidayAllRemainModel.getQuotaId();
        Integer quotaSettingId = holidayAllRemainModel.getQuotaSettingId();
        commonApiManager.getAdjustQuotaList(quotaId, quotaSettingId, new HttpCallBack<List<AdjustQuotaModel>>() {
            @Override
            public void onSuccessful(List<AdjustQuotaModel> adjustQuotaModelList) {
                commonApiManager.dismissProgress();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // The list is cast to ArrayList, so the response must be an ArrayList instance or
                // this line throws ClassCastException.
                fragmentTransaction.replace(R.id.festival_sub_content, AdjustListFragment.newInstance(holidayAllRemainModel.getHolidayName(), holidayAllRemainModel.getTimeUnit(), (ArrayList<AdjustQuotaModel>) adjustQuotaModelList));
                // Pushed on the back stack so back pops it and returns to the holiday list; the
                // entry name is CalendarFragment's class name, not the fragment shown.
                fragmentTransaction.addToBackStack(CalendarFragment.class.getName());
                // commitAllowingStateLoss lets a response that arrives after the activity saved
                // its state still commit, though that change is not kept if the state is restored.
                fragmentTransaction.commitAllowingStateLoss();
                setHeadTitle(getResources().getString(R.string.period_label_year_modify));
            }

            @Override
            public void onError(String msg) {
                commonApiManager.dismissProgress();
                ToastUtil.show(getContext(), msg);
            }
        });
    }
}

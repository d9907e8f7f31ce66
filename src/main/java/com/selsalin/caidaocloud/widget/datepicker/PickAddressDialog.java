/*
 * Shows a dialog anchored to the bottom of the screen in which a province, then a city, then a
 * district is chosen, with one tab per level. Selecting a tab fetches that level's options through
 * ApplyApiManager, using the parent id kept in mPickResult, and shows them in a list through
 * PickAddressAdapter. Clicking an option writes it into mPickResult, trims the later tabs, then
 * appends a new tab and selects it, which fetches the next level. A district click hands the
 * result to OnConfirmListener and dismisses the dialog. mPickResult is the state all these steps
 * share, and it is saved and restored with the fragment.
 */
package com.selsalin.caidaocloud.widget.datepicker;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.OptionItemModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.ApplyApiManager;
import com.selsalin.caidaocloud.widget.datepicker.adapters.PickAddressAdapter;
import com.selsalin.caidaocloud.widget.datepicker.data.source.PickCityResult;
import com.google.android.material.tabs.TabLayout;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class PickAddressDialog extends DialogFragment {
    /**
     * Key under which mPickResult is written in onSaveInstanceState and read back in onCreate.
     */
    private static final String BUNDLE_KEY_PICK_RESULT = "BUNDLE_KEY_PICK_RESULT";

    /**
     * Built in onCreateDialog and returned again on later calls, so the content view and its
     * listeners are set up only when this field is still null.
     */
    private Dialog pickAddressDialog;
    private TabLayout mPickTabLayout;
    private PickAddressAdapter mPickAddressAdapter;
    private ApplyApiManager mApplyApiManager;
    /**
     * Selection shared by the tab listener, the item click handler and getCityData. It stays null
     * until a result is passed in or restored, or until the first option is clicked.
     */
    private PickCityResult mPickResult;
    /**
     * Made visible when a request starts and hidden when it succeeds or fails.
     */
    private View mPickIndicatorView;

    /**
     * 最终的选项回调
     */
    private OnConfirmListener mConfirmListener;

    /**
     * The listener is called with the finished result just before the dialog dismisses itself.
     */
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        mConfirmListener = onConfirmListener;
    }

    /**
     * The argument bundle is empty; a starting selection is given later through updatePickResult.
     */
    public static PickAddressDialog newInstance() {
        Bundle args = new Bundle();
        PickAddressDialog fragment = new PickAddressDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * From API 28 on, lets the window lay out past the screen limits and into short-edge display
     * cutouts; a null dialog or window is left untouched.
     */
    public static void setDialogAndroidP(Dialog dialog){
        //For Android P
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (dialog != null) {
                if (dialog.getWindow() != null) {
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    dialog.getWindow().setAttributes(lp);
                }
            }
        }
    }

    /**
     * 更新选中的值
     */
    public void updatePickResult(PickCityResult pickCityResult) {
        // The value is stored even before the view exists, so that initView can rebuild the tabs
        // from it when the dialog is created.
        mPickResult = pickCityResult;
        if (mPickTabLayout == null) {
            return;
        }
        // When tabs already exist, they and the listener are removed, so the rebuild below does
        // not trigger a fetch as each tab is added.
        if(mPickTabLayout.getTabCount() > 0) {
            mPickTabLayout.removeAllTabs();
            mPickTabLayout.removeOnTabSelectedListener(mTabListener);
        }

        // A non-empty district id means all three levels are known, so one tab per level is shown;
        // district id "0" is labelled "全部" (all).
        if(!TextUtils.isEmpty(pickCityResult.getDistrictId()) ) {
            mPickTabLayout.addTab(mPickTabLayout.newTab().setText(pickCityResult.getProvinceText()));
            mPickTabLayout.addTab(mPickTabLayout.newTab().setText(pickCityResult.getCityText()));
            mPickTabLayout.addTab(mPickTabLayout.newTab().setText(!pickCityResult.getDistrictId().equals("0")?pickCityResult.getDistrictText():"全部"));

            // After 100 ms the listener is attached and the third tab is selected, which fetches
            // the districts of the stored city.
            mPickTabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPickTabLayout.addOnTabSelectedListener(mTabListener);
                    mPickTabLayout.getTabAt(2).select();
                }
            },100);
        } else {
            // Adding the first tab selects it, which loads the provinces.
            mPickTabLayout.addOnTabSelectedListener(mTabListener);
            mPickTabLayout.addTab(mPickTabLayout.newTab().setText("请选择"));
        }

    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // PickCityResult is written as a Serializable, so a null selection is saved as null and
        // restored as null.
        outState.putSerializable(BUNDLE_KEY_PICK_RESULT, mPickResult);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies the cutout settings to the cached dialog once the activity has been created.
        setDialogAndroidP(pickAddressDialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the host activity's window so that the soft keyboard is kept hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (savedInstanceState != null) {
            // The selection is restored here, before onCreateDialog runs, so that initView
            // rebuilds the tabs from it.
            mPickResult = (PickCityResult) savedInstanceState.getSerializable(BUNDLE_KEY_PICK_RESULT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dp_375)); //宽度全屏，高度固定
        window.setGravity(Gravity.BOTTOM);//底部
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The adapter and the API manager must exist before initView runs, because it binds the
        // adapter and its first tab selection can start a fetch at once.
        if (pickAddressDialog == null) {
            mApplyApiManager = new ApplyApiManager(getContext());
            mPickAddressAdapter = new PickAddressAdapter();

            pickAddressDialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
            pickAddressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pickAddressDialog.setCancelable(true);
            pickAddressDialog.setCanceledOnTouchOutside(true);
            pickAddressDialog.setContentView(initView());
        }

        return pickAddressDialog;
    }

    protected View initView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.picker_layout_address, null);
        mPickTabLayout = view.findViewById(R.id.pick_address_tabLayout);
        RecyclerView recyclerView = view.findViewById(R.id.pick_address_recycler);
        mPickIndicatorView = view.findViewById(R.id.pick_address_indicator);

        //配置查询的地址列表
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mPickAddressAdapter.bindToRecyclerView(recyclerView);
        mPickAddressAdapter.setOnItemClickListener(new PickAddressAdapter.PickAddressListener() {
            @Override
            public void onItemClickListener(int cityType, OptionItemModel optionItem) {
                // cityType is 1 for a province, 2 for a city and 3 for a district, matching the
                // level whose list is shown.
                if (mPickResult == null) {
                    mPickResult = new PickCityResult();
                }
                // Trims the tabs past the clicked level and renames the clicked tab before the
                // result fields are updated.
                updatePickTab(cityType, optionItem);

                if (cityType == 3) { //选择区县，结束
                    // Value "0" is the catch-all option, so its district text is stored empty
                    // while its id is kept.
                    mPickResult.setDistrictText(optionItem.getValue().equals("0")?"":optionItem.getText());
                    mPickResult.setDistrictId(optionItem.getValue());
                    if (mConfirmListener != null) {
                        mConfirmListener.onConfirmPick(mPickResult);
                    }
                    dismiss();
                } else { //继续选择其它选项
                    if (cityType == 1) { //省
                        mPickResult.setProvinceId(optionItem.getValue());
                        mPickResult.setProvinceText(optionItem.getText());
                        //清空下级缓存的数据
                        mPickResult.cleanCityValue();
                    } else { //市
                        mPickResult.setCityText(optionItem.getText());
                        mPickResult.setCityId(optionItem.getValue());
                        //清空下级缓存的数据
                        mPickResult.cleanDistrictValue();
                    }
                    // The new tab lands at index cityType, which is the next level. Selecting it
                    // after 100 ms makes mTabListener fetch that level with the id just stored.
                    // Example: clicking a province (cityType 1) keeps tab 0, adds tab 1 and
                    // queries level 2 with the province id.
                    mPickTabLayout.addTab(mPickTabLayout.newTab().setText("请选择"));
                    mPickTabLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPickTabLayout.getTabAt(cityType).select();
                        }
                    }, 100);
                }
            }
        });

        //Tab的变换，获取网络数据
        mPickTabLayout.setSmoothScrollingEnabled(true);
        // Attached before any tab is added, so the first tab selected below fetches the province
        // list at once.
        mPickTabLayout.addOnTabSelectedListener(mTabListener);

        // A restored or preset result with a district id rebuilds all three tabs; a result without
        // a district id adds no tab here.
        if(mPickResult!=null) {
            if(!TextUtils.isEmpty(mPickResult.getDistrictId()) ) {
                mPickTabLayout.addTab(mPickTabLayout.newTab().setText(mPickResult.getProvinceText()));
                mPickTabLayout.addTab(mPickTabLayout.newTab().setText(mPickResult.getCityText()));
                // District id "-1" or "0" is shown as "全部" (all) instead of a district name.
                mPickTabLayout.addTab(mPickTabLayout.newTab().setText(!mPickResult.getDistrictId().equals("-1") && !mPickResult.getDistrictId().equals("0") ?mPickResult.getDistrictText():"全部"));

                mPickTabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPickTabLayout.addOnTabSelectedListener(mTabListener);
                        mPickTabLayout.getTabAt(2).select();
                    }
                },100);
            }
        }else{
            // With no selection yet, a single "请选择" (please select) tab is added and selected,
            // which loads the provinces; any exception is printed and ignored.
            mPickTabLayout.addTab(mPickTabLayout.newTab().setText("请选择"));
            try {
                mPickTabLayout.getTabAt(0).select();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
       return view;
    }

    /**
     * 切换Tab选项
     */
    private void updatePickTab(int cityType, OptionItemModel optionItem) {
        // Removes every tab at index cityType or later, stepping the index back after each removal
        // because the next tab shifts into the freed slot. Example: with three tabs and cityType
        // 1, index 1 is removed twice, leaving only the province tab.
        if (mPickTabLayout.getTabCount() > cityType) {
            for (int index = 0; index < mPickTabLayout.getTabCount(); index++) {
                //去除超出的最后TAB选项
                if (index > cityType - 1) {
                    mPickTabLayout.removeTabAt(index);
                    index = index - 1;
                }
            }
        }

        try {
            //更新当前Tab的名称
            if(optionItem!=null) {
                // Tab cityType - 1 is the clicked level; exceptions here or in the adapter update
                // are printed and ignored.
                mPickTabLayout.getTabAt(cityType - 1).setText(optionItem.getText());
            }
            mPickAddressAdapter.updatePickResult(mPickResult, cityType);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Maps the tab position to a level. Position 0 fetches level 1 with parent 0, position 1
     * fetches level 2 with the province id, and position 2 fetches level 3 with the city id; other
     * positions do nothing.
     */
    private TabLayout.OnTabSelectedListener mTabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int index = tab.getPosition();
            if (index == 0) { //获取省
                getCityData(1, 0);
            } else if (index == 1) { //获取省的下级
                // The stored ids are strings and must parse as integers here, since
                // Integer.valueOf throws otherwise.
                String provinceValue = mPickResult.getProvinceId();
                getCityData(2, Integer.valueOf(provinceValue));
            } else if (index == 2) { //获取市的下级
                String cityValue = mPickResult.getCityId();
                getCityData(3, Integer.valueOf(cityValue));
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };


    private void getCityData(final int cityType, int cityId) {
        // The indicator stays visible until one of the callbacks runs.
        mPickIndicatorView.setVisibility(View.VISIBLE);
        mApplyApiManager.queryCityData(cityType, cityId, new HttpCallBack<List<OptionItemModel>>() {
            @Override
            public void onSuccessful(List<OptionItemModel> dataList) {
                mPickIndicatorView.setVisibility(View.GONE);
                // The list is replaced with the new options, and then the adapter gets the current
                // result and level.
                mPickAddressAdapter.setNewData(dataList);
                mPickAddressAdapter.updatePickResult(mPickResult, cityType);
            }

            @Override
            public void onError(String message) {
                // On failure the error is logged and the previous list stays in place.
                LogUtils.e(message);
                mPickIndicatorView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Receives the shared mPickResult instance itself, not a copy, once a district option is
     * clicked.
     */
    public interface OnConfirmListener {
        void onConfirmPick(PickCityResult resultPick);
    }
}

/*
 * Shows the user's growth record items in a RecyclerView, filtered by year and by record type, and
 * opens a linked web page from the title bar's right icon. Each filter header opens a popup. The
 * year popup is built locally, while the type popup opens only after the type list has been
 * fetched from the server. Picking an option stores curYear or curType and reloads the whole list
 * with both values. While a popup is showing, its header is marked selected, and dismissing the
 * popup clears that state. The link page's token is read from the login response JSON saved in
 * preferences.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.MyRecordAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.constant.PreferencesConstant;
import com.selsalin.caidaocloud.enity.RecordItemModel;
import com.selsalin.caidaocloud.enity.policy.TextItemModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.LoginApiManager;
import com.selsalin.caidaocloud.util.ObjectUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.AdvanceWebActivity;
import com.selsalin.caidaocloud.widget.FilterTypePop;
import com.selsalin.caidaocloud.widget.FilterYearPop;
import com.renvitix.ad.base.helper.PreferencesHelper;

import java.util.Calendar;
import java.util.List;

/**
 * 员工成长档案
 */
public class MyRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The token is appended straight onto this query string; if no token is stored, string
     * concatenation appends the text "null".
     */
    private static final String RECORD_LINK_URL = "mobile/v17/dist/static/html/growthRecord/index.html?token_id=";

    private RecyclerView mRecyclerView;
    private View mViewFilterTime, mViewFilterType;
    private TextView mTextViewTime, mTextViewType;
    private ImageView mArrowTime, mArrowType;

    private MyRecordAdapter mRecordAdapter;
    private FilterYearPop mFilterYearPop;
    private FilterTypePop mFilterTypePop;
    private LoginApiManager mApiManager;
    /**
     * Current filter values. Both start at 0, which the loader treats as all years and all types.
     * Every reload reads them, and they are used to preselect the matching popup entry.
     */
    private int curYear, curType;

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_my_record;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.my_label_grow_record));
        setRightAreaImageIcon(R.drawable.icon_record_link);
        setRightAreaClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read at click time, so the login response stored at that moment is
                // the one used.
                String token_2 = getToken_2(getContext());
                String url = RetrofitManager.BASE_URL
                        + MyRecordActivity.RECORD_LINK_URL
                        + token_2;
                ActivityHelper.startActivity(getContext(), AdvanceWebActivity.newIntent(getContext(), url));
            }
        });

        mRecyclerView = findViewById(R.id.my_record_recyclerView);

        mViewFilterTime = findViewById(R.id.my_record_filter_time);
        mViewFilterType = findViewById(R.id.my_record_filter_type);

        mTextViewTime = findViewById(R.id.my_filter_time_label);
        mTextViewType = findViewById(R.id.my_filter_type_label);
        mArrowTime = findViewById(R.id.my_filter_time_arrow);
        mArrowType = findViewById(R.id.my_filter_type_arrow);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecordAdapter = new MyRecordAdapter();
        mRecyclerView.setAdapter(mRecordAdapter);

        // Created here so the first load below has it; both loaders also create it lazily if it is
        // null.
        mApiManager = new LoginApiManager(getContext());

        mViewFilterType.setOnClickListener(this);
        mViewFilterTime.setOnClickListener(this);

        // The first load uses year 0 and type 0 and shows no progress dialog; later filter reloads
        // pass true.
        loadRecordInfoList(curYear, curType, false);
        configFilterCondition(mArrowTime);
        configFilterCondition(mArrowType);
    }

    /**
     * Tints the down-arrow icon with a state list: theme colour when the view is selected, the
     * normal text colour otherwise.
     */
    private void configFilterCondition(ImageView view) {
        Drawable arrowSelector = getResources().getDrawable(R.drawable.icon_arrow_down_black);
        int selected = getResources().getColor(R.color.app_theme);
        int normal = getResources().getColor(R.color.text_33);
        // A ColorStateList uses the first state set that matches. The empty set matches every
        // state, so it has to stay last or it would override the selected colour.
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected},
                new int[]{-android.R.attr.state_selected},
                new int[]{}}, new int[]{selected, normal, normal});
        DrawableCompat.setTintList(arrowSelector, colorStateList);
        view.setImageDrawable(arrowSelector);
    }

    /**
     * Passed to the year popup as the reference year, separately from the chosen filter in
     * curYear.
     */
    private int getCurYear() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        return year;
    }

    /**
     * Returns the "token_id" field of the stored login response. It returns null when nothing is
     * stored, when parsing throws (the exception is swallowed), or when the field is absent.
     */
    public String getToken_2(Context context) {
        String json = PreferencesHelper.getString(context, PreferencesConstant.KEY_LOGINED_RESPONSE, null);
        JSONObject _2Json = null;
        if (!ObjectUtil.isEmpty(json)) {
            try {
                _2Json = JSON.parseObject(json);
            } catch (Exception e) {
            }
        }
        return _2Json != null ? _2Json.getString("token_id") : null;
    }


    /**
     * The popup and its listeners are built only on the first call and reused afterwards. Each
     * call passes the current calendar year and curYear again, so the popup reopens with the
     * previous choice.
     */
    private void showFilterYearPop() {
        if (mFilterYearPop == null) {
            mFilterYearPop = new FilterYearPop(this, Gravity.TOP);
            mFilterYearPop.setOnFilterYearListener(new FilterYearPop.FilterYearListener() {
                @Override
                public void onFilterType(int year) {
                    curYear = year;
                    // A year of 0 shows the "all time" label; any other year is shown as the
                    // number followed by the year suffix string, for example 2021 plus the suffix.
                    mTextViewTime.setText(curYear == 0 ? getResources().getString(R.string.my_record_all_time)
                            : year + getResources().getString(R.string.common_label_year));
                    // Filter-driven reloads pass true, so a progress dialog covers the request.
                    loadRecordInfoList(curYear, curType, true);
                }
            });
            mFilterYearPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mViewFilterTime.setSelected(false);
                }
            });
        }
        // 设置选中的日期
        mFilterYearPop.setCurYear(getCurYear(), curYear);
        // This check keeps a second tap from showing a popup that is already open, or from setting
        // the selected state twice.
        if (!mFilterYearPop.isShowing()) {
            mViewFilterTime.setSelected(true);
            mFilterYearPop.show(mViewFilterTime, mArrowTime);
        }
    }

    /**
     * Called only after the type list has been fetched, so the popup always receives the latest
     * list. The popup object itself is created once.
     */
    private void showFilterTypePop(List<TextItemModel> typeItemModels) {
        if (mFilterTypePop == null) {
            mFilterTypePop = new FilterTypePop(this, Gravity.TOP);

            mFilterTypePop.setOnFilterTypeListener(new FilterTypePop.FilterTypeListener() {
                @Override
                public void onFilterType(String name, String code) {
                    try {
                        // Type codes arrive as strings. "3" becomes 3, while a non-numeric code
                        // such as "x" falls back to 0, which means all types.
                        curType = Integer.parseInt(code);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        curType = 0;
                    }
                    mTextViewType.setText(name);
                    loadRecordInfoList(curYear, curType, true);
                }
            });
            mFilterTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mViewFilterType.setSelected(false);
                }
            });
        }

        // The current type is converted back to a string so the popup can preselect the entry
        // whose code matches it.
        mFilterTypePop.setTypeListData(typeItemModels, String.valueOf(curType));
        if (!mFilterTypePop.isShowing()) {
            mViewFilterType.setSelected(true);
            mFilterTypePop.show(mViewFilterType, mArrowType);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_record_filter_time://选择年份
                showFilterYearPop();
                break;
            case R.id.my_record_filter_type://选择类型
                // Tapping the type header does not open a popup directly; it first fetches the
                // type list. If that request fails, no popup opens and no message is shown.
                getRecordTypeList();
                break;
        }
    }

    /**
     * 获取所有档案记录信息
     *
     * @param year 选择的年份，0：代表全部；2018：查询2018年的档案记录
     * @param type 选择的档案类型；0：全部类型；其他值：查询对应档案类型的数据
     */
    private void loadRecordInfoList(int year, int type, boolean showDialog) {
        // Lazily recreated if it is null, matching getRecordTypeList, so either loader can run
        // first.
        if (mApiManager == null) {
            mApiManager = new LoginApiManager(getContext());
        }
        if (showDialog) {
            mApiManager.showProgress();
        }
        // There is no paging here: each successful response replaces all adapter data.
        // dismissProgress is also called on the first load, which showed no dialog.
        mApiManager.getRecordInfoList(year, type, new HttpCallBack<List<RecordItemModel>>() {
            @Override
            public void onSuccessful(List<RecordItemModel> response) {
                mApiManager.dismissProgress();
                mRecordAdapter.setNewData(response);
            }

            @Override
            public void onError(String error) {
                mApiManager.dismissProgress();
                ToastUtil.show(getContext(), error);
            }
        });
    }

    /**
     * 获取档案类型
     */
    private void getRecordTypeList() {
        if (mApiManager == null) {
            mApiManager = new LoginApiManager(getContext());
        }
        mApiManager.showProgress();
        // The progress dialog stays up until either callback runs, and both callbacks dismiss it.
        mApiManager.getRecordType(new HttpCallBack<List<TextItemModel>>() {
            @Override
            public void onSuccessful(List<TextItemModel> response) {
                mApiManager.dismissProgress();
                showFilterTypePop(response);
            }

            @Override
            public void onError(String error) {
                // On failure the dialog is dismissed and nothing else happens.
                mApiManager.dismissProgress();
            }
        });
    }
}

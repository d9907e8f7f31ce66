/*
 * Runs a bonus calculator. It reads the bonus info, manager mode, a count id and an optional year
 * and month from the intent. Manager mode shows shop sales and shop count; otherwise person sales,
 * person count and shop sales are used. Inputs are pre-filled from the bonus info, and any edit
 * resets the result and re-checks which fields are filled before the button can send the values to
 * the server. The returned text, or "?", is shown as the result.
 */
package com.selsalin.caidaocloud.ui.activity.bonus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.BonusAssistant;
import com.selsalin.caidaocloud.enity.BonusInfo;
import com.selsalin.caidaocloud.enity.BonusManager;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.BonusApiManager;
import com.selsalin.caidaocloud.util.ToastUtil;

import java.math.BigDecimal;

/**
 * <p>描述：奖金计算器</p>
 */
public class BonusCountActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Manager mode reads only the two shop fields; otherwise both person fields and shop sales are
     * read, and shop count is ignored.
     */
    private EditText mEditPersonSales, mEditPersonCount, mEditShopSales, mEditShopCount;
    private TextView mTextPurpose;
    private Button mButtonCount;

    /**
     * These keys pair the extras written in newIntent with the ones read in beforeInitView.
     */
    private static final String BUNDLE_BONUS_INFO = "BUNDLE_BONUS_INFO";
    private static final String BUNDLE_TYPE_IS_MANAGER = "BUNDLE_TYPE_IS_MANAGER";
    private static final String BUNDLE_COUNT_ID = "BUNDLE_COUNT_ID";
    private static final String BUNDLE_BONUS_YEAR = "BUNDLE_BONUS_YEAR";
    private static final String BUNDLE_BONUS_MONTH = "BUNDLE_BONUS_MONTH";

    /**
     * Defaults to false when the extra is missing, which selects the person layout.
     */
    private boolean isManager;

    /**
     * The shorter overloads leave countId, year and month unset, so getStringExtra later returns
     * null for them.
     */
    public static Intent newIntent(Context context, BonusInfo bonusInfo, boolean isManager) {
        Intent intent = new Intent();
        intent.setClass(context, BonusCountActivity.class);
        intent.putExtra(BUNDLE_BONUS_INFO, bonusInfo);
        intent.putExtra(BUNDLE_TYPE_IS_MANAGER, isManager);
        return intent;
    }

    public static Intent newIntent(Context context, BonusInfo bonusInfo, boolean isManager, String countId) {
        Intent intent = new Intent();
        intent.setClass(context, BonusCountActivity.class);
        intent.putExtra(BUNDLE_BONUS_INFO, bonusInfo);
        intent.putExtra(BUNDLE_TYPE_IS_MANAGER, isManager);
        intent.putExtra(BUNDLE_COUNT_ID, countId);
        return intent;
    }

    public static Intent newIntent(Context context, BonusInfo bonusInfo, boolean isManager, String countId, String year, String month) {
        Intent intent = new Intent();
        intent.setClass(context, BonusCountActivity.class);
        intent.putExtra(BUNDLE_BONUS_INFO, bonusInfo);
        intent.putExtra(BUNDLE_TYPE_IS_MANAGER, isManager);
        intent.putExtra(BUNDLE_COUNT_ID, countId);
        intent.putExtra(BUNDLE_BONUS_YEAR, year);
        intent.putExtra(BUNDLE_BONUS_MONTH, month);
        return intent;
    }

    private BonusInfo bonusInfo;

    private String countId, year, month;

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Read once before the views are built; initView depends on isManager and bonusInfo
            // being set here.
            bonusInfo = (BonusInfo) intent.getSerializableExtra(BUNDLE_BONUS_INFO);
            isManager = intent.getBooleanExtra(BUNDLE_TYPE_IS_MANAGER, false);
            countId = intent.getStringExtra(BUNDLE_COUNT_ID);
            year = intent.getStringExtra(BUNDLE_BONUS_YEAR);
            month = intent.getStringExtra(BUNDLE_BONUS_MONTH);
        }
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_bonus_count;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.bonus_label_count));
        mEditPersonSales = (EditText) getViewById(R.id.bonus_count_person_sales);
        mEditPersonCount = (EditText) getViewById(R.id.bonus_count_person_sales_count);
        mEditShopSales = (EditText) getViewById(R.id.bonus_count_shop_sales);
        mEditShopCount = (EditText) getViewById(R.id.bonus_count_shop_sales_count);
        mTextPurpose = (TextView) getViewById(R.id.bonus_count_purpose);
        mButtonCount = (Button) getViewById(R.id.bonus_count_purpose_action);
        // The watchers are attached before bindBonusCountView fills the fields. Each pre-filled
        // value therefore fires them, resetting the result to "?" and updating the button state.
        mEditPersonSales.addTextChangedListener(this);
        mEditPersonCount.addTextChangedListener(this);
        mEditShopSales.addTextChangedListener(this);
        mEditShopCount.addTextChangedListener(this);
        mButtonCount.setOnClickListener(this);
        toggleViewLayout();
        bindBonusCountView();
    }

    /**
     * Manager mode reveals the shop count row; otherwise the two person rows are revealed. The
     * rows not named here keep whatever visibility the layout gives them.
     */
    private void toggleViewLayout() {
        if (isManager) {
            getViewById(R.id.shop_count_layout).setVisibility(View.VISIBLE);
        } else {
            View personSales = getViewById(R.id.person_sales_layout);
            View personCount = getViewById(R.id.person_count_layout);
            personSales.setVisibility(View.VISIBLE);
            personCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pre-fills inputs from the bonus info. Sales values are scaled by 10000 and trimmed to plain
     * text: 1.25 becomes 12500.00, which prints as "12500". If the manager or assistant part is
     * null, the fields stay empty.
     */
    private void bindBonusCountView() {
        if (isManager) {
            BonusManager manager = bonusInfo.getManager();
            if (manager == null) {
                return;
            }
            BigDecimal salesY = manager.getSjyj().multiply(new BigDecimal(10000));
            BigDecimal salesC = manager.getSjbs();
            // intValue drops any fraction, so 3.7 is shown as 3.
            mEditShopCount.setText(String.valueOf(salesC.intValue()));
            mEditShopSales.setText(salesY.stripTrailingZeros().toPlainString());
        } else {
            BonusAssistant assistant = bonusInfo.getAssistant();
            if (assistant == null) {
                return;
            }
            BigDecimal countC = assistant.getGrsjbs();
            BigDecimal salesY = assistant.getGrsjyj().multiply(new BigDecimal(10000));
            BigDecimal shopY = assistant.getDpsjyj().multiply(new BigDecimal(10000));
            mEditPersonSales.setText(salesY.stripTrailingZeros().toPlainString());
            mEditPersonCount.setText(String.valueOf(countC.intValue()));
            mEditShopSales.setText(shopY.stripTrailingZeros().toPlainString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit clears the last result, so it is never shown against changed inputs.
        mTextPurpose.setText("?");
    }

    @Override
    public void afterTextChanged(Editable s) {
        // All four fields are re-read on every change, whichever one fired; the Editable argument
        // is not used.
        String personSalesC = mEditPersonCount.getEditableText().toString().trim();
        String personSalesY = mEditPersonSales.getEditableText().toString().trim();
        String shopSalesY = mEditShopSales.getEditableText().toString().trim();
        String shopSalesC = mEditShopCount.getEditableText().toString().trim();
        boolean enabled;
        if (isManager) {
            // Manager mode needs shop count and shop sales. Person mode needs person count, person
            // sales and shop sales, but not shop count.
            enabled = !TextUtils.isEmpty(shopSalesC)
                    && !TextUtils.isEmpty(shopSalesY);
        } else {
            enabled = !TextUtils.isEmpty(personSalesC)
                    && !TextUtils.isEmpty(personSalesY)
                    && !TextUtils.isEmpty(shopSalesY);
        }
        mButtonCount.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        // Only the calculate button is registered with this listener.
        if (v.getId() == R.id.bonus_count_purpose_action) {
            countBonus();
        }
    }

    /**
     * Created lazily on the first calculation and reused after that.
     */
    private BonusApiManager bonusApiManager;

    private void countBonus() {
        if (bonusApiManager == null) {
            bonusApiManager = new BonusApiManager(getContext());
        }
        bonusApiManager.showProgress();
        if (isManager) {
            String salesY = mEditShopSales.getEditableText().toString().trim();
            String salesC = mEditShopCount.getEditableText().toString().trim();
            // Only the shop calculation sends year and month; the person calculation sends
            // neither.
            bonusApiManager.countShopBonus(countId, salesY, salesC, year, month, new HttpCallBack<String>() {
                @Override
                public void onSuccessful(String data) {
                    bonusApiManager.dismissProgress();
                    // An empty response shows "?" rather than a blank result.
                    mTextPurpose.setText(TextUtils.isEmpty(data) ? "?" : data);
                }

                @Override
                public void onError(String errorMessage) {
                    bonusApiManager.dismissProgress();
                    // On failure the result text is left as it was, which is "?" after any edit.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        ToastUtil.show(getContext(), errorMessage);
                    }
                }
            });
        } else {
            String personSalesY = mEditPersonSales.getEditableText().toString().trim();
            String personSalesC = mEditPersonCount.getEditableText().toString().trim();
            String shopSalesY = mEditShopSales.getEditableText().toString().trim();
            bonusApiManager.countPersonBonus(countId, personSalesY, personSalesC, shopSalesY, new HttpCallBack<String>() {
                @Override
                public void onSuccessful(String data) {
                    bonusApiManager.dismissProgress();
                    mTextPurpose.setText(TextUtils.isEmpty(data) ? "?" : data);
                }

                @Override
                public void onError(String errorMessage) {
                    bonusApiManager.dismissProgress();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        ToastUtil.show(getContext(), errorMessage);
                    }
                }
            });
        }
    }
}

/*
 * Base screen that checks a drawn pattern against the stored one through PatternTool and finishes
 * with a result code: RESULT_OK when confirmed, RESULT_CANCELED on back, RESULT_FIRST_USER on
 * forgot password. Subclasses supply the title and may override the result and wrong-limit
 * handlers.
 */
package com.selsalin.caidaocloud.ui.activity.pattern;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.ui.view.pattern.PatternUtils;
import com.selsalin.caidaocloud.ui.view.pattern.PatternView;

import java.util.List;

/**
 * 验证手势密码：与本地保存的图案比较，正确调用 onConfirmed，连续错误 5 次调用 doWrongAction
 */
public abstract class ConfirmPatternActivity extends BaseActivity implements PatternView.OnPatternListener {

    private static final int MAX_WRONG_COUNT = 5;

    protected PatternView mPatternView;
    protected TextView mTipsView;
    /**
     * Wrong attempts since the screen opened or since doWrongAction last reset the count.
     */
    private int mWrongCount;

    /**
     * 标题，返回 null 时用默认标题
     */
    protected abstract String configPatternTitle();

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_pattern_lock;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        String title = configPatternTitle();
        setHeadTitle(TextUtils.isEmpty(title) ? getString(R.string.pl_confirm_pattern) : title);
        mTipsView = getViewById(R.id.pattern_lock_tips);
        mPatternView = getViewById(R.id.pattern_lock_view);
        mTipsView.setText(R.string.pl_draw_pattern);
        mPatternView.setOnPatternListener(this);
        getViewById(R.id.pattern_lock_forgot).setOnClickListener(v -> onForgotPassword());
    }

    @Override
    protected boolean handleBackClickAction() {
        // The header back action and the system back button both go through onCancel, so each
        // finishes with RESULT_CANCELED.
        onCancel();
        return true;
    }

    @Override
    public void onBackPressed() {
        onCancel();
    }

    protected void onConfirmed() {
        setResult(RESULT_OK);
        finish();
    }

    protected void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    protected void onForgotPassword() {
        setResult(RESULT_FIRST_USER);
        finish();
    }

    /**
     * 连续错误次数达到上限
     */
    protected void doWrongAction() {
        // By default this only resets the counter and clears the drawing, so the user can keep
        // trying; subclasses override it to act differently.
        mWrongCount = 0;
        mPatternView.clearPattern();
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<PatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        // The drawing is compared in its simple-string form, the same form SetPatternActivity
        // saves.
        if (PatternTool.isPatternCorrect(getContext(), PatternUtils.patternToSimpleString(pattern))) {
            onConfirmed();
        } else {
            mWrongCount++;
            mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            mTipsView.setText(R.string.pl_wrong_pattern);
            // Example: the fifth wrong drawing brings the count to 5 and calls doWrongAction; with
            // the default handler, the sixth wrong drawing counts as 1 again.
            if (mWrongCount >= MAX_WRONG_COUNT) {
                doWrongAction();
            }
        }
    }
}

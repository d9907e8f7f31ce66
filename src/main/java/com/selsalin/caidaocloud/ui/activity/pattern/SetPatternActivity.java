/*
 * Base screen for setting a pattern in two passes. The first valid drawing is held in mPattern,
 * and a matching second drawing goes to onUpdatePattern, which keeps it and locks input. The
 * subclass then calls postSavePatternRunnable to write it through PatternTool, or resetPattern to
 * start over.
 */
package com.selsalin.caidaocloud.ui.activity.pattern;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.ui.view.pattern.PatternUtils;
import com.selsalin.caidaocloud.ui.view.pattern.PatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置手势密码：绘制两次且一致后交给 onUpdatePattern；子类保存成功后调用 postSavePatternRunnable 存到本地，失败调用 resetPattern 重来
 */
public abstract class SetPatternActivity extends BaseActivity implements PatternView.OnPatternListener {

    private static final int MIN_PATTERN_SIZE = 4;

    protected PatternView mPatternView;
    protected TextView mTipsView;
    /**
     * Null while waiting for the first drawing; holds the first drawing during confirmation and
     * the confirmed drawing after onUpdatePattern.
     */
    private List<PatternView.Cell> mPattern;

    /**
     * 标题，返回 null 时用默认标题
     */
    protected abstract String getCusTitleTips();

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_pattern_lock;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        String title = getCusTitleTips();
        setHeadTitle(TextUtils.isEmpty(title) ? getString(R.string.pl_set_pattern) : title);
        mTipsView = getViewById(R.id.pattern_lock_tips);
        mPatternView = getViewById(R.id.pattern_lock_view);
        // The layout is shared with ConfirmPatternActivity, and its forgot link is hidden here.
        getViewById(R.id.pattern_lock_forgot).setVisibility(View.GONE);
        mPatternView.setOnPatternListener(this);
        resetPattern();
    }

    /**
     * 回到第一次绘制
     */
    protected void resetPattern() {
        mPattern = null;
        mPatternView.clearPattern();
        mPatternView.setInputEnabled(true);
        mTipsView.setText(R.string.pl_draw_pattern);
    }

    /**
     * 两次绘制一致，得到新图案
     */
    protected void onUpdatePattern(List<PatternView.Cell> pattern) {
        mPattern = pattern;
        mPatternView.setInputEnabled(false);
    }

    /**
     * 把已确认的图案保存到本地
     */
    protected void postSavePatternRunnable() {
        // Writes nothing if no pattern was confirmed, for example after resetPattern or a
        // mismatch.
        if (mPattern != null) {
            PatternTool.savePatternCode(getContext(), PatternUtils.patternToSimpleString(mPattern));
        }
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
        // Drawings under four cells are rejected without touching mPattern, so a short drawing
        // during confirmation keeps the first drawing.
        if (pattern.size() < MIN_PATTERN_SIZE) {
            mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            mTipsView.setText(R.string.pl_pattern_too_short);
            return;
        }
        if (mPattern == null) {
            // 第一次绘制，等待确认
            mPattern = new ArrayList<>(pattern);
            mPatternView.clearPattern();
            mTipsView.setText(R.string.pl_draw_pattern_confirm);
        } else if (PatternUtils.patternToSimpleString(mPattern).equals(PatternUtils.patternToSimpleString(pattern))) {
            onUpdatePattern(pattern);
        } else {
            mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            mTipsView.setText(R.string.pl_pattern_mismatch);
            // A mismatch discards the first drawing, so the next valid drawing starts over as a
            // new first drawing.
            mPattern = null;
        }
    }
}

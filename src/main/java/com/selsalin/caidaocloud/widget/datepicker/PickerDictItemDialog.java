/*
 * Shows a bottom-anchored dialog with one scrolling wheel built from a list passed in through
 * fragment arguments, and reports the chosen position and item to a listener when the confirm
 * button is pressed. The static factories pack the list, title and an optional visible-row count
 * into a Bundle. onCreateDialog builds the dialog once, and initView reads the title and row count
 * before initReasonWheel reads the list and binds the adapter. sourceList is shared by the
 * adapter's item text, updateListData and the confirm handler, so every wheel position is looked
 * up in that same list.
 */
package com.selsalin.caidaocloud.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.DictItemModel;
import com.selsalin.caidaocloud.widget.datepicker.adapters.ListWheelAdapter;
import com.selsalin.caidaocloud.widget.datepicker.config.PickerConfig;
import com.selsalin.caidaocloud.widget.datepicker.wheel.OnWheelChangedListener;
import com.selsalin.caidaocloud.widget.datepicker.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class PickerDictItemDialog<T> extends DialogFragment implements View.OnClickListener {
    public static final String BUNDLE_KEY_SOURCE = "BUNDLE_KEY_SOURCE";
    public static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
    /**
     * Key for the visible-row count; when it is absent, initView falls back to 3.
     */
    public static final String BUNDLE_KEY_VISIBLE_ITEM = "BUNDLE_KEY_VISIBLE_ITEM";

    private WheelView mWheelView_reason;

    public interface OnDicItemSelectListener<T> {
        void onDicItemSelect(int position, T selectedItem);
    }

    /**
     * Called from sureClick with the wheel position and the matching sourceList entry; when it is
     * null, confirming only dismisses the dialog.
     */
    public OnDicItemSelectListener onDicItemSelectListener;

    public void setOnDicItemSelectListener(OnDicItemSelectListener onDicItemSelectListener) {
        this.onDicItemSelectListener = onDicItemSelectListener;
    }

    private Dialog reasonPickDialog;

    private ListWheelAdapter<T> mwWheelAdapter;

    protected PickerConfig mPickerConfig;

    protected ArrayList<T> sourceList;

    protected String title;

    private int visibleItems;

    /**
     * Stores a null title, which initView then passes to the title view.
     */
    public static <T> PickerDictItemDialog newInstance(ArrayList<T> source) {
        return newInstance(source, null);
    }

    public static <T> PickerDictItemDialog newInstance(ArrayList<T> source, String title) {
        Bundle bundle = new Bundle();
        // The list goes in as a Serializable, so its items must be serializable for the arguments
        // to survive state saving.
        bundle.putSerializable(BUNDLE_KEY_SOURCE, source);
        bundle.putString(BUNDLE_KEY_TITLE, title);
        PickerDictItemDialog pickerAddressDialog = new PickerDictItemDialog();
        pickerAddressDialog.setArguments(bundle);
        return pickerAddressDialog;
    }

    /**
     * Only this overload stores the row count; the other factories leave the key absent, so the
     * default of 3 applies.
     */
    public static <T> PickerDictItemDialog newInstance(ArrayList<T> source, String title, int visibleItems) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_SOURCE, source);
        bundle.putString(BUNDLE_KEY_TITLE, title);
        bundle.putInt(BUNDLE_KEY_VISIBLE_ITEM, visibleItems);
        PickerDictItemDialog pickerAddressDialog = new PickerDictItemDialog();
        pickerAddressDialog.setArguments(bundle);
        return pickerAddressDialog;
    }

    /**
     * Each instance starts with a default PickerConfig, which initReasonWheel later hands to the
     * adapter.
     */
    public PickerDictItemDialog() {
        initialize(new PickerConfig());
    }


    private void initialize(PickerConfig pickerConfig) {
        this.mPickerConfig = pickerConfig;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on the host activity's window while the picker is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after the dialog exists; setLayout(-1, -1) is MATCH_PARENT in both
        // directions, and the fullscreen layout flags plus a transparent status bar let the window
        // draw behind the status bar with dark status icons.
        Window window = getDialog().getWindow();
        window.setLayout(-1, -1);
        window.setGravity(Gravity.BOTTOM);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.WHITE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setClipToOutline(false);
        window.getAttributes().windowAnimations = R.style.popWindowAnimation;
        // The animation style is written into the attributes object, so it only takes effect once
        // the attributes are set back on the window.
        window.setAttributes(window.getAttributes());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-applies the display-cutout settings whenever the fragment receives an activity
        // result.
        setDialogAndroidP(getDialog());
    }

    public static void setDialogAndroidP(Dialog dialog) {
        // On API 28 and later, lets the dialog window ignore screen limits and extend into a
        // short-edge display cutout; with an older API level, a null dialog or a null window it
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && dialog != null
                && dialog.getWindow() != null) {

            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

            dialog.getWindow().setAttributes(params);
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The Dialog is cached in the field, so repeated onCreateDialog calls return the same
        // instance with its already inflated content.
        if (reasonPickDialog == null) {
            reasonPickDialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
            reasonPickDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            reasonPickDialog.setCancelable(true);
            reasonPickDialog.setCanceledOnTouchOutside(true);
            reasonPickDialog.setContentView(initView());

        }

        return reasonPickDialog;
    }

    protected View initView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.picker_layout_reason, null);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView sure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tv_cycle_setting = (TextView) view.findViewById(R.id.tv_title);
        view.findViewById(R.id.toolbar);
        mWheelView_reason = view.findViewById(R.id.pick_reason);

        // With no arguments the title becomes an empty string and the row count becomes 3.
        title = getArguments() != null ? getArguments().getString(BUNDLE_KEY_TITLE) : "";
        visibleItems = getArguments() != null ? getArguments().getInt(BUNDLE_KEY_VISIBLE_ITEM, 3) : 3;

        tv_cycle_setting.setText(getTitleTips());
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);

        initReasonWheel();

        return view;
    }

    private void initReasonWheel() {
        // The list is reread from the arguments on each call, but the adapter is created only
        // once, from the first non-null list.
        sourceList = getArguments() != null ? (ArrayList<T>) getArguments().getSerializable(BUNDLE_KEY_SOURCE) : null;
        if (mwWheelAdapter == null && sourceList != null) {
            mwWheelAdapter = getItemAdapter();
        }

        mwWheelAdapter.setConfig(mPickerConfig);
        mWheelView_reason.setViewAdapter(mwWheelAdapter);
        mWheelView_reason.setVisibleItems(visibleItems);
        mWheelView_reason.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });

    }

    /**
     * Does nothing until the wheel adapter exists, that is, after the dialog's view has been
     * built. Replacing sourceList keeps the confirm lookup in step with the adapter's new data.
     */
    public void updateListData(List<T> source) {
        if(source!=null&&mwWheelAdapter!=null){
            sourceList = new ArrayList<>(source);
            mwWheelAdapter.updateData(source);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                sureClick();
                break;
        }
    }

    private void sureClick() {
        // The wheel index is used directly as a sourceList index; for example, a wheel resting on
        // position 2 reports sourceList.get(2).
        int currentItem = mWheelView_reason.getCurrentItem();
        if (onDicItemSelectListener != null) {
            onDicItemSelectListener.onDicItemSelect(currentItem, sourceList.get(currentItem));
        }
        dismiss();
    }

    /**
     * Subclasses can override this to render other item types; the default adapter treats every
     * item as a DictItemModel.
     */
    protected ListWheelAdapter getItemAdapter() {
        return new DicItemListWheelAdapter(getContext(), sourceList);
    }

    /**
     * Subclasses can override this to supply a different heading; the default returns the title
     * read from the arguments.
     */
    protected String getTitleTips() {
        return title;
    }

    /**
     * Takes its text from the dialog's sourceList rather than from the list passed to its
     * constructor, so both lists must hold the same entries in the same order. Each row shows the
     * item's getDict_chn_name value.
     */
    private class DicItemListWheelAdapter extends ListWheelAdapter {
        public DicItemListWheelAdapter(Context context, List startDaysList) {
            super(context, startDaysList);
        }

        @Override
        public CharSequence getItemText(int position) {
            return ((DictItemModel) sourceList.get(position)).getDict_chn_name();
        }
    }
}

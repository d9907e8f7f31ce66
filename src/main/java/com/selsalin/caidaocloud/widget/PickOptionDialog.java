/*
 * Shows a bottom-docked dialog listing OptionItemModel rows and, when the confirm view is pressed,
 * reports the selected options' labels and values to a listener. newInstance packs the list, title
 * and preselected values into the arguments, and onCreate reads them back. onCreateDialog then
 * builds the view once and caches the Dialog. The whole selection lives in defaultValue as a
 * comma-separated list of option values. The adapter's row click rewrites it, isPickStatus reads
 * it to show each row's check icon, and parsePickResult maps it back to labels.
 */
package com.selsalin.caidaocloud.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.OptionItemModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PickOptionDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Keys shared by newInstance and onCreate; a value written under one key and read under
     * another comes back null.
     */
    private static final String BUNDLE_KEY_SOURCE = "BUNDLE_KEY_SOURCE";
    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
    private static final String BUNDLE_KET_DEFAULT_VALUE = "BUNDLE_KET_DEFAULT_VALUE";
    private static final String BUNDLE_KEY_IS_MULTIPLE = "BUNDLE_KEY_IS_MULTIPLE";

    private RecyclerView         mOptionRecycler;
    private OnItemOptionPickListener mListener;
    private OptionListAdapter    mOptionAdapter;
    private List<OptionItemModel>     mOptionList;

    /**
     * Built on the first onCreateDialog call and returned on later calls, so initView and
     * configRecyclerView run once per fragment instance.
     */
    private Dialog  optionListDialog;
    /**
     * Current selection as option values joined by commas, e.g. "3,7"; each entry is compared with
     * String.valueOf(model.getValue()).
     */
    private String  defaultValue;
    private String  title;
    /**
     * Chooses between appending and replacing on row taps, and how findPickItemPos scans; false
     * means a tap replaces the selection.
     */
    private boolean isMultiple = false;

    public void setOnItemOptionPickListener(final OnItemOptionPickListener onItemOptionPickListener) {
        this.mListener = onItemOptionPickListener;
    }

    /**
     * Arguments go into a Bundle rather than fields, so the fragment framework restores them when
     * it recreates the dialog; the list must be an ArrayList to be stored as Serializable.
     */
    public static <T> PickOptionDialog newInstance(final ArrayList<OptionItemModel> source, String title, String defaultValue) {

        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_SOURCE, source);
        bundle.putString(BUNDLE_KEY_TITLE, title);
        bundle.putString(BUNDLE_KET_DEFAULT_VALUE, defaultValue);

        PickOptionDialog mDialog = new PickOptionDialog();
        mDialog.setArguments(bundle);

        return mDialog;
    }

    public interface OnItemOptionPickListener {
        /**
         * labelText holds the matched labels joined by commas and values holds the raw selection
         * string, e.g. ("Red,Blue", "1,2").
         */
        void onItemOptionPick(String labelText, String values);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on the host activity's window while the dialog is up.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Bundle args = getArguments();
        if (null != args) {
            title = args.getString(BUNDLE_KEY_TITLE);
            defaultValue = args.getString(BUNDLE_KET_DEFAULT_VALUE);
            // Unchecked cast; with no arguments, title, defaultValue and mOptionList all stay
            // null.
            mOptionList = (List<OptionItemModel>) args.getSerializable(BUNDLE_KEY_SOURCE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing happens here because the dialog window exists only after onCreateDialog: full
        // width, a fixed height from dp_176, docked to the bottom.
        Window win = getDialog().getWindow();
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.dp_176));

        win.setGravity(Gravity.BOTTOM);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (null == optionListDialog) {
            optionListDialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
            optionListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // With back-key and outside-touch cancelling off, only the cancel and confirm views
            // close the dialog.
            optionListDialog.setCancelable(false);
            optionListDialog.setCanceledOnTouchOutside(false);
            optionListDialog.setContentView(initView());
        }
        return optionListDialog;
    }

    /**
     * Runs from onCreateDialog, after onCreate, so title and mOptionList have already been read
     * from the arguments.
     */
    protected View initView() {

        View pickOptionView = LayoutInflater.from(getActivity()).inflate(R.layout.picker_layout_option, null);

        TextView tv_cancel = pickOptionView.findViewById(R.id.tv_cancel);
        TextView tv_sure = pickOptionView.findViewById(R.id.tv_sure);
        TextView tv_title = pickOptionView.findViewById(R.id.tv_title);
        mOptionRecycler = pickOptionView.findViewById(R.id.recycler_list);

        tv_title.setText(!TextUtils.isEmpty(title) ? title : "");
        tv_sure.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        configRecyclerView();

        return pickOptionView;
    }

    private void configRecyclerView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mOptionRecycler.setLayoutManager(layoutManager);

        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.shape_diver_line));

        mOptionRecycler.addItemDecoration(decoration);

        // The adapter shares the dialog's list instance and receives the dialog's isMultiple flag.
        mOptionAdapter = new OptionListAdapter(mOptionList, isMultiple);
        mOptionRecycler.setAdapter(mOptionAdapter);

        // Scrolls so the first preselected option is visible on open; position 0 when nothing
        // matches.
        int pos = findPickItemPos(mOptionList);

        mOptionRecycler.getLayoutManager().scrollToPosition(pos);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                parsePickResult();
                break;
        }
    }

    /**
     * With an empty selection it only logs and leaves the dialog open. Otherwise, for each
     * selected id in order, it appends the text of the first option with that value; ids with no
     * matching option are skipped, so there can be fewer labels than values.
     */
    private void parsePickResult() {

        if (TextUtils.isEmpty(defaultValue)) {
            LogUtils.e("pick default value is empty");
        } else {

            StringBuilder returned = new StringBuilder();
            // Example: defaultValue "2,5" with options 1:"A", 2:"B", 5:"C" builds "B,C,", which is
            // then trimmed to "B,C".
            String[] ids = defaultValue.split(",");
            for (String id : ids) {
                for (OptionItemModel model : mOptionList) {
                    if (String.valueOf(model.getValue()).equals(id)) {
                        returned.append(model.getText()).append(",");
                        break;
                    }
                }
            }

            if (null != mListener) {

                if (!TextUtils.isEmpty(defaultValue)) {
                    // Drops the trailing comma; the values argument is defaultValue unchanged.
                    mListener.onItemOptionPick(returned.length() > 0 ? returned.substring(0, returned.length() - 1) : returned.toString(), defaultValue);
                }
            }
            // Dismisses whether or not a listener is set.
            dismiss();
        }
    }

    /**
     * Matches only the first id in defaultValue. Returns 0 for an empty selection, a null list, or
     * no match. In single mode it returns the first matching index. In multi mode it scans the
     * whole list and keeps the smallest match.
     */
    private int findPickItemPos(List<OptionItemModel> mOptionList) {

        if (TextUtils.isEmpty(defaultValue) || null == mOptionList) {
            return 0;
        }

        String[] ids = defaultValue.split(",");
        // A selection made only of commas, such as ",", splits to an empty array and lands on the
        // final return 0.
        if (ids.length > 0) {

            int pos = 0;

            for (int i = 0; i < mOptionList.size(); i++) {
                if (String.valueOf(mOptionList.get(i).getValue()).equals(ids[0])) {
                    if (isMultiple) {
                        if (pos == 0) {
                            pos = i;
                        }
                        pos = Math.min(pos, i);
                    } else {
                        return i;
                    }
                }
            }

            return pos;

        } else {
            return 0;
        }
    }

    /**
     * Non-static inner class, so row click handlers read and rewrite the enclosing dialog's
     * defaultValue directly.
     */
    class OptionListAdapter extends BaseQuickAdapter<OptionItemModel, BaseViewHolder> {

        /**
         * Shadows the dialog's field; only the two boolean constructors set it, so the others
         * leave it false.
         */
        private boolean isMultiple;


        private OptionListAdapter(List<OptionItemModel> data) {
            super(data);
        }

        private OptionListAdapter(int layoutResId) {
            super(layoutResId);
        }

        private OptionListAdapter(int layoutResId, List<OptionItemModel> data) {
            super(layoutResId, data);
        }

        private OptionListAdapter(boolean isMultiple) {
            this(R.layout.item_recycler_option);

            this.isMultiple = isMultiple;
        }

        private OptionListAdapter(List<OptionItemModel> data, boolean isMultiple) {
            this(R.layout.item_recycler_option, data);

            this.isMultiple = isMultiple;
        }

        /**
         * Binds one row: the title comes from getText, and the check icon is visible when the
         * row's value is in the selection. A new click listener is attached on every bind.
         */
        @Override
        protected void convert(BaseViewHolder helper, OptionItemModel item) {

            helper.setText(R.id.pick_option_item_title, item.getText());
            helper.setVisible(R.id.pick_option_item_icon, isPickStatus(String.valueOf(item.getValue())));

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping a selected row removes its value. An unselected row is appended
                    // after a comma in multi mode or replaces the selection in single mode.
                    if (isPickStatus(String.valueOf(item.getValue()))) {
                        defaultValue = deleteValueByItem(String.valueOf(item.getValue()));
                    } else {
                        if (isMultiple) {
                            defaultValue = defaultValue + "," + item.getValue();
                        } else {
                            defaultValue = String.valueOf(item.getValue());
                        }
                    }
                    // Redraws every row, because changing the selection can also hide the icon on
                    // a previously selected row.
                    notifyDataSetChanged();
                }
            });
        }


        /**
         * Rebuilds the list without any entry equal to value, e.g. "2,5,2" minus "2" gives "5";
         * removing the only entry gives "".
         */
        private String deleteValueByItem(String value) {
            String[] v = defaultValue.split(",");
            StringBuilder another = new StringBuilder();
            for (String s : v) {
                if (!s.equals(value)) {
                    another.append(s).append(",");
                }
            }
            return another.length() > 0 ? another.substring(0, another.length() - 1) : another.toString();
        }

        /**
         * Null or empty selection means nothing is picked. Multi mode checks every entry, single
         * mode only the first, e.g. "4,6" with val "6" is picked only in multi mode.
         */
        private boolean isPickStatus(String val) {

            if (TextUtils.isEmpty(defaultValue)) {
                return false;
            }

            String[] result = defaultValue.split(",");
            if (result.length > 0) {
                if (isMultiple) {
                    for (String re : result) {
                        if (re.equals(val)) {
                            return true;
                        }
                    }
                    return false;
                } else {
                    return val.equals(result[0]);
                }
            } else {
                return false;
            }
        }
    }
}

/*
 * Renders a JSON array of ApplyCusModel rows as a vertical stack of label/value views, with
 * editable inputs for rows flagged isEdit. configView parses content, keeps the parsed models in
 * mCusOptionList and builds one child per row. A row whose key is costItems expands into several
 * cost rows, and a row keyed link1 is handed to LinkHistoryListener instead of being drawn. In
 * edit mode, a tap on an edit row opens an option list (local, or fetched over the network) or a
 * date-time picker. Text watchers and dialog callbacks write the user's choice back into the same
 * models, and getCusModifyData later serialises them. setLinkActivity must be called first,
 * because every dialog and request uses its fragment manager or context.
 */
package com.selsalin.caidaocloud.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.ApplyCusModel;
import com.selsalin.caidaocloud.enity.CusFormConfig;
import com.selsalin.caidaocloud.enity.OptionItemModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.CommonApiManager;
import com.selsalin.caidaocloud.ui.view.person.SpannableTextView;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.selsalin.caidaocloud.util.RegexUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.PickOptionDialog;
import com.selsalin.caidaocloud.widget.datepicker.TimePickerDialog;
import com.selsalin.caidaocloud.widget.datepicker.data.Type;
import com.selsalin.caidaocloud.widget.datepicker.listener.OnDateSetListener;

import java.util.ArrayList;
import java.util.List;

public class ApplyDetailLayout extends LinearLayout {

    /**
     * JSON array text parsed into ApplyCusModel rows by configView; an empty value leaves the
     * layout with no children.
     */
    private String content;
    private int diverLineHeight;
    private int paddingLeft;
    private int paddingTop;

    private AppCompatActivity mLinkActivity;
    /**
     * Controls whether inputs take focus, whether the arrow icon is shown and whether taps open
     * pickers. Rows are still built as edit rows when it is false.
     */
    private boolean isEditMode;
    private static final String KEY_MULTI_ITEM = "costItems";
    private static final String KEY_MULTI_ITEM_NAME = "cost_name";
    private static final String KEY_MULTI_ITEM_SCALE = "proportion_scale";
    private static final String KEY_VALUE = "value";
    private static final String KEY_TEXT = "text";
    private LinkHistoryListener linkListener;
    //记录用户修改后的数据
    private List<ApplyCusModel> mCusOptionList;
    //自定义的apijing请求管理类
    private CommonApiManager mCommonApiManager;
    //日期选择器
    private TimePickerDialog mDialogYearMonthDay;
    //日期选择器当前对应的行
    private ViewGroup mPickItemView;
    /**
     * Row and model the shared time dialog writes to. They are fields because the dialog and its
     * callback are built once and reused, so each show must point them at the row just tapped.
     */
    private ApplyCusModel mPickItemModel;
    private int mPickPosition;

    /**
     * Receives the value of a link1 row, which configView passes on instead of rendering.
     */
    public interface LinkHistoryListener {
        void onLinkHistoryVisible(String applyNo);
    }

    public void setOnLinkHistoryListener(LinkHistoryListener listener){
        linkListener = listener;
    }

    public void setLinkActivity(AppCompatActivity activity){
        mLinkActivity = activity;
    }

    public ApplyDetailLayout(Context context) {
        super(context);
        initView();
    }

    public ApplyDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ApplyDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Converts dp to pixels for the current screen; at density 2.0, 20dp becomes 40px and 5dp
        // becomes 10px, and the int cast truncates any fraction.
        paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20, getResources().getDisplayMetrics());
        paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, getResources().getDisplayMetrics());
        diverLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0.5f, getResources().getDisplayMetrics());
        setOrientation(VERTICAL);
    }

    /**
     * Rebuilds the views but keeps whatever isEditMode was set by an earlier call.
     */
    public void setContent(String content){
        this.content = content;
        configView();
    }

    public void setContent(String content,boolean editMode){
        this.content = content;
        this.isEditMode = editMode;
        configView();
    }

    public String getCusModifyData(){
        // Returns null when no rows were parsed or the array was empty. Otherwise it maps each
        // edit row's config name to its current value, falling back to the config's own value when
        // the model value is empty. For example, an edit row named days with value "" and config
        // value "2" yields {"days":"2"}.
        if(mCusOptionList != null && mCusOptionList.size() > 0){
            JSONObject modifyCusObject = new JSONObject();
            for (ApplyCusModel mItem : mCusOptionList) {
                if(mItem.isEdit() && mItem.getConfig() != null){
                    modifyCusObject.put(mItem.getConfig().getName(),TextUtils.isEmpty(mItem.getValue()) 
                    ? mItem.getConfig().getValue() : mItem.getValue());
                }
            }
            return modifyCusObject.toJSONString();
        }
        return null;
    }

    private boolean isDataCorrect(){
        if(mCusOptionList != null && mCusOptionList.size() > 0){
            for (ApplyCusModel module :
                    mCusOptionList) {
                String reg = module.getConfig().getCustomReg();
                if(module.getConfig().isCustomReg() && !TextUtils.isEmpty(reg)){
                    if(!RegexUtil.isMatch(module.getValue(),reg)){
                        String errMsg = module.getConfig().getCustomErrMsg();
                        if(!TextUtils.isEmpty(errMsg)){
                            ToastUtil.show(getContext(),errMsg);
                        }
                        return  false;
                    }
                }
            }
        }
        return true;
    }

    private void configView() {
        // Old children are cleared first, so each call fully replaces the rows and an empty
        // content leaves the layout blank.
        removeAllViews();
        if(TextUtils.isEmpty(content)){
            return;
        }
        try {
            // Any parse or cast failure lands in the catch below; rows added before the failure
            // stay on screen and later rows are skipped.
            mCusOptionList = JSONArray.parseArray(content, ApplyCusModel.class);
            for (int i =0;i < mCusOptionList.size(); i++){
                ApplyCusModel mCusItemApply = mCusOptionList.get(i);
                String key = mCusItemApply.getText();
                String value = mCusItemApply.getValue();
                // Edit rows are decided by the model's flag, not by isEditMode; a null from
                // getEditModeItemView means the row is left out.
                if(mCusItemApply.isEdit()){
                    View mItemView = getEditModeItemView(mCusItemApply,i);
                    if(mItemView != null){
                        // Copies the loop index into a local so the click listener can capture it.
                        int pos = i;
                        mItemView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(isEditMode){
                                    parseItemClickAction(v,mCusItemApply,pos);
                                }
                            }
                        });
                        addView(mItemView);
                    }

                }else if(!TextUtils.isEmpty(key) && (key.equals(KEY_MULTI_ITEM))){
                    // The value of a costItems row is itself a JSON array; each element becomes
                    // one horizontal row showing cost_name and proportion_scale.
                    JSONArray array = JSONArray.parseArray(value);
                    for (Object obj : array) {
                        JSONObject jsonObject = (JSONObject) obj;
                        LinearLayout linearLayout = getMultiItemView(jsonObject.getString(KEY_MULTI_ITEM_NAME),
                                jsonObject.getString(KEY_MULTI_ITEM_SCALE));
                        addView(linearLayout);
                    }
                }
                else if(!TextUtils.isEmpty(key) && key.equals("link1")){
                    // Not drawn at all; without a listener the link value is dropped.
                    if(linkListener != null){
                        linkListener.onLinkHistoryVisible(value);
                    }
                }else {
                    // A null value would otherwise be passed to the text view, so it is replaced
                    // with an empty string before rendering.
                    if(TextUtils.isEmpty(value)){
                        value = "";
                    }
                    addView(getTextView(key, value));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析点击事件
     * @param view
     * @param itemModule
     * @param position
     */
    private void parseItemClickAction(View view, ApplyCusModel itemModule,int position) {
        // Dispatches on the config type: 3, 4 and 6 open an option picker, 7 and 8 open the
        // date-time picker, and other types do nothing on tap.
        if(itemModule.isEdit()){
            int type = itemModule.getConfig().getType();
            switch (type){
                case 3:
                case 4:
                case 6:
                    CusFormConfig mZiDingYiModel = itemModule.getConfig();
                    if(mZiDingYiModel.isChanged()){
                        // When the config is flagged as changed, options come from its ajax URL;
                        // otherwise the options bundled in the config are used directly.
                        requestAjaxOptionData(mZiDingYiModel.getAjaxUrl(),(ViewGroup) view,itemModule,position);
                    }else{
                        List<OptionItemModel> options = mZiDingYiModel.getOptions();
                        showOptionDialog((ViewGroup) view,(ArrayList<OptionItemModel>) options,itemModule,position);
                    }
                    break;
                case 7:
                case 8:
                    // The stored value must be epoch milliseconds in string form, because it is
                    // parsed to a long to seed the picker.
                    showPickTimeDialog((ViewGroup) view,itemModule,Long.parseLong(itemModule.getValue()),position);
                    break;
            }

        }
    }

    private void showPickTimeDialog(ViewGroup mItemView, ApplyCusModel mItemModel, long praseMillions, int position){
        mPickItemView = mItemView;
        mPickItemModel = mItemModel;
        mPickPosition = position;
        // Built only on the first call, with a 15-minute step; later calls reuse the same dialog
        // and only reset its shown time.
        if(mDialogYearMonthDay == null){
            mDialogYearMonthDay = new TimePickerDialog.Builder()
                    .setType(Type.ALL)
                    .setCallBack(new OnDateSetListener() {
                        @Override
                        public void onDateSet(TimePickerDialog dialog, long millseconds, boolean is24HourView, boolean mValue, int index)
                        {
                            // The EditText for the row is found by the row-index tag set in
                            // getEditView, searching from the window's root view. Both the
                            // milliseconds and the formatted text are stored back into the model.
                            View view = mPickItemView.getRootView().findViewWithTag(mPickPosition);
                            if(view != null && view instanceof EditText){
                                String pickTime = DateFormatUtil.getQuiteTimeFormatDate(millseconds);
                                ((EditText)view).setText(pickTime);
                                mPickItemModel.setValue(String.valueOf(millseconds));
                                mPickItemModel.setValueStr(pickTime);
                            }
                        }
                    })
                    .setMinuteUnit(15)
                    .build();
        }else {
            // A stored value of 0 shows the current time instead of the epoch start.
            mDialogYearMonthDay.resetCurrentTime(praseMillions == 0 ? System.currentTimeMillis() : praseMillions);
        }
        mDialogYearMonthDay.show(mLinkActivity.getSupportFragmentManager(),"year_month_day");        
    }

    /**
     * 加载下拉选项数据
     *
     * @param mItemModel
     */
    private void requestAjaxOptionData(String requestUrl, ViewGroup mItemView,ApplyCusModel mItemModel, int position) {
        // Without an activity there is neither a context for the API manager nor a fragment
        // manager for the dialog, so the tap is ignored.
        if(mLinkActivity == null){
            return;
        }
        if(mCommonApiManager == null){
            mCommonApiManager = new CommonApiManager(mLinkActivity);
        }
        // The progress indicator is dismissed on both success and error. An empty or null result
        // opens no dialog.
        mCommonApiManager.showProgress();
        mCommonApiManager.getAjaxOptionList(requestUrl,new HttpCallBack<List<OptionItemModel>>() {
            @Override
            public void onSuccessful(List<OptionItemModel> data) {
                mCommonApiManager.dismissProgress();
                if(data != null && data.size() > 0){
                    showOptionDialog(mItemView,(ArrayList<OptionItemModel>) data,mItemModel,position);
                }
            }

            @Override
            public void onError(String msg) {
                mCommonApiManager.dismissProgress();
            }
        });
    }

    private void showOptionDialog(ViewGroup mItemView, ArrayList<OptionItemModel> mOptionData,ApplyCusModel mItemModel, int position) {
        String title = mItemModel.getText();
        String selectValue = mItemModel.getValue();
        // The dialog title prefixes the row's text with the Chinese word for "select", and the
        // current value id is passed so the existing choice can be preselected.
        final PickOptionDialog optionListDialog = PickOptionDialog.newInstance(mOptionData,"选择" + title,selectValue);
        optionListDialog.setOnItemOptionPickListener(new PickOptionDialog.OnItemOptionPickListener() {
            @Override
            public void onItemOptionPick(String valueStr, String valueId) {
                // Updates the on-screen text through the row-index tag. Then, only if the model is
                // still found in mCusOptionList, it stores the picked id as value and the shown
                // text as valueStr.
                View view = mItemView.getRootView().findViewWithTag(position);
                if(view != null && view instanceof EditText){
                    ((EditText)view).setText(valueStr);
                }
                int indexOfKey = mCusOptionList.indexOf(mItemModel);
                if(indexOfKey != -1){
                    mItemModel.setValue(valueId);
                    mItemModel.setValueStr(valueStr);
                }
            }
        });
        optionListDialog.show(mLinkActivity.getSupportFragmentManager(),"showOptionList");
    }

    private LinearLayout getMultiItemView(String keyName,String keyScale){
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        TextView tvMultiKey = getTextView(keyName,"");
        // The scale text is formatted into a string resource and right-aligned across the rest of
        // the row, with the cost name on the left.
        TextView tvMultiScale = getTextViewNoPoint("", String.format(getResources().getString(R.string.apply_label_proportion_scale),keyScale));
        tvMultiScale.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        tvMultiScale.setGravity(Gravity.RIGHT);
        linearLayout.addView(tvMultiKey);
        linearLayout.addView(tvMultiScale);
        return linearLayout;
    }

    /**
     * 生产编辑模式的内容子控件
     * @param mItemModel
     * @param i
     * @return
     */
    private View getEditModeItemView(ApplyCusModel mItemModel,int i) {
        // Rows without a config are shown as plain key/value text. Rows with a config but an empty
        // value produce no child, so the method returns null and the row is skipped.
        if(mItemModel.getConfig() != null){
            String title = mItemModel.getText();
            int type = mItemModel.getConfig().getType();
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setDividerDrawable(getResources().getDrawable(R.drawable.shape_diver_line_margin_15));
            linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_END);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams mLinearLayoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                            ,LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(mLinearLayoutParams);

            LinearLayout linearLayout1 = new LinearLayout(getContext());
            linearLayout1.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout1.setLayoutParams(mLinearLayoutParams);
            View childView = null;
            if(!TextUtils.isEmpty(mItemModel.getValue())){
                int maxLines;
                boolean  editable;
                // Types 2, 9 and anything above 9 get unlimited lines, and every other type gets
                // one line. For example, type 3 gives 1 and type 10 gives -1.
                if(type != 2 && type != 9 && type <= 9 ){
                    maxLines = 1;
                }else {
                    maxLines = -1;
                }
                // Only types 1, 2 and 5 are typed into; the other types are filled in by the
                // pickers through the tag lookup.
                editable = type == 1 || type == 2 || type == 5;
                final EditText editText = getEditView(maxLines, type, editable,
                        mItemModel.getValueStr(),i);
                childView = editText;
                final View finalChildView = childView;
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // For the typed types, each edit trims the input and stores it in the
                        // model. If a custom regex is enabled and does not match, the model keeps
                        // its previous value and the error message is toasted when one is set.
                        if(type == 5
                                || type == 1
                                || type == 2){
                            String userInPutData = ((EditText)finalChildView).getEditableText().toString().trim();
                            String mReg = mItemModel.getConfig().getCustomReg();
                            String mErrMsg = mItemModel.getConfig().getCustomErrMsg();
                            if (mItemModel.getConfig().isCustomReg()) {
                                if(RegexUtil.isMatch(userInPutData,mReg)){
                                    mItemModel.setValue(userInPutData);
                                }else if(!TextUtils.isEmpty(mErrMsg)){
                                    ToastUtil.show(getContext(),mErrMsg);
                                }
                            }else{
                                mItemModel.setValue(userInPutData);
                            }

                        }
                    }
                });
            }
            if(childView != null){
                // The first line shows the title on its own at 16sp; the inline title with a colon
                // is added for every type except 1, 2, 5 and 9.
                linearLayout.addView(getTextTitleView(title,false));
                if(type != 1
                        && type != 2
                        && type != 5
                        && type != 9){
                    linearLayout1.addView(getTextTitleView(title,true));
                }
                linearLayout1.addView(childView);
                // The arrow appears only in edit mode and only for types below 10 other than 9.
                if(type != 9 && type < 10){
                    if(isEditMode){
                        linearLayout1.addView(getImageArrow());
                    }
                }
                linearLayout.addView(linearLayout1);
                return linearLayout;
            }
        }else {
            return getTextView(mItemModel.getText(), mItemModel.getValue());
        }
        return null;
    }

    private EditText getEditView(int maxLines,int valueType,boolean valueeditAble,String valueStr,final int keyIndex){
        EditText editText = new EditText(getContext());
        editText.setBackground(null);
        editText.setLayoutParams(new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT,1));
        editText.setPadding(paddingLeft,paddingTop,paddingLeft,paddingTop);
        editText.setSingleLine(false);
        // -1 stands for no limit, so setMaxLines is skipped and the field stays multi-line.
        if(maxLines != -1){
            editText.setMaxLines(maxLines);
        }
        editText.setEllipsize(TextUtils.TruncateAt.END);
        editText.setText(TextUtils.isEmpty(valueStr) ? "" : valueStr);
        if(valueType == 5){
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // A field takes focus only when its type allows typing and the layout is in edit mode;
        // otherwise taps go to the row's click listener.
        editText.setFocusable(valueeditAble && isEditMode);
        editText.setTextColor(getResources().getColor(R.color.text_6f));
        editText.setTextSize(14);
        // The row index is stored as an Integer tag so dialog callbacks can find this field later
        // with findViewWithTag.
        editText.setTag(keyIndex);
        return editText;
    }

    private ImageView getImageArrow(){
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_right));
        // A freshly created ImageView normally has no layout params yet, so the else branch
        // creates wrapped-size params with the same side margins.
        LinearLayout.LayoutParams mLayoutParams = (LayoutParams)imageView.getLayoutParams();
        if(mLayoutParams != null){
            mLayoutParams.setMargins(paddingLeft,0,paddingLeft,0);
        }else{
            mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            mLayoutParams.setMargins(paddingLeft,0,paddingLeft,0);
        }
        imageView.setLayoutParams(mLayoutParams);
        return imageView;
    }

    private TextView getTextTitleView(String text,boolean editMode){
        TextView mTextView = new TextView(getContext());
        // The inline form ends with a full-width colon and uses smaller 14sp grey text; the
        // heading form is 16sp darker text.
        mTextView.setText(editMode ? text + "：" : text);
        mTextView.setTextColor(getResources().getColor(editMode ? R.color.text_6f : R.color.text_33));
        mTextView.setPadding(paddingLeft,paddingTop,0,paddingTop);
        mTextView.setTextSize(editMode ? 14 : 16);
        return mTextView;
    }

    private TextView getTextView(String key, String value){
        // Passes true as the second SpannableTextView argument; getTextViewNoPoint is otherwise
        // identical but passes false.
        SpannableTextView mSpannableTextView = new SpannableTextView(getContext(),true);
        mSpannableTextView.setContent(key, value);
        mSpannableTextView.setPadding(paddingLeft,paddingTop,paddingLeft,paddingTop);
        mSpannableTextView.setTextSize(14);
        return mSpannableTextView;
    }

    private TextView getTextViewNoPoint(String key, String value){
        SpannableTextView mSpannableTextView = new SpannableTextView(getContext(),false);
        mSpannableTextView.setContent(key, value);
        mSpannableTextView.setPadding(paddingLeft,paddingTop,paddingLeft,paddingTop);
        mSpannableTextView.setTextSize(14);
        return mSpannableTextView;
    }

    private View getDiverLine(){
        View view = new View(getContext());
        LinearLayout.LayoutParams mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,diverLineHeight);
        mLayoutParams.setMargins(paddingLeft,0,paddingLeft,0);
        view.setLayoutParams(mLayoutParams);
        view.setBackgroundColor(getResources().getColor(R.color.gray_line));
        return view;
    }
}

/*
 * Collects a name and an introduction for a new chat group, sends the user to
 * IMChooseContactActivity to pick members, and then creates the group through IMApiManager.
 * initView wires the Next button and a watcher that caps the introduction at MAX_COUNT characters.
 * doNextAction checks both fields and stores them in groupName and groupIntroduce. createNewGroup
 * reads those fields once the chooser returns its list to onActivityResult. On success a broadcast
 * tells listeners that a group was added, and the screen closes.
 */
package com.selsalin.caidaocloud.im.activity;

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
import com.selsalin.caidaocloud.im.constant.BroadcastConstant;
import com.selsalin.caidaocloud.im.entity.ContactsModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.IMApiManager;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.renvitix.ad.base.helper.ActivityHelper;

import java.util.List;

public class IMAddGroupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Builds an explicit intent for this screen; the caller starts it and no extras are needed.
     */
    public static Intent newIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.setClass(context, IMAddGroupActivity.class);
        return localIntent;
    }
    private EditText editTextName;
    private EditText editTextIntroduce;
    private TextView textViewCountTips;
    private Button buttonNext;
    /**
     * Set by doNextAction from the trimmed inputs and read by createNewGroup after the chooser
     * returns, so they keep the values from when Next was tapped.
     */
    private String groupName;
    private String groupIntroduce;
    /**
     * Upper bound on introduction length, shown in the counter as e.g. 57/200 and enforced in
     * afterTextChanged.
     */
    private static final int MAX_COUNT = 200;
    private IMApiManager imApiManager;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.im_label_create_group));
        editTextName = getViewById(R.id.im_add_group_name);
        editTextIntroduce = getViewById(R.id.im_add_group_introduce);
        textViewCountTips = getViewById(R.id.im_add_group_countTips);
        buttonNext = getViewById(R.id.im_add_group_next);
        buttonNext.setOnClickListener(this);
        imApiManager = new IMApiManager(this);
        editTextIntroduce.addTextChangedListener(new TextWatcher() {
            private CharSequence tempContent;
            private int selectionStart ;
            private int selectionEnd ;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                tempContent = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter is refreshed on every edit; the setText below runs this watcher
                // again, so the counter settles on the trimmed length.
                int couter = editable.length();
                textViewCountTips.setText(couter+"/"+MAX_COUNT);
                selectionStart = editTextIntroduce.getSelectionStart();
                selectionEnd = editTextIntroduce.getSelectionEnd();

                // Past the limit, this removes the character before the cursor together with any
                // selected range, writes the text back and puts the caret where the removed
                // character was.
                if (tempContent.length() > MAX_COUNT) {
                    // Typing the 201st character at the end leaves the caret at 201 with no
                    // selection, so delete(200, 201) removes just that character and the caret
                    // goes back to 200.
                    editable.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart - 1;
                    editTextIntroduce.setText(editable);
                    editTextIntroduce.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_add_group;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.im_add_group_next:
                doNextAction();
                break;
            default:break;
        }
    }

    private void doNextAction() {
        // Both values are trimmed, so input made only of spaces counts as empty and is rejected
        // below.
        groupName = editTextName.getEditableText().toString().trim();
        groupIntroduce = editTextIntroduce.getEditableText().toString().trim();

        if(TextUtils.isEmpty(groupName)){
            ToastUtil.show(this, getResources().getString(R.string.im_error_group_name_empty));
            return;
        }

        if(TextUtils.isEmpty(groupIntroduce)){
            ToastUtil.show(this, getResources().getString(R.string.im_error_group_sub_empty));
            return;
        }

        // Members are picked only after both checks pass; the reply comes back to onActivityResult
        // under REQUEST_CONTACT_CODE.
        ActivityHelper.startActivityForResult(this, IMChooseContactActivity.newIntent(this), IMChooseContactActivity.REQUEST_CONTACT_CODE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser, another request code, missing data or a missing list all end here
        // without creating a group.
        if(resultCode == RESULT_OK){
            if(requestCode == IMChooseContactActivity.REQUEST_CONTACT_CODE && data != null){
                List<ContactsModel> dataList = (List<ContactsModel>)data.getSerializableExtra(IMChooseContactActivity.BUNDLE_KEY_CHOOSE_CONTACT);
                if(dataList != null){
                    createNewGroup(dataList);
                }
            }
        }
    }

    private void createNewGroup(List<ContactsModel> dataList) {
        // Joins member ids with commas and no trailing separator: ids 3, 7 and 9 give "3,7,9", and
        // an empty list gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < dataList.size();i++){
            builder.append(dataList.get(i).getId());
            if(i != dataList.size() - 1){
                builder.append(",");
            }
        }
        String friendIds = builder.toString();
        // The progress shown here is dismissed in both callbacks below.
        imApiManager.showProgress(getResources().getString(R.string.im_label_create_group_ing));
        imApiManager.createNewGroup(friendIds, groupName, groupIntroduce, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String result) {
                // The broadcast goes out before finish so listeners learn of the new group; on
                // error only the progress is dismissed, and the screen stays open with its inputs.
                setUpdateBroadCast();
                ToastUtil.show(IMAddGroupActivity.this, getResources().getString(R.string.im_label_create_group_success));
                imApiManager.dismissProgress();
                finish();
            }

            @Override
            public void onError(String reason) {
                imApiManager.dismissProgress();
            }
        });
    }

    private void setUpdateBroadCast() {
        Intent itent = new Intent();
        // Receivers must register for this exact action string and read the extra under the key
        // below, whose value is the ADD type's toString().
        itent.setAction("__key_im_chagne_group");
        itent.putExtra("__value_im_chagne_group",
                BroadcastConstant.ChangeGroupType.ADD.toString());
        getContext().sendBroadcast(itent);
    }
}

/*
 * Lets the user send a points red packet either to organisations or to individual friends, with
 * the mode taken from the isOrigin extra. initView reads the extras, then configRecycleView
 * creates both selection lists and binds one adapter to a four-column grid, and
 * configCountTipsContent fills the recipient and total tip and keeps it updated while the amount
 * is typed. Add tiles open the organisation or contact picker for a result, and onActivityResult
 * merges the new picks without duplicates and refreshes the tip. Submit validates the input, joins
 * the recipient ids into a comma string and calls the integral API; on success it opens
 * SendIntegralResultActivity with the sent and remaining amounts and finishes.
 */
package com.selsalin.caidaocloud.ui.activity.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.im.activity.IMChooseContactActivity;
import com.selsalin.caidaocloud.im.adapter.AddOriginAdapter;
import com.selsalin.caidaocloud.im.adapter.IMMemberAdapter;
import com.selsalin.caidaocloud.im.entity.ContactsModel;
import com.selsalin.caidaocloud.im.model.IMMemberModel;
import com.selsalin.caidaocloud.im.model.OrgLinkModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.IntegralApiManager;
import com.selsalin.caidaocloud.ui.activity.ChooseOriginActivity;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.renvitix.ad.base.helper.ActivityHelper;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发红包
 */

public class SendIntegralActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Extra keys read back by handleIntent; newIntent is the way to fill them.
     */
    public static final String BUNDLE_KEY_ORIGIN_ID = "BUNDLE_KEY_ORIGIN_ID";
    public static final String BUNDLE_KEY_IS_ORIGIN = "BUNDLE_KEY_IS_ORIGIN";

    /**
     * Placeholder shown in the tip wherever a count or total is not known yet.
     */
    private static final String POINT_STRING = "...";
    /**
     * 群红包
     */
    private static final int TYPE_ORG = 1;
    /**
     * 个人红包
     */
    private static final int TYPE_PERSON = 2;

    /**
     * Grid that shows the chosen organisations or friends, with add and delete actions coming from
     * the adapter.
     */
    private RecyclerView recyclerView;

    private TextView textViewCountTips;
    private EditText editTextCount;

    private EditText editTextContent;

    private Button buttonSubmit;

    private TextView textViewTipTitle;

    /**
     * 缓存所选择的组织列表对象
     */
    private ArrayList<OrgLinkModel> originList;

    /**
     * 缓存所选择的好友列表对象
     */
    private ArrayList<IMMemberModel> friendsList;

    /**
     * Only the adapter matching isOrigin is created and the other stays null, so any code touching
     * them must branch on isOrigin first.
     */
    private AddOriginAdapter addOriginAdapter;
    private IMMemberAdapter imMemberAdapter;

    /**
     * Created in initView; used both to show and dismiss the progress and to send the packet.
     */
    private IntegralApiManager apiManager;


    /**
     * May be null or empty, in which case no group id is sent; otherwise it must parse as an int
     * when the packet is submitted.
     */
    private String originId;
    private boolean isOrigin;


    public static Intent newIntent(Context context, String originId, boolean isOrigin) {
        Intent intent = new Intent();
        intent.setClass(context, SendIntegralActivity.class);
        intent.putExtra(BUNDLE_KEY_ORIGIN_ID, originId);
        intent.putExtra(BUNDLE_KEY_IS_ORIGIN, isOrigin);
        return intent;
    }

    /**
     * A missing isOrigin extra defaults to false, which means person mode.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        originId = intent.getStringExtra(BUNDLE_KEY_ORIGIN_ID);
        isOrigin = intent.getBooleanExtra(BUNDLE_KEY_IS_ORIGIN, false);

    }

    @Override
    protected int getDefaultStatusColor() {
        return R.color.red_FF3629;
    }


    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_send_integral;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must run first, because the title, the adapter choice and the tip text all branch on
        // isOrigin.
        handleIntent();
       setHeadTitle(isOrigin ? getResources().getString(R.string.integral_label_send_org) : getResources().getString(R.string.integral_label_send_person));

        recyclerView = getViewById(R.id.layout_recycleView);
        textViewCountTips = getViewById(R.id.send_integral_count_tips);
        editTextCount = getViewById(R.id.send_integral_count);
        editTextContent = getViewById(R.id.send_integral_content);
        buttonSubmit = getViewById(R.id.send_integral_submit);
        textViewTipTitle = getViewById(R.id.send_integral_title);

        // configRecycleView has to come before configCountTipsContent, which reads the item count
        // of the adapter created here.
        configRecycleView();
        configCountTipsContent();

        textViewTipTitle.setText(isOrigin ? getResources().getString(R.string.integral_label_org_amount) : getResources().getString(R.string.integral_label_person_amount));

        apiManager = new IntegralApiManager(getContext());

        buttonSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.send_integral_submit:
                sendIntegralAction();
                break;
        }
    }

    /**
     * Checks run in this order: empty amount, no recipients, amount not parsable or zero; only
     * after all pass is the progress shown and the request sent.
     */
    private void sendIntegralAction() {
        String count = editTextCount.getEditableText().toString().trim();
        String content = editTextContent.getEditableText().toString().trim();

        if (TextUtils.isEmpty(count)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.integral_error_packet_empty));
            return;
        }
        // && binds tighter than ||, so this reads as (group mode with no groups) or (person mode
        // with no friends).
        if (isOrigin && originList.size() == 0 || !isOrigin && friendsList.size() == 0) {
            String tips = String.format(getResources().getString(R.string.integral_label_pick_type), isOrigin ? getResources().getString(R.string.integral_label_org) : getResources().getString(R.string.integral_label_person));
            ToastUtil.show(getContext(), tips);
            return;
        }
        // Example: "99999999999" is outside the int range, so parseInt throws and the catch shows
        // the over-limit toast; "0" parses but is rejected just below.
        try {
            int integralCount = Integer.parseInt(count);
            if (integralCount == 0) {
                ToastUtil.show(getContext(), getResources().getString(R.string.integral_error_packet_empty));
                return;
            }

            apiManager.showProgress(getResources().getString(R.string.integral_label_send_action));

            // Arguments in order: group id or null, the message text, type "1" for organisations
            // or "2" for persons, the comma-joined recipient ids, the entered amount, and the
            // callback.
            apiManager.sendRedHat(TextUtils.isEmpty(originId) ? null : Integer.parseInt(originId), content, isOrigin ? String.valueOf(TYPE_ORG) : String.valueOf(TYPE_PERSON), getSendToIdString(), integralCount, new HttpCallBack<String>() {
                @Override
                public void onSuccessful(String data) {
                    apiManager.dismissProgress();
                    if (!TextUtils.isEmpty(data)) {

                        // fastjson's getIntValue returns 0 when a key is missing, so a reply
                        // without these fields behaves like the empty-reply branch.
                        JSONObject jsonObject = JSON.parseObject(data);

                        int sendIntegral = jsonObject.getIntValue("send_integral");

                        int surplusIntegral = jsonObject.getIntValue("surplus_integral");

                        ActivityHelper.startActivity(getContext(), SendIntegralResultActivity.newIntent(getContext(), sendIntegral, surplusIntegral));
                    } else {
                        // With both values zero the result page leaves its tip text untouched,
                        // because it skips formatting when either value is zero.
                        ActivityHelper.startActivity(getContext(), SendIntegralResultActivity.newIntent(getContext(), 0, 0));
                    }

                    // Finishes in both branches, so going back from the result page does not
                    // return to this form.
                    finish();
                }

                @Override
                public void onError(String msg) {
                    apiManager.dismissProgress();
                    LogUtils.e(msg);

                    ToastUtil.show(getContext(), msg);
                }
            });
        } catch (NumberFormatException e) {
            // This catch also covers a non-numeric originId, since Integer.parseInt on it runs
            // while the request arguments are built.
            apiManager.dismissProgress();
            e.printStackTrace();
            ToastUtil.show(getContext(), getResources().getString(R.string.integral_error_over_limit));

        }

    }

    /**
     * 获取红包接收方的id字符串，以逗号分隔
     */
    private String getSendToIdString() {
        // Precondition: the active list is non-empty, which sendIntegralAction checks before
        // calling. Each id is followed by a comma and the last comma is cut off, e.g. ids 12 and
        // 34 build "12,34," and return "12,34".
        StringBuilder sb = new StringBuilder();

        if (isOrigin) {
            for (OrgLinkModel model : originList) {
                sb.append(String.valueOf(model.getOrgid()));
                sb.append(",");
            }
        } else {
            for (IMMemberModel model : friendsList) {
                sb.append(String.valueOf(model.getEmpId()));
                sb.append(",");
            }
        }

        return sb.substring(0, sb.length() - 1);
    }

    /**
     * 配置提示数量信息
     */
    private void configCountTipsContent() {

        // Builds the first tip from the current text; an empty field counts as an amount of 0.
        String count = editTextCount.getEditableText().toString().trim();

        try {
            if (isOrigin) {
                // The recipient count passed in is the adapter's item count minus one.
                textViewCountTips.setText(configTipContent(addOriginAdapter.getItemCount() - 1, !TextUtils.isEmpty(count) ? Integer.parseInt(count) : 0));
            } else {
                textViewCountTips.setText(configTipContent(imMemberAdapter.getItemCount() - 1, !TextUtils.isEmpty(count) ? Integer.parseInt(count) : 0));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtil.show(getContext(), getResources().getString(R.string.integral_error_over_limit));
        }

        // Recomputes the same tip after every edit of the amount field, so the shown total follows
        // the typing.
        editTextCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String count = editTextCount.getEditableText().toString().trim();
                try {
                    if (isOrigin) {
                        textViewCountTips.setText(configTipContent(addOriginAdapter.getItemCount() - 1, !TextUtils.isEmpty(count) ? Integer.parseInt(count) : 0));
                    } else {
                        textViewCountTips.setText(configTipContent(imMemberAdapter.getItemCount() - 1, !TextUtils.isEmpty(count) ? Integer.parseInt(count) : 0));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastUtil.show(getContext(), getResources().getString(R.string.integral_error_over_limit));
                }
            }
        });

    }


    /**
     * 过滤重复对象
     */
    private List<IMMemberModel> filterContactList(List<IMMemberModel> list) {
        // Removes, in place, each incoming contact whose empId already appears in friendsList and
        // returns the same list; e.g. friends 5 and 7 with incoming 7 and 9 leave only 9. At most
        // one match is removed per existing friend.
        if (friendsList == null || friendsList.size() == 0) {
            return list;
        }
        for (int i = 0; i < friendsList.size(); i++) {
            IMMemberModel model = friendsList.get(i);
            for (int j = 0; j < list.size(); j++) {
                IMMemberModel tempModel = list.get(j);
                if (tempModel.getEmpId() == model.getEmpId()) {
                    list.remove(tempModel);
                    break;
                }
            }

        }
        return list;
    }

    /**
     * 过滤重复对象
     */
    private ArrayList<OrgLinkModel> filterOriginList(ArrayList<OrgLinkModel> list) {
        // Same rule for organisations, matched by orgid; the passed list is changed in place.
        if (originList == null || originList.size() == 0) {
            return list;
        }
        for (int i = 0; i < originList.size(); i++) {
            OrgLinkModel model = originList.get(i);
            for (int j = 0; j < list.size(); j++) {
                OrgLinkModel tempModel = list.get(j);
                if (tempModel.getOrgid() == model.getOrgid()) {
                    list.remove(tempModel);
                    break;
                }
            }

        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            // 306 is the request code used when opening IMChooseContactActivity, and 3 below is
            // the code used for ChooseOriginActivity.
            if (requestCode == 306) {
                if (data == null) {
                    return;
                }


                ArrayList<ContactsModel> contactList = (ArrayList<ContactsModel>) data.getSerializableExtra("BUNDLE_KEY_CHOOSE_CONTACT");
                if (contactList != null && !contactList.isEmpty()) {

                    // Picked contacts are converted to member models, de-duplicated against
                    // current friends, appended, and then the adapter and tip are refreshed.
                    List<IMMemberModel> memberList = convertIMMemberList(contactList);

                    List<IMMemberModel> filterList = filterContactList(memberList);


                    // friendsList is the list getSendToIdString reads, so it is updated first and
                    // then handed to the adapter.
                    friendsList.addAll(filterList);

                    imMemberAdapter.UpdateListData(friendsList);

                    configCountTipsContent();
                }

            } else if (requestCode == 3) {
                if (data != null) {
                    ArrayList<OrgLinkModel> selectedList = (ArrayList<OrgLinkModel>) data.getSerializableExtra("BUNDLE_KEY_SELECTED_ORG");
                    ArrayList<OrgLinkModel> resultList = filterOriginList(selectedList);

                    originList.addAll(resultList);

                    addOriginAdapter.UpdateListData(originList);

                    configCountTipsContent();

                }
            }

        }
    }

    /**
     * 配置recycleview及对应的adapter
     */
    private void configRecycleView() {
        // Both lists are created whatever the mode, so the size checks in sendIntegralAction never
        // meet null.
        friendsList = new ArrayList<>();
        originList = new ArrayList<>();

        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(manager);

        if (isOrigin) {
            addOriginAdapter = new AddOriginAdapter(getContext());
            recyclerView.setAdapter(addOriginAdapter);

            addOriginAdapter.UpdateListData(originList);
            addOriginAdapter.setOrgClickListener(new AddOriginAdapter.onOrgModelClickListener() {
                @Override
                public void onAddClick() {
                    ActivityHelper.startActivityForResult(getContext(), ChooseOriginActivity.newIntent(getContext()), 3);
                }

                @Override
                public void onDeleteClick(OrgLinkModel model) {
                    // Removes the item from the adapter and from the list the request reads, then
                    // refreshes the recipient count in the tip.
                    addOriginAdapter.deleteOrgModel(model);
                    originList.remove(model);

                    configCountTipsContent();
                }
            });
        } else {
            imMemberAdapter = new IMMemberAdapter(this, true, true);

            recyclerView.setAdapter(imMemberAdapter);
            imMemberAdapter.UpdateListData(friendsList);

            imMemberAdapter.setOnMemberActionClickListener(new IMMemberAdapter.onMemberActionClick() {
                @Override
                public void onAddClick() {

                    // Current friends are passed to the picker converted to contacts, or null when
                    // there are none.
                    ActivityHelper.startActivityForResult(getContext(), IMChooseContactActivity.newIntent(getContext(), R.color.red_FF3629,
                            getResources().getString(R.string.im_label_my_friend), convertContactList(friendsList)), 306);

                }

                @Override
                public void onDeleteClick(IMMemberModel model) {
                    imMemberAdapter.deleteIMMemberModel(model);
                    friendsList.remove(model);
                    configCountTipsContent();
                }
            });

        }

    }

    /**
     * 配置提示内容
     */
    private CharSequence configTipContent(long targetCount, long perCount) {
        // The format arguments are, in order: recipient count, the unit label (organisation or
        // person), and the total.
        StringBuilder sb = new StringBuilder();

        // With nothing chosen and no amount, both numbers are shown as the placeholder.
        if (targetCount == 0 && perCount == 0) {
            return sb.append(String.format(getString(R.string.integral_label_total_count), POINT_STRING, isOrigin ? getResources().getString(R.string.integral_label_org) : getResources().getString(R.string.integral_label_person), POINT_STRING)).toString();
        }

        // Multiplied as long, so two int-range inputs cannot overflow; e.g. 3 recipients at 20
        // each give 60, while 3 recipients with no amount give 0 and the total shows the
        // placeholder.
        long totalCount = targetCount * perCount;

        String totalCountStr = totalCount != 0 ? (totalCount + "") : POINT_STRING;

        String content = String.format(getString(R.string.integral_label_total_count), String.valueOf(targetCount), isOrigin ? getResources().getString(R.string.integral_label_org) : getResources().getString(R.string.integral_label_person), String.valueOf(totalCountStr));

        // No spans are set; the builder only wraps the formatted text.
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();

        spannableBuilder.append(content);

        return spannableBuilder;
    }

    /**
     * 转换contactsModel格式 为IM 要发送的格式
     */
    private List<IMMemberModel> convertIMMemberList(List<ContactsModel> contactsModels) {

        // Returns null for empty input; onActivityResult calls it only with a non-empty list.
        if (contactsModels == null || contactsModels.size() == 0) {
            return null;
        }
        List<IMMemberModel> result = new ArrayList<>();
        for (int i = 0; i < contactsModels.size(); i++) {
            ContactsModel model = contactsModels.get(i);
            IMMemberModel imMemberModel = new IMMemberModel();
            // The casts expect the contact id to be an Integer and the extra object to be a
            // String, matching what convertContactList stores.
            imMemberModel.setEmpId((Integer) model.getId());
            imMemberModel.setEmpName(model.getName());

            imMemberModel.setImUser((String) model.getExtObj());

            imMemberModel.setPhotoUrl(model.getHeadPath());

            result.add(imMemberModel);

        }

        return result;
    }

    /**
     * 转换IMMemeber  到 联系人格式
     */
    private ArrayList<ContactsModel> convertContactList(List<IMMemberModel> models) {
        if (models == null || models.size() == 0) {
            return null;
        }
        ArrayList<ContactsModel> result = new ArrayList<>();

        for (int i = 0; i < models.size(); i++) {

            IMMemberModel memberModel = models.get(i);
            ContactsModel model = new ContactsModel();
            model.setName(memberModel.getEmpName());

            model.setExtObj(memberModel.getImUser());

            model.setId(memberModel.getEmpId());

            // A member without a photo gets the default round head drawable; otherwise the
            // relative photo path is prefixed with the API base URL.
            if (TextUtils.isEmpty(memberModel.getPhotoUrl())) {
                model.setDarwableId(R.drawable.df_round_head);
            } else {
                model.setHeadPath(RetrofitManager.BASE_URL + memberModel.getPhotoUrl());
            }

            result.add(model);
        }

        return result;
    }
}

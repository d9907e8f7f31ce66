/*
 * Lets the user browse an organization tree level by level and pick organizations, which are
 * returned to the caller. It starts by loading org id 0. Each drill-down pushes the child id onto
 * originList and reloads that level, and Back pops one id and reloads the parent until only the
 * root is left. Organizations already in the passed-in selectedList are removed from every loaded
 * level before display. The header's right button reads cancel or sure(n) from the adapter's
 * selection count, and on tap it returns the adapter's selection and closes.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.im.adapter.OriginAdapter;
import com.selsalin.caidaocloud.im.entity.OrgModel;
import com.selsalin.caidaocloud.im.model.OrgLinkModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.IMApiManager;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.List;

public class ChooseOriginActivity extends BaseActivity {

    public static final int REQUEST_ORG_CODE = 0x000003;
    /**
     * Key under which getResultIntent stores the chosen organizations in the result intent.
     */
    public static final String BUNDLE_KEY_SELECTED_ORG = "BUNDLE_KEY_SELECTED_ORG";
    private static final String BUNDLE_KEY_OEG_ID = "BUNDLE_KEY_OEG_ID";
    /**
     * Key for the already-chosen organizations passed by the two-argument newIntent and read back
     * in handleIntent.
     */
    private static final String BUNDLE_KEY_SELECTED_DATA = "BUNDLE_KEY_SELECTED_DATA";

    private OriginAdapter originAdapter;
    private RecyclerViewEmptySupport recyclerView;
    private IMApiManager imApiManager;

    /**
     * Stack of org ids from the root down to the level on screen. It stays null until the first
     * drill-down, which creates it with root 0 at the bottom.
     */
    private List<Integer> originList;

    /**
     * Null when the activity is started through the one-argument newIntent; doFilterOrgList then
     * filters nothing.
     */
    private ArrayList<OrgLinkModel> selectedList;

    @Override
    public void onBackPressed() {
        // More than one entry means a level below the root is showing. For example, the stack [0,
        // 12, 34] reloads 12 and becomes [0, 12]. A stack of [0] or a null stack closes the
        // activity.
        if (originList != null && originList.size() > 1) {
            int previewsOrgId = originList.get(originList.size() - 2);
            originList.remove(originList.size() - 1);
            loadOrgListInfo(previewsOrgId);
        } else {
            super.onBackPressed();
        }
    }

    public static Intent newIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ChooseOriginActivity.class);
        return intent;
    }

    public static Intent newIntent(Context context, ArrayList<OrgLinkModel> selectedList) {
        Intent intent = new Intent();
        intent.setClass(context, ChooseOriginActivity.class);
        intent.putExtra(BUNDLE_KEY_SELECTED_DATA, selectedList);
        return intent;
    }

    private void handleIntent() {
        Intent intent = getIntent();
        selectedList = (ArrayList<OrgLinkModel>) intent.getSerializableExtra(BUNDLE_KEY_SELECTED_DATA);
    }

    @Override
    protected int getDefaultStatusColor() {
        return R.color.red_F12C20;
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_choose_origin;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must run before the first loadOrgListInfo so that doFilterOrgList already sees
        // selectedList.
        handleIntent();
        setHeadTitle(getResources().getString(R.string.integral_label_org));
        setSureTipsContent(getResources().getString(R.string.common_label_cancel));
        setRightAreaTipsTextSize(16);

        recyclerView = getViewById(R.id.layout_empty_recycleView);
        recyclerView.setEmptyView(getViewById(R.id.layout_recycleView_empty));

        // configRecycleView creates imApiManager, and loadOrgListInfo dereferences it on the next
        // line, so the order matters.
        configRecycleView();
        // 0 is the root id, the same value openSubOrigin puts at the bottom of originList.
        loadOrgListInfo(0);
    }

    private void configRecycleView() {
        imApiManager = new IMApiManager(getContext());

        originAdapter = new OriginAdapter(getContext(), null, false);
        //setup our layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        //attach the layout manager to the recycler view
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(originAdapter);

        originAdapter.setChooseOrgCallBack(new OriginAdapter.OrgChooseCallBack() {
            @Override
            public void onOrgChoose(int orgCount) {
                // For example, three selected organizations turn the label into the sure text
                // followed by (3); zero puts back the cancel text.
                if (orgCount > 0) {
                    setSureTipsContent(getResources().getString(R.string.common_label_sure) + "(" + orgCount + ")");
                } else {
                    setSureTipsContent(getResources().getString(R.string.common_label_cancel));
                }
            }

            @Override
            public void openSubOrigin(int orgId) {
                // The root is pushed first, so Back from the first child level reloads the root
                // instead of closing.
                if (originList == null) {
                    originList = new ArrayList<>();
                    originList.add(0);
                }
                originList.add(orgId);
                loadOrgListInfo(orgId);
            }
        });

        setRightAreaClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<OrgLinkModel> result = originAdapter.getSelectedOrg();
                // With no selection, no result is set before finish(), so the caller receives
                // Android's default canceled result.
                if (result != null && result.size() > 0) {
                    setResult(RESULT_OK, getResultIntent((ArrayList<OrgLinkModel>) result));
                }
                finish();
            }
        });
    }


    private Intent getResultIntent(ArrayList<OrgLinkModel> result) {
        Intent mIntent = new Intent();
        mIntent.putExtra(BUNDLE_KEY_SELECTED_ORG, result);
        return mIntent;
    }

    private void loadOrgListInfo(int orgId) {
        // The progress indicator is dismissed in both callbacks, so it is cleared on success and
        // on error.
        imApiManager.showProgress();
        imApiManager.loadOrgInfo(String.valueOf(orgId), new HttpCallBack<OrgModel>() {
            @Override
            public void onSuccessful(OrgModel orgModel) {
                imApiManager.dismissProgress();
                originAdapter.setOriginModel(doFilterOrgList(orgModel));
            }

            @Override
            public void onError(String message) {
                imApiManager.dismissProgress();
                ToastUtil.show(getContext(), message);
            }
        });
    }

    /**
     * Edits orgModel's suborg list in place and returns the same object. Each child whose orgid
     * equals an orgid in selectedList is dropped, so organizations the caller already holds are
     * not offered again.
     */
    private OrgModel doFilterOrgList(OrgModel orgModel) {
        if (selectedList == null || selectedList.size() == 0) {
            return orgModel;
        }
        if (orgModel.getSuborg() == null || orgModel.getSuborg().size() <= 0) {
            return orgModel;
        }
        for (int i = 0; i < orgModel.getSuborg().size(); i++) {
            OrgLinkModel temp = orgModel.getSuborg().get(i);
            for (int j = 0; j < selectedList.size(); j++) {
                if (selectedList.get(j).getOrgid() == temp.getOrgid()) {
                    // Removing index i shifts the next child into slot i, and i-- makes the loop
                    // examine it. For example, with [A, B, C] and A selected, A is removed and i
                    // goes from -1 back to 0 for B. The break ends the inner scan because the
                    // child is already gone.
                    orgModel.getSuborg().remove(i);
                    i--;
                    break;
                }
            }
        }
        return orgModel;
    }
}

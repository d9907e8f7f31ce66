/*
 * Shows one organization: a summary of its employee count, sub-org count and leader, a horizontal
 * list fed from its org line, and a vertical list of its sub-orgs followed by its members. It can
 * start from an OrgModel passed in the arguments, which is shown directly, or from an org id,
 * which is fetched. A tap on a sub-org or an org-line entry replaces orgId and fetches again with
 * a progress dialog. Every result, whether passed in, pushed by the host through
 * updateOrgModelData or fetched, goes through handleOrgResult, which redraws the summary and both
 * lists.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.EmployModel;
import com.selsalin.caidaocloud.im.entity.OrgModel;
import com.selsalin.caidaocloud.im.model.OrgLinkModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.IMApiManager;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/********************************************
 * 文件名：TeamOrgFragment
 * 描述：我的团队-组织架构
 *******************************************/
public class TeamOrgFragment extends BaseFragment {
    //组织id
    private static final String BUNDLE_KEY_ORG_ID = "BUNDLE_KEY_ORG_ID";
    //组织数据
    private static final String BUNDLE_KEY_ORG_DETAIL = "BUNDLE_KEY_ORG_DETAIL";

    /**
     * Vertical adapter that holds the sub-orgs first and the members after them.
     */
    private TeamOrgAdapter mTeamOrgAdapter;
    private OrgHeadAdapter mOrgHeadAdapter;
    private TextView mTvEmployNum, mTvDepartNum, mTvLeaderName, mTvLeaderPos;
    private ImageView mImageLeaderHead;
    private ImageLoader mImageLoader;
    private TeamMemberAdapter.PickMemberListener mPickListener;

    private IMApiManager imApiManager;
    /**
     * The org to fetch; click handlers overwrite it before each reload.
     */
    private String orgId;
    /**
     * Model passed in through the arguments or updateOrgModelData; when it is present at view
     * setup, no request is made.
     */
    private OrgModel mOrgModel;
    private boolean isPickMode;
    /**
     * The framework recreates fragments through a public no-argument constructor, so state travels
     * in the arguments instead.
     */
    public TeamOrgFragment() {
    }

    public static TeamOrgFragment newInstance(String orgId,boolean isPickMode) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_ORG_ID, orgId);
        args.putBoolean("BUNDLE_KEY_IS_PICK_MODE",isPickMode);
        TeamOrgFragment fragment = new TeamOrgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * putSerializable requires OrgModel to be Serializable; only the model is stored, so orgId
     * stays null for this variant.
     */
    public static TeamOrgFragment newInstance(OrgModel orgModel,boolean isPickMode) {
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_ORG_DETAIL, orgModel);
        args.putBoolean("BUNDLE_KEY_IS_PICK_MODE",isPickMode);
        TeamOrgFragment fragment = new TeamOrgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * handleOrgResult writes to the views, so this call is valid only after initContainerView has
     * looked them up.
     */
    public void updateOrgModelData(OrgModel orgModel) {
        mOrgModel = orgModel;
        handleOrgResult(orgModel);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement PickMemberListener, or this cast throws ClassCastException.
        mPickListener= (TeamMemberAdapter.PickMemberListener) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mPickListener= (TeamMemberAdapter.PickMemberListener) activity;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // initContainerView relies on the pick flag and the preloaded model read here. A bundle
        // made by either factory carries only one of orgId and the model.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            orgId = mBundle.getString(BUNDLE_KEY_ORG_ID);
            mOrgModel = (OrgModel) mBundle.getSerializable(BUNDLE_KEY_ORG_DETAIL);
            isPickMode=mBundle.getBoolean("BUNDLE_KEY_IS_PICK_MODE");
        }
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_team_company;
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        RecyclerView mRecyclerViewOrg = getViewById(R.id.team_org_recyclerView);
        RecyclerView mRecyclerViewHead = getViewById(R.id.team_company_head_org);
        mTvEmployNum = getViewById(R.id.team_company_employNum);
        mTvDepartNum = getViewById(R.id.team_company_departNum);
        mTvLeaderName = getViewById(R.id.team_company_leader_name);
        mTvLeaderPos = getViewById(R.id.team_company_leader_position);
        mImageLeaderHead = getViewById(R.id.team_company_head_image);

        mRecyclerViewOrg.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mTeamOrgAdapter = new TeamOrgAdapter(getContext());
        mTeamOrgAdapter.bindToRecyclerView(mRecyclerViewOrg);
        // The pick listener reaches the adapter only in pick mode, so member rows otherwise open
        // detail screens.
        if(isPickMode){
            mTeamOrgAdapter.setOnPickMemberListener(mPickListener);
        }
        // A tap on a sub-org and a tap on an org-line entry both replace orgId and reload with a
        // progress dialog.
        mTeamOrgAdapter.setOnOrgClickListener(new TeamOrgAdapter.OrgClickListener() {
            @Override
            public void onOrgClick(String orgId) {
                TeamOrgFragment.this.orgId = orgId;
                getOrgInfoData(true);
            }
        });

        mRecyclerViewHead.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mOrgHeadAdapter = new OrgHeadAdapter();
        mOrgHeadAdapter.bindToRecyclerView(mRecyclerViewHead);
        // This layout is shown in the horizontal list when the org line is empty or null.
        mOrgHeadAdapter.setEmptyView(R.layout.item_recycler_view_org_empty);
        mOrgHeadAdapter.setOnOrgClickListener(new OrgHeadAdapter.OrgClickListener() {
            @Override
            public void onOrgClick(String orgId) {
                TeamOrgFragment.this.orgId = orgId;
                getOrgInfoData(true);
            }
        });
        //请求组织架构数据
        if (mOrgModel != null) {
            handleOrgResult(mOrgModel);
        } else {
            getOrgInfoData(false);
        }
    }


    /**
     * 获取组织架构信息
     */
    protected void getOrgInfoData(boolean hasProgress) {
        if (imApiManager == null) {
            imApiManager = new IMApiManager(getContext());
        }
        if (hasProgress) {
            imApiManager.showProgress();
        }
        // dismissProgress runs in both callbacks, even when no progress dialog was shown.
        imApiManager.loadOrgInfo(orgId, new HttpCallBack<OrgModel>() {
            @Override
            public void onSuccessful(OrgModel result) {
                imApiManager.dismissProgress();
                // A response that arrives after the fragment is detached is dropped, because
                // getResources on a detached fragment throws IllegalStateException.
                if (!isAdded()) {
                    return;
                }
                handleOrgResult(result);
            }

            @Override
            public void onError(String error) {
                imApiManager.dismissProgress();
                LogUtils.e(error);
            }
        });
    }

    private void handleOrgResult(OrgModel result) {
        //组织信息
        mTvEmployNum.setText(String.format(mContext.getResources().getString(R.string.team_label_emp_count), getAllEmployNum(result)));
        // A null sub-org list counts as 0.
        mTvDepartNum.setText(String.format(getResources().getString(R.string.team_label_count_org), result.getSuborg() == null ? 0 : result.getSuborg().size()));
        // With leaderEmp, its name, its post and department joined without a separator, and its
        // avatar are shown. Otherwise the orghead name is used, and getOrgLeaderInfo supplies a
        // post prefix for the org name and sets the avatar.
        if (result.getLeaderEmp() != null) {//负责人信息
            EmployModel leaderEmp = result.getLeaderEmp();
            mTvLeaderName.setText(leaderEmp.getChnName());
            mTvLeaderPos.setText(String.format("%s%s", leaderEmp.getPostname(), leaderEmp.getDeptName()));
            if (mImageLoader == null) {
                mImageLoader = ImageLoader.getInstance(getContext());
            }
            mImageLoader.with(getContext()).loadCircleImage(RetrofitManager.BASE_URL + leaderEmp.getPhoto(), mImageLeaderHead);
        } else {
            mTvLeaderName.setText(result.getOrghead());
            mTvLeaderPos.setText(String.format("%s%s", getOrgLeaderInfo(result), result.getOrgname()));
        }
        // Sub-orgs go in first, so the sub-org count label that TeamOrgAdapter puts on position 0
        // lands on the first sub-org row when there is one.
        List<MultiItemEntity> items = new ArrayList<>();
        if (result.getSuborg() != null) {
            items.addAll(result.getSuborg());
        }
        if (result.getEmployees() != null) {
            items.addAll(result.getEmployees());
        }
        // The org name is set before the new data so that member rows bound from this data can
        // fall back to it.
        mTeamOrgAdapter.setOrgName(result.getOrgname());
        mTeamOrgAdapter.setNewData(items);
        mOrgHeadAdapter.setNewData(result.getOrgLine());
    }

    /**
     * Adds each sub-org's orgempnum to the number of direct members. For example, sub-orgs with 4
     * and 6 people plus 3 direct members give 13.
     */
    private int getAllEmployNum(OrgModel orgModel) {
        int childNum = 0;
        if (orgModel.getSuborg() != null && orgModel.getSuborg().size() > 0) {
            for (int i = 0; i < orgModel.getSuborg().size(); i++) {
                OrgLinkModel model = orgModel.getSuborg().get(i);
                childNum += model.getOrgempnum();
            }
        }
        int orgNum = orgModel.getEmployees() == null ? 0 : orgModel.getEmployees().size();
        return childNum + orgNum;
    }

    /**
     * Finds the first direct member whose empName equals orghead, loads that member's avatar, and
     * returns the post name followed by "-". If there is no member list or no match, it loads a
     * null image and returns "". For example, post "Manager" in org "Sales" displays
     * "Manager-Sales".
     */
    private String getOrgLeaderInfo(OrgModel orgModel) {
        if (orgModel.getEmployees() == null) {
            if (mImageLoader == null) {
                mImageLoader = ImageLoader.getInstance(getContext());
            }
            mImageLoader.with(getContext()).loadCircleImage(null, mImageLeaderHead);
            return "";
        }
        List<EmployModel> employs = orgModel.getEmployees();
        for (int i = 0, length = employs.size(); i < length; i++) {
            EmployModel model = employs.get(i);
            if (model.getEmpName().equals(orgModel.getOrghead())) {
                if (mImageLoader == null) {
                    mImageLoader = ImageLoader.getInstance(getContext());
                }
                mImageLoader.with(getContext()).loadCircleImage(RetrofitManager.BASE_URL + model.getPhoto(), mImageLeaderHead);
                return model.getPostname() + "-";
            }
        }
        if (mImageLoader == null) {
            mImageLoader = ImageLoader.getInstance(getContext());
        }
        mImageLoader.with(getContext()).loadCircleImage(null, mImageLeaderHead);
        return "";
    }

}

/*
 * Loads the team list from the server and shows its members in a vertical list, grouped under
 * sticky letter headers, with a side letter bar for jumping to a group. onCreate reads the pick
 * flag from the arguments, and onAttach requires the host to implement both LinkOrgTeamListener
 * and PickMemberListener. initContainerView builds the list, the header decorator and the side
 * bar, then starts the team request. Its success callback stores orgId and fills the adapter. A
 * tap on the link view uses that stored orgId to fetch org details and passes them to the host
 * through onLinkToOrg, so the link does nothing until the first team load has succeeded.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.EmployModel;
import com.selsalin.caidaocloud.im.entity.OrgModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.IMApiManager;
import com.selsalin.caidaocloud.widget.HeadStickDecorator;
import com.renvitix.ad.base.widget.SideBar;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

/********************************************
 * 文件名：TeamMyFragment
 * 描述：我的团队
 *******************************************/
public class TeamMyFragment extends BaseFragment {
    /**
     * Host callback assigned in onAttach and called only after an org info request succeeds.
     */
    private LinkOrgTeamListener mListener;
    private TeamMemberAdapter teamMemberAdapter;
    /**
     * Host pick callback; it reaches the adapter only when pick mode is on.
     */
    private TeamMemberAdapter.PickMemberListener mPickListener;
    /**
     * Created lazily by whichever request runs first and reused by later requests.
     */
    private IMApiManager imApiManager;
    /**
     * Set by handleCompanyOrgId from the team response; while it is empty, the link click does
     * nothing.
     */
    private String orgId;
    private boolean isPickMode;

    /**
     * The flag goes into the arguments bundle so that onCreate can read it back, including when
     * the framework recreates the fragment.
     */
    public static TeamMyFragment newInstance(boolean isPickMode) {
        Bundle args = new Bundle();
        TeamMyFragment fragment = new TeamMyFragment();
        args.putBoolean("BUNDLE_KEY_IS_PICK_MODE", isPickMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isPickMode = getArguments().getBoolean("BUNDLE_KEY_IS_PICK_MODE");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement both interfaces, or these casts throw
        // ClassCastException.
        mListener = (LinkOrgTeamListener) context;
        mPickListener = (TeamMemberAdapter.PickMemberListener) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The Activity-based overload has the same requirement as the Context one.
        mListener = (LinkOrgTeamListener) activity;
        mPickListener = (TeamMemberAdapter.PickMemberListener) activity;
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_team_my;
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        RecyclerView mRecyclerViewTeam = getViewById(R.id.team_my_recyclerView);
        View mLinkTeam = getViewById(R.id.team_my_link_org);
        mRecyclerViewTeam.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        teamMemberAdapter = new TeamMemberAdapter(getContext(), false, isPickMode);
        teamMemberAdapter.bindToRecyclerView(mRecyclerViewTeam);
        if (isPickMode) {
            teamMemberAdapter.setOnPickMemberListener(mPickListener);
        }
        // An item counts as a header when it is the first item whose letter begins with its own
        // first character. For example, with letters A, A, B, positions 0 and 2 are headers.
        mRecyclerViewTeam.addItemDecoration(new HeadStickDecorator(mRecyclerViewTeam, new HeadStickDecorator.StickyHeaderInterface() {
            @Override
            public boolean isHeader(int itemPosition) {
                // An empty letter or a bad position throws inside the try block, and the item is
                // then treated as not a header.
                try {
                    char firstChar = teamMemberAdapter.getItem(itemPosition).getLetter().charAt(0);
                    // The lookup compares against the upper-cased first letter of each item, so
                    // this character has to match that form to mark a header.
                    return itemPosition == getPositionForSection(firstChar);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public int getHeaderLayout(int itemPosition) {
                return R.layout.layout_team_member_stick_head;
            }

            @Override
            public void bindHeaderData(View header, int headerPosition) {
                // Any failure while filling the header is only printed, which leaves the header
                // text unchanged.
                try {
                    TextView headView = header.findViewById(R.id.team_member_letter);
                    headView.setText(teamMemberAdapter.getItem(headerPosition).getLetter());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public int getHeaderPositionForItem(int itemPosition) {
                return itemPosition;
            }

            @Override
            public void onStickHeadViewClick() {
            }
        }));

        SideBar mSideBar = getViewById(R.id.team_my_side_bar);
        mSideBar.setTextView((TextView) getViewById(R.id.contacts_dialog_tip));
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used for the lookup. A result
                // of -1, or any position outside the list, fails the bound check and causes no
                // scroll.
                int defaultPosition = teamMemberAdapter.getPositionForSection(s.toCharArray()[0]);
                if (defaultPosition >= 0 && defaultPosition < teamMemberAdapter.getItemCount()) {
                    mRecyclerViewTeam.scrollToPosition(defaultPosition);
                }
            }
        });
        mLinkTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The org request runs only once a successful team load has set orgId.
                if (mListener != null && !TextUtils.isEmpty(orgId)) {
                    getOrgInfoData();
                }
            }
        });
        //请求组织架构数据
        getTeamInfoData();
    }

    /**
     * Linear scan that returns the index of the first item whose upper-cased letter starts with
     * the given character, or -1 if none does. For example, letters "a" and "B" with section 'A'
     * return 0.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < teamMemberAdapter.getItemCount(); i++) {
            EmployModel item = teamMemberAdapter.getData().get(i);
            int firstChar = item.getLetter().toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取组织架构信息
     */
    protected void getTeamInfoData() {
        if (imApiManager == null) {
            imApiManager = new IMApiManager(getContext());
        }
        imApiManager.loaTeamInfo(new HttpCallBack<OrgModel>() {
            @Override
            public void onSuccessful(OrgModel result) {
                // The org id is stored first so the link click can use it, then the list is
                // refreshed.
                handleCompanyOrgId(result);
                List<EmployModel> members = result.getEmployees();
                teamMemberAdapter.setOrgName(result.getOrgname());
                teamMemberAdapter.setNewData(members);
            }

            @Override
            public void onError(String error) {
                // On error the message is only logged, and the list keeps its previous contents.
                LogUtils.e(error);
            }
        });
    }


    /**
     * 获取组织架构信息
     */
    protected void getOrgInfoData() {
        if (imApiManager == null) {
            imApiManager = new IMApiManager(getContext());
        }
        // The progress shown here is dismissed in both the success and the error callback.
        imApiManager.showProgress();
        imApiManager.loadOrgInfo(orgId, new HttpCallBack<OrgModel>() {
            @Override
            public void onSuccessful(OrgModel result) {
                imApiManager.dismissProgress();
                // The host receives the fetched org and decides what to show with it.
                mListener.onLinkToOrg(result);
            }

            @Override
            public void onError(String error) {
                imApiManager.dismissProgress();
                LogUtils.e(error);
            }
        });
    }

    /**
     * The first entry of the org line takes precedence over the response's own org id. For
     * example, an org line of ids 10 and 20 with orgid 30 gives "10", while a null or empty org
     * line gives "30".
     */
    private void handleCompanyOrgId(OrgModel result) {
        if (result.getOrgLine() != null && result.getOrgLine().size() > 0) {
            orgId = String.valueOf(result.getOrgLine().get(0).getOrgid());
        } else {
            orgId = String.valueOf(result.getOrgid());
        }
    }

    public interface LinkOrgTeamListener{
        void onLinkToOrg(OrgModel orgModel);
    }
}

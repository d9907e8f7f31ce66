/*
 * Binds one list that mixes sub-organization rows (OrgLinkModel) and member rows (EmployModel),
 * and registers the org row layout as item type 1. Org rows pass the tapped org id to
 * OrgClickListener. Member rows behave in one of two ways: if a pick listener is set, they hand
 * subordinates to it and show a notice for everyone else; otherwise they open the member detail
 * screen. The orgName set by the owning fragment fills in the department text for members that
 * have none of their own.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.EmployModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.im.model.OrgLinkModel;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.ui.activity.TeamMemberDetailActivity;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/********************************************
 * 文件名：TeamOrgAdapter
 * 描述：工作团队列表数据适配器
 *******************************************/
public class TeamOrgAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Obtained once in the public constructor and used for member avatars.
     */
    private ImageLoader mImageLoader;
    private OrgClickListener mClickListener;
    /**
     * Whether this is set decides member row behavior: picking plus the permission icon when set,
     * detail navigation when unset.
     */
    private TeamMemberAdapter.PickMemberListener mPickMemberListener;
    /**
     * Fallback department name used in getPositionDescribe when a member has no orgidTxt.
     */
    private String orgName;

    private TeamOrgAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * The context passed in is used only to obtain the image loader.
     */
    TeamOrgAdapter(Context context) {
        this(R.layout.item_recycler_view_team_member);
        mImageLoader = ImageLoader.getInstance(context);
        //设置多种子项布局
        addItemType(1, R.layout.item_recycler_view_team_org);
    }

    /**
     * 设置下级组织点击回调
     */
    public void setOnOrgClickListener(OrgClickListener listener) {
        mClickListener = listener;
    }

    /**
     * 设置团队成员选择回调
     */
    public void setOnPickMemberListener(TeamMemberAdapter.PickMemberListener listener) {
        mPickMemberListener = listener;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The adapter position is used so that only the row at position 0 shows the sub-org count
        // label.
        int position = helper.getAdapterPosition();
        if (item instanceof OrgLinkModel) {
            final OrgLinkModel mLinkModel = (OrgLinkModel) item;
            TextView mTvDepartNum = helper.getView(R.id.team_org_departNum);
            TextView mTvDepartName = helper.getView(R.id.team_org_departName);
            TextView mTvEmployNum = helper.getView(R.id.team_org_employNum);
            TextView mTvLeader = helper.getView(R.id.team_org_leader);
            View mOrgLayout = helper.getView(R.id.team_org_layout);
            //替换数据
            mTvDepartNum.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            // The count is recomputed over all data on each bind. For example, 3 sub-orgs plus 5
            // members give a count of 3.
            mTvDepartNum.setText(mContext.getResources().getString(R.string.team_label_sub_org) + "：" + getSubOrgNum());
            mTvDepartName.setText(mLinkModel.getOrgname());
            mTvEmployNum.setText(String.format(mContext.getResources().getString(R.string.team_label_emp_count), ((OrgLinkModel) item).getOrgempnum()));
            // The leader row is hidden when orghead is empty, but its text is still set.
            mTvLeader.setVisibility(TextUtils.isEmpty(mLinkModel.getOrghead()) ? View.GONE : View.VISIBLE);
            mTvLeader.setText(mContext.getResources().getString(R.string.team_label_leader) + "：" + mLinkModel.getOrghead());
            mOrgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored when no org listener has been set.
                    if (mClickListener != null) {
                        mClickListener.onOrgClick(String.valueOf(mLinkModel.getOrgid()));
                    }
                }
            });
        } else if (item instanceof EmployModel) {
            final EmployModel mModel = (EmployModel) item;
            View memberLayout = helper.getView(R.id.team_member_layout);
            TextView mTvMemberName = helper.getView(R.id.team_member_user_name);
            TextView mTvMemberPos = helper.getView(R.id.team_member_user_position);
            ImageView mImageMemberHead = helper.getView(R.id.team_member_head_image);
            ImageView mPermissionStatus = helper.getView(R.id.team_member_permission_status);
            // The permission icon appears only in pick mode, and only for members who are not
            // subordinates.
            mPermissionStatus.setVisibility(mPickMemberListener==null||mModel.isMySubordinate()?View.GONE:View.VISIBLE);
            mTvMemberName.setText(mModel.getEmpName());
            mTvMemberPos.setText(getPositionDescribe(mModel));
            // The avatar URL is BASE_URL followed by the member's photo path.
            mImageLoader.with(mContext).loadCircleImage(RetrofitManager.BASE_URL + mModel.getPhoto(), mImageMemberHead);
            memberLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In pick mode, only subordinates can be picked and others get a notice.
                    // Without a pick listener, the tap opens the detail screen instead.
                    if (mPickMemberListener != null) {
                        if (mModel.isMySubordinate()) {
                            mPickMemberListener.onPickTeamMember(mModel);
                        } else {
                            ToastUtil.show(mContext, "没有权限");
                        }
                    } else {
                        ActivityHelper.startActivity(mContext, TeamMemberDetailActivity.newIntent
                                (mContext, mModel));
                    }
                }
            });
        }
    }

    /**
     * Counts the OrgLinkModel entries in the current data by scanning the whole list.
     */
    private int getSubOrgNum() {
        int orgNum = 0;
        for (int i = 0; i < mData.size(); i++) {
            MultiItemEntity entity = mData.get(i);
            if (entity instanceof OrgLinkModel) {
                orgNum += 1;
            }
        }
        return orgNum;
    }


    /**
     * Builds the position text: the post name first, then the department, joined by "-" only when
     * both are present. The department comes from orgidTxt, or from orgName when orgidTxt is
     * empty. For example, post "Engineer" with an empty orgidTxt and orgName "R&D" gives
     * "Engineer-R&D"; no post gives "R&D"; neither gives "".
     */
    private String getPositionDescribe(EmployModel mModel) {
        StringBuilder mBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(mModel.getPostname())) {
            mBuilder.append(mModel.getPostname());
        }
        //获取部门信息
        if (!TextUtils.isEmpty(mModel.getOrgidTxt())) {
            if (!TextUtils.isEmpty(mModel.getPostname())) {
                mBuilder.append("-");
                mBuilder.append(mModel.getOrgidTxt());
            } else {
                mBuilder.append(mModel.getOrgidTxt());
            }
        } else if (!TextUtils.isEmpty(orgName)) {
            if (!TextUtils.isEmpty(mModel.getPostname())) {
                mBuilder.append("-");
                mBuilder.append(orgName);
            } else {
                mBuilder.append(orgName);
            }
        }
        return mBuilder.toString();
    }

    /**
     * Implemented by the owning fragment, which reloads using the tapped org id.
     */
    public interface OrgClickListener {
        /**
         * 点击选择下级组织
         */
        void onOrgClick(String orgId);
    }
}

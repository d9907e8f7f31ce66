/*
 * Lists employees in sections by the first letter of the pinyin spelling of their name. setNewData
 * assigns each member a letter and sorts the list before the base adapter stores it. convert then
 * shows a letter header only on the first row of each letter, using getPositionForSection. A row
 * tap either hands the member to a pick listener, when pick mode is on and the member is a
 * subordinate, or opens the member detail screen.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.EmployModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.ui.activity.TeamMemberDetailActivity;
import com.selsalin.caidaocloud.util.CharacterParserUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TeamMemberAdapter extends BaseQuickAdapter<EmployModel, BaseViewHolder> {

    private PinyinComparator pinyinComparator;
    private ImageLoader mImageLoader;
    /**
     * When true, every section letter header is hidden.
     */
    private boolean isSearchMode;
    /**
     * Works together with pickListener: both must be set for taps to pick members and for lock
     * icons to appear.
     */
    private boolean isPickMode;
    private PickMemberListener pickListener;

    public void setOnPickMemberListener(PickMemberListener listener) {
        pickListener = listener;
    }

    public TeamMemberAdapter(int layoutResId, @Nullable List<EmployModel> data) {
        super(layoutResId, data);
    }

    public TeamMemberAdapter(@Nullable List<EmployModel> data) {
        super(data);
    }

    private TeamMemberAdapter(int layoutResId) {
        super(layoutResId);
    }

    public TeamMemberAdapter(Context context) {
        this(context, false, false);
    }

    public TeamMemberAdapter(Context context, boolean isSearchMode, boolean isPickMode) {
        this(R.layout.item_recycler_view_team_member);
        mImageLoader = ImageLoader.getInstance(context);
        pinyinComparator = new PinyinComparator();
        this.isSearchMode = isSearchMode;
        this.isPickMode = isPickMode;
    }

    /**
     * Appended after the post name in each row's position line, so every row shows the same
     * organisation name.
     */
    private String orgName;

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    @Override
    public void setNewData(@Nullable List<EmployModel> data) {
        // The caller's list is changed in place: letters are written onto its items and it is
        // reordered before the base class receives it.
        parseLetterAndSort(data);
        super.setNewData(data);
    }

    private void parseLetterAndSort(List<EmployModel> list) {
        // A null list passes straight to the base class without letters or sorting.
        if (list == null) return;
        for (EmployModel employee : list) {
            // Null entries and members without a name are skipped, so they keep whatever letter
            // they already had.
            if (employee != null&&employee.getEmpName()!=null) {
                String pinyin = CharacterParserUtil.getFirstSpell(employee.getEmpName());
                if (TextUtils.isEmpty(pinyin)) {
                    employee.setLetter("#");
                } else {
                    // A first spelling starting with "z" gives "Z"; one starting with a digit or
                    // other symbol gives "#", as does an empty spelling.
                    String firstLetter = pinyin.substring(0, 1).toUpperCase();
                    if (firstLetter.matches("[A-Z]")) {
                        employee.setLetter(firstLetter);
                    } else {
                        employee.setLetter("#");
                    }
                }
            }
        }
        // Collections.sort is stable, so members sharing a letter keep their incoming order.
        Collections.sort(list, pinyinComparator);
    }

    @Override
    protected void convert(BaseViewHolder helper, final EmployModel item) {
        View layout = helper.getView(R.id.team_member_layout);
        TextView tvLetter = helper.getView(R.id.team_member_letter);
        TextView tvName = helper.getView(R.id.team_member_user_name);
        TextView tvPosition = helper.getView(R.id.team_member_user_position);
        ImageView ivHeadImage = helper.getView(R.id.team_member_head_image);
        ImageView ivLock = helper.getView(R.id.team_member_permission_status);

        tvLetter.setText(item.getLetter());
        tvName.setText(item.getEmpName());
        tvPosition.setText(getPositionDescribe(item));
        // The lock icon marks non-subordinates only while picking with a listener set.
        ivLock.setVisibility(!item.isMySubordinate() && pickListener != null && isPickMode ? View.VISIBLE : View.GONE);
        // The image path from the model is appended to the network base address.
        mImageLoader.with(mContext).loadCircleImage(RetrofitManager.BASE_URL + item.getPhoto(), ivHeadImage);

        // Sorted letters A, A, B give headers on rows 0 and 2 only, because getPositionForSection
        // returns 0 for 'A' and 2 for 'B'.
        int position = helper.getAdapterPosition();
        // Reads the first character of the letter, so every bound item needs a non-empty letter.
        char firstLetter = item.getLetter().charAt(0);
        if (isSearchMode) {
            tvLetter.setVisibility(View.GONE);
        } else if (position == getPositionForSection(firstLetter)) {
            // The "☆" group sorts first but never shows its header.
            if ("☆".equals(item.getLetter())) {
                tvLetter.setVisibility(View.GONE);
            } else {
                tvLetter.setVisibility(View.VISIBLE);
            }
        } else {
            tvLetter.setVisibility(View.GONE);
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap picks only when both the listener and pick mode are set; otherwise it
                // always opens the detail screen.
                if (pickListener != null && isPickMode) {
                    if (item.isMySubordinate()) {
                        pickListener.onPickTeamMember(item);
                    } else {
                        ToastUtil.show(mContext, "没有权限");
                    }
                } else {
                    ActivityHelper.startActivity(mContext, TeamMemberDetailActivity.newIntent(mContext, item));
                }
            }
        });
    }

    /**
     * Joins post name and organisation with "-": "Engineer" and "Sales" give "Engineer-Sales",
     * only the organisation gives "Sales", and neither gives an empty string.
     */
    private String getPositionDescribe(EmployModel employee) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(employee.getPostname())) {
            stringBuilder.append(employee.getPostname());
        }
        if (!TextUtils.isEmpty(orgName)) {
            if (!TextUtils.isEmpty(employee.getPostname())) {
                stringBuilder.append("-");
            }
            stringBuilder.append(orgName);
        }
        return stringBuilder.toString();
    }

    /**
     * Orders rows by letter alone: "☆" first, then A to Z by string order, then "#" last. Equal
     * letters compare as 0.
     */
    public class PinyinComparator implements Comparator<EmployModel> {

        public int compare(EmployModel o1, EmployModel o2) {
            if (TextUtils.equals(o1.getLetter(), o2.getLetter())) {
                return 0;
            } else if ("☆".equals(o1.getLetter())) {
                return -1;
            } else if ("☆".equals(o2.getLetter())) {
                return 1;
            } else if ("#".equals(o1.getLetter())) {
                return 1;
            } else if ("#".equals(o2.getLetter())) {
                return -1;
            } else {
                return o1.getLetter().compareTo(o2.getLetter());
            }
        }

    }

    /**
     * Scans from the top and returns the index of the first row whose uppercased letter starts
     * with the given character, or -1 when none does. Each call walks up to the whole list, and
     * convert calls it once per bound row.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = getItem(i).getLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Receives a member tapped in pick mode, and only when that member is a subordinate.
     */
    public interface PickMemberListener {
        void onPickTeamMember(EmployModel employModel);
    }

}

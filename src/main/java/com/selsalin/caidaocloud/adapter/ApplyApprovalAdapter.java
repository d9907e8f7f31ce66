/*
 * Binds ApplyInfo rows into a list item with an avatar, a title, a date and a ViewSwitcher, and
 * lets the user tick rows for batch approval or revocation. The view type decides which parts
 * show, and changeApprovalMode or changeRevokeMode re-renders every row so that its switcher moves
 * to or away from the checkbox child. For each row, doHandler runs loadView to hide parts,
 * initSwitchView to fill or flip the switcher, then wires the checkbox, then bindData to fill the
 * text and image. Ticks are kept in mSelectArray by list position, and getBatchApprovalList and
 * getRevokeApplyList join the task ids of ticked rows with commas.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.ApplyInfo;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ApplyApprovalAdapter<T> extends TBaseAdapter<T> {

	/**
	 * Types 1 and 3 get a switcher with two children, the second holding a checkbox; types 2 and 4
	 * get only one child and show a final status text.
	 */
	public static final int TYPE_MY_APPLY_VIEW = 1;
	public static final int TYPE_MY_APPLY_APPROVED = 2;
	public static final int TYPE_APPROVING = 3;
	public static final int TYPE_APPROVED = 4;

	protected int viewType;
	protected View viewContent, viewApproval;
	private SimpleDateFormat mSimpleDateFormat;
	protected boolean isApprovalMode;   // 审批模式
    protected boolean isRevokeMode; // 撤销模式
	private ImageLoader mImageLoader;
	/**
	 * Tick flag per list position, written by checkedChangeListener; a position never touched
	 * reads as false, and the entries follow positions, not items.
	 */
	protected SparseBooleanArray mSelectArray;

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tag is the row position that setListener stored, so a recycled checkbox reports
			// the row it is bound to now.
			int pos = (int) buttonView.getTag();
			if (isChecked) {
				// Both branches store an entry, so an unticked row still counts in
				// mSelectArray.size().
				mSelectArray.put(pos, true);
			} else {
				mSelectArray.put(pos, false);
			}
		}
	};

	public ApplyApprovalAdapter(Context context) {
		this(context, TYPE_MY_APPLY_VIEW);
	}

	public ApplyApprovalAdapter(Context context, int type) {
		super(context);
		this.viewType = type;
		mSelectArray = new SparseBooleanArray();
		mImageLoader = ImageLoader.getInstance(context);
	  }

	@Override
	public void doHandler(ViewHolder holder, int position, View convertView, ViewGroup parent) {
		ImageView headImage = holder.getView(R.id.item_apply_headImage);
		TextView title = holder.getView(R.id.item_apply_title);
		TextView approvalTime = holder.getView(R.id.item_apply_time);
		ViewSwitcher switchView = holder.getView(R.id.item_apply_view_switcher);
		LinearLayout viewContent = holder.getView(R.id.item_apply_view_content);

		loadView(viewContent, headImage);
		initSwitchView(switchView, viewContent);
		TextView approvalStatus = switchView.getCurrentView().findViewById(R.id.view_switch_content);
		//   选中标记
		if (this.viewType == TYPE_APPROVING) {
			CheckBox checkBox;
			// In approval mode the displayed child holds the checkbox; otherwise it is taken from
			// the hidden next child, so its state is ready before it slides in.
			if (isApprovalMode) {
				checkBox = switchView.getCurrentView().findViewById(R.id.view_switch_radiobutton);
			} else {
				checkBox = switchView.getNextView().findViewById(R.id.view_switch_radiobutton);
			}
			// The listener and tag go on before setChecked, otherwise setChecked on a recycled box
			// would fire with the old tag and overwrite the old row's flag.
			setListener(checkBox, position);
			checkBox.setChecked(mSelectArray.get(position));

		} else if (this.viewType == TYPE_MY_APPLY_VIEW) {
            CheckBox checkBox;
            if (isRevokeMode) {
                checkBox = switchView.getCurrentView().findViewById(R.id.view_switch_radiobutton);
            } else {
                checkBox = switchView.getNextView().findViewById(R.id.view_switch_radiobutton);
            }
            setListener(checkBox, position);
            checkBox.setChecked(mSelectArray.get(position));
        }

		bindData(position, title, approvalTime, approvalStatus, headImage);
	}

	/**
	 * 获取批量审批的数组
	 *
	 * @return
	 */
	public String getBatchApprovalList() {
		// An empty list gives null, while a list with no ticked row gives an empty string.
		if (getListData().size() == 0)
			return null;
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < getListData().size(); i++) {
			// The cast needs the adapter's items to be ApplyInfo.
			ApplyInfo itemInfo = (ApplyInfo) mListData.get(i);
			if (mSelectArray.get(i)) {
				builder.append(itemInfo.getTask_id());
				builder.append(",");
			}
		}
		// Example: ids 11, 12 and 13 with rows 0 and 2 ticked build "11,13,", and the trailing
		// comma is cut to give "11,13".
		if (builder.toString().endsWith(",")) {
			return builder.substring(0, builder.toString().length() - 1);
		}
		return builder.toString();
	}

	public String getRevokeApplyList() {
		// The null check looks at touched entries, not ticked ones: if rows were ticked and then
		// unticked, the result is an empty string, not null.
		if (mSelectArray == null || mSelectArray.size() == 0)
			return null;
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < getListData().size(); i++) {
			ApplyInfo itemInfo = (ApplyInfo) mListData.get(i);
			if (mSelectArray.get(i)) {
				builder.append(itemInfo.getTask_id());
				builder.append(",");
			}
		}
		if (builder.toString().endsWith(",")) {
			return builder.substring(0, builder.toString().length() - 1);
		}
		return builder.toString();
	}

	private void bindData(int position, TextView title, TextView approvalTime, TextView approvalStatus, ImageView headImage) {
		ApplyInfo applyInfo = (ApplyInfo) mListData.get(position);
		String temp = getContext().getResources().getString(R.string.apply_label_title_format);
		// The title is the format string filled with employee and function names, plus the mobile
		// info in parentheses when it is not empty.
		title.setText(String.format(temp, applyInfo.getEmp_name(), applyInfo.getFunc_name()) + ("" + (TextUtils.isEmpty(applyInfo.getMobileInfo()) ? "" : "(" + applyInfo.getMobileInfo() + ")") + ""));
		String status = applyInfo.getStatus();
		// Status text is set only on the two approved lists; a non-empty status other than yes, no
		// or back leaves the text as it was.
		if (!TextUtils.isEmpty(status) && (this.viewType == TYPE_MY_APPLY_APPROVED || this.viewType == TYPE_APPROVED)) {
			if (status.equals("yes")) {
				approvalStatus.setText(getContext().getResources().getString(R.string.apply_label_status_agree));
				approvalStatus.setTextColor(getContext().getResources().getColor(R.color.text_approval));
			} else if (status.equals("no")) {
				// For function type "6", a "no" status shows the back label in place of the reject
				// label.
				if(applyInfo.getFunc_type().equals("6")){
					approvalStatus.setText(getContext().getResources().getString(R.string.apply_label_status_back));
				}else{
					approvalStatus.setText(getContext().getResources().getString(R.string.apply_label_status_reject));
				}
				approvalStatus.setTextColor(getContext().getResources().getColor(R.color.red_F12C20));
			} else if (status.equals("back")) {
				approvalStatus.setText(getContext().getResources().getString(R.string.apply_label_status_back));
				approvalStatus.setTextColor(getContext().getResources().getColor(R.color.text_approval));
			}
		} else {
			if (this.viewType == TYPE_MY_APPLY_APPROVED || this.viewType == TYPE_APPROVED) {
				approvalStatus.setText(getContext().getResources().getString(R.string.apply_label_status_done));
				approvalStatus.setTextColor(getContext().getResources().getColor(R.color.text_approval));
			}
		}

		// The photo URL is a path appended to RetrofitManager.BASE_URL.
		mImageLoader.with(getContext()).loadCircleImage(RetrofitManager.BASE_URL + applyInfo.getPhoto_url(),headImage);
		// The start time is in seconds and is scaled to milliseconds, e.g. 86400 becomes 86400000;
		// the long literal keeps the product out of int arithmetic.
		approvalTime.setText(getFormatDataString(applyInfo.getStart_time() * 1000L));
	}

	private String getFormatDataString(long time) {
		// The formatter is built once, on first use, with the default locale and time zone.
		if (mSimpleDateFormat == null)
			mSimpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
		return mSimpleDateFormat.format(new Date(time));
	}


	@Override
	protected int getLayoutId() {
		return R.layout.item_listview_approval;
	}

	private void loadView(LinearLayout viewContent, ImageView headImage) {
		// 隐藏内容视图
		if (this.viewType == TYPE_MY_APPLY_VIEW || this.viewType == TYPE_APPROVING) {
			// On the approving and my-apply lists the content area shows only while selecting;
			// initSwitchView turns it back on.
			viewContent.setVisibility(View.GONE);
		}
		// 隐藏头像视图
		if (this.viewType == TYPE_MY_APPLY_VIEW || this.viewType == TYPE_MY_APPLY_APPROVED) {
			headImage.setVisibility(View.GONE);
		}
	}


	private void initSwitchView(ViewSwitcher switchView, LinearLayout viewContent) {
		// Children already exist, so this row view was recycled and only needs flipping to match
		// the current mode.
		if (switchView.getChildCount() >= 1) {
			LogUtils.d("switchView has inflated view");
			// Child 1 is the checkbox view and child 0 is the status view.
			if (isSelecting()) {
				viewContent.setVisibility(View.VISIBLE);
				if (switchView.getDisplayedChild() != 1) {
					switchView.showNext();
				}
			} else if (this.viewType == TYPE_APPROVING) {
                viewContent.setVisibility(View.GONE);
                if (switchView.getDisplayedChild() != 0) {
                    switchView.showPrevious();
                }
				// Binding an approving row outside approval mode drops every tick, not just this
				// row's.
				mSelectArray.clear();
			} else if (this.viewType == TYPE_MY_APPLY_VIEW) {
				viewContent.setVisibility(View.GONE);
				if (switchView.getDisplayedChild() != 0) {
					switchView.showPrevious();
				}
			}

		} else {
			//   设置切图
			switchView.setInAnimation(getContext(), R.anim.slide_in_bottom);
			// The slide animations play on every later showNext or showPrevious of this switcher.
			switchView.setOutAnimation(getContext(), R.anim.slide_out_bottom);

			//  初始化Layout
			this.viewContent = LayoutInflater.from(getContext()).inflate(R.layout.layout_viewswitch_view, null);
			// The field viewContent is the inflated switcher child and is replaced on each
			// inflate; the parameter of the same name is the row's content layout.
			if (viewType != TYPE_APPROVING && viewType != TYPE_MY_APPLY_VIEW) {
				switchView.addView(this.viewContent);
			} else {
				viewApproval = LayoutInflater.from(getContext()).inflate(R.layout.layout_viewswitch_approval, null);

				switchView.addView(this.viewContent);
				switchView.addView(viewApproval);
			}

			// A newly filled switcher starts on child 0, so in selecting mode it is moved to the
			// checkbox child at once.
			if (isSelecting()) {
				viewContent.setVisibility(View.VISIBLE);
				if (switchView.getDisplayedChild() != 1) {
					switchView.showNext();
				}
			} else if (viewType == TYPE_APPROVING && !isApprovalMode) {
				viewContent.setVisibility(View.GONE);
				if (switchView.getDisplayedChild() != 0) {
					switchView.showPrevious();
				}
			}
			// Filling a new switcher outside approval or revoke mode also clears all selections.
			if (!isSelecting()) {
				mSelectArray.clear();
			}
		}
	}

	/**
	 * True while the rows show their checkbox: approval mode on the approving list, revoke mode on
	 * the my-apply list.
	 */
	private boolean isSelecting() {
		return (isApprovalMode && viewType == TYPE_APPROVING) || (isRevokeMode && viewType == TYPE_MY_APPLY_VIEW);
	}

	/**
	 * 切换审批模式
	 */
	public void changeApprovalMode(boolean isApprovalMode) {
		this.isApprovalMode = isApprovalMode;
		// Invalidating makes every row bind again, and each binding flips its switcher in
		// initSwitchView; leaving approval mode also clears the ticks there.
		notifyDataSetInvalidated();
	}

    public void changeRevokeMode(boolean isRevokeMode) {
        this.isRevokeMode = isRevokeMode;
        notifyDataSetInvalidated();
    }

	private void setListener(CheckBox checkBox, int position) {
		// Only the two selectable list types have a checkbox child to wire.
		if (this.viewType == TYPE_APPROVING || this.viewType == TYPE_MY_APPLY_VIEW) {
			checkBox.setTag(position);
			checkBox.setOnCheckedChangeListener(checkedChangeListener);
		}
	}


}

/*
 * Shows a monthly work report: a horizontal strip of twelve months with the current month in the
 * middle, and below it attendance-analysis counts, overtime counts and a leave count for the
 * chosen month. Choosing a month (at start, the current one through performDefaultMonthSelected)
 * calls loadDayReportData, which fetches that month's report and passes it to configDayReportData.
 * That method builds or refreshes tappable count cells in two containers and fills in the leave
 * count. Tapping a positive count opens WorkReportListActivity for the selected month; for the
 * leave count, leave types are fetched first. Every detail navigation reads the adapter's
 * selectMonth index to find the month.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.WorkReportItem;
import com.selsalin.caidaocloud.enity.WorkReportLeaveType;
import com.selsalin.caidaocloud.enity.WorkReportModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.ReportApiManager;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haibin.calendarview.CalendarData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WorkMonthReportActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Holds the twelve months and the selected index that every detail navigation reads.
   */
  private MonthViewAdapter monthViewAdapter;
  /**
   * Created on first use by loadDayReportData or getLeaveTypeFilter, then shared by both.
   */
  private ReportApiManager reportApiManager;
  private TextView textViewReportCount;

  @Override
  protected int getInflaterViewId() {
    return R.layout.activity_calendar_report_month;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    this.toggleHeadToolBar(true);
    this.setRightAreaTipsContent(getResources().getString(R.string.report_label_daily));
    // The toolbar's right-hand area switches to the daily report screen.
    this.setRightAreaClickListener(view -> {
      ActivityHelper.startActivity(getContext(), WorkDayReportActivity.newIntent(getContext(), WorkDayReportActivity.class));
    });
    // Must run last, because building the month view at once triggers the first report request.
    configMonthView();
  }

  /**
   * The listener has to be set before performDefaultMonthSelected, which calls it only when it is
   * non-null; otherwise the first month would never load. The list is then scrolled so the
   * selected month sits a fixed dp_100 offset from the start.
   */
  private void configMonthView() {
    RecyclerView monthRecyclerView = (RecyclerView) this.getViewById(R.id.month_report_calendar);
    this.textViewReportCount = (TextView) this.getViewById(R.id.textView_attendance_count);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
    monthRecyclerView.setLayoutManager(linearLayoutManager);
    monthViewAdapter = new MonthViewAdapter();
    //点击事件
    monthViewAdapter.setOnMonthItemClickListener(monthMode -> {
      // Month strings are year plus two-digit month, so "202403" becomes the title "2024-03".
      loadDayReportData(monthMode.getMonth());
      String month = monthMode.getMonth();
      setHeadTitle(month.substring(0, 4) + "-" + month.substring(4));
    });
    monthViewAdapter.bindToRecyclerView(monthRecyclerView);
    monthViewAdapter.performDefaultMonthSelected();
    linearLayoutManager.scrollToPositionWithOffset(monthViewAdapter.getSelectMonth(
        ), (int) this.getResources().getDimension(R.dimen.dp_100));
  }

  /**
   * The progress indicator is dismissed in both callbacks, so a failed request does not leave it
   * showing. Errors are shown only as a toast, and the current figures stay on screen.
   */
  private void loadDayReportData(String month) {
    if (null == reportApiManager) {
      reportApiManager = new ReportApiManager(getContext());
    }
    reportApiManager.showProgress();
    reportApiManager.getReportMonthResult(month, new HttpCallBack<WorkReportModel>() {
      @Override
      public void onSuccessful(WorkReportModel workReportModel) {
        reportApiManager.dismissProgress();
        configDayReportData(workReportModel);
      }

      @Override
      public void onError(String errMsg) {
        reportApiManager.dismissProgress();
        ToastUtil.show(getContext(), errMsg);
      }
    });
  }

  /**
   * A null model leaves the screen unchanged. Empty or null lists also leave their container as it
   * was, so figures from the previously selected month can remain there.
   */
  private void configDayReportData(WorkReportModel workReportModel) {
    if (null == workReportModel) {
      return;
    }
    List<WorkReportItem> signList = workReportModel.getAnalyse();
    List<WorkReportItem> overTimeList = workReportModel.getOvertime();
    String holidayMonthCount = workReportModel.getLeaveEmpNumber();
    if (null != signList && signList.size() > 0) {
      View signLayout = this.getViewById(R.id.month_report_sign_layout);
      addItemLayoutView(signList, signLayout, "analyse", false);
    }
    if (null != overTimeList && overTimeList.size() > 0) {
      View overLayout = this.getViewById(R.id.month_report_over_layout);
      addItemLayoutView(overTimeList, overLayout, "overtime", true);
    }
    // The count turns red only when the string is non-empty and parses to more than zero; for
    // example "3" is red and "0" uses the normal text colour.
    int textColor = getResources().getColor(!TextUtils.isEmpty(holidayMonthCount) && Integer.parseInt(holidayMonthCount) > 0?R.color.red_F12C20:R.color.text_33);
    this.textViewReportCount.setTextColor(textColor);
    this.textViewReportCount.setText(TextUtils.isEmpty(holidayMonthCount)?"":holidayMonthCount);
    // The count is parsed again from the model when tapped. Below 1, or if it is not a number,
    // nothing opens; otherwise leave types are fetched before navigating.
    this.textViewReportCount.setOnClickListener(view -> {
      try {
        int monthHolidayCount = Integer.parseInt(workReportModel.getLeaveEmpNumber());
        if (monthHolidayCount < 1) {
          return;
        }
        getLeaveTypeFilter();
      } catch (NumberFormatException exception) {
        exception.printStackTrace();
      }
    });
  }

  /**
   * When the number of child views matches the list, the views are reused and only their contents
   * change. This avoids rebuilding the row each time the month changes, but it relies on the
   * children being the cells made by getAddItemView.
   */
  private void addItemLayoutView(List<WorkReportItem> dataList, View itemContainListView, String type, boolean isOverTime) {
    if (itemContainListView instanceof ViewGroup) {
      ViewGroup itemViewGroup = (ViewGroup) itemContainListView;
      int childCount = itemViewGroup.getChildCount();
      if (childCount == 0||childCount != dataList.size()) {
        itemViewGroup.removeAllViews();
        //item视图不存在或数量不一致，重新创建
        for (WorkReportItem workReportItem : dataList) {
          View addItemView = getAddItemView(workReportItem, type, isOverTime);
          // This replaces the listener set inside getAddItemView, so a tap goes through
          // toListDetailPage and passes the filtered list of positive items.
          addItemView.setOnClickListener(view -> toListDetailPage(dataList, workReportItem, type, isOverTime));
          itemViewGroup.addView(addItemView);
        }
      } else {
        //存在view，更新数据
        for (WorkReportItem workReportItem : dataList) {
          // Reused cells get a new listener each time, because the old one captured the previous
          // month's list and item.
          itemViewGroup.getChildAt(dataList.indexOf(workReportItem)).setOnClickListener(
                  view -> toListDetailPage(dataList, workReportItem, type, isOverTime));
          updateItemView(workReportItem, itemContainListView, dataList.indexOf(workReportItem));
        }
      }
    }
  }

  /**
   * The month is taken from the adapter's current selection when the leave count is tapped, not
   * from the month whose data was last loaded.
   */
  private void getLeaveTypeFilter() {
    if (null == reportApiManager) {
      reportApiManager = new ReportApiManager(getContext());
    }
    reportApiManager.showProgress();
    MonthMode selectMonthMode = monthViewAdapter.getSelectMonthMode();
    CalendarData calendarData = new CalendarData();
    calendarData.setTimeInMillis(DateFormatUtil.parseYMString(selectMonthMode.getMonth()));
    // The month is zero-padded to two digits; for example, year 2024 and month 3 give "202403".
    String monthDate = String.format("%d%02d",calendarData.getYear(),calendarData.getMonth());
    reportApiManager.getLeaveTypes(monthDate, null, new HttpCallBack<List<WorkReportLeaveType>>() {
      @Override
      public void onSuccessful(List<WorkReportLeaveType> workReportLeaveTypeList) {
        reportApiManager.dismissProgress();
        toDetailListPage(workReportLeaveTypeList, monthDate, calendarData);
      }

      @Override
      public void onError(String errMsg) {
        reportApiManager.dismissProgress();
        // On failure the list page still opens, with a null list that getHolidayFilterList turns
        // into an empty filter list.
        toDetailListPage(null, monthDate, calendarData);
      }
    });
  }

  private void toDetailListPage(List<WorkReportLeaveType> workReportLeaveTypeList, String monthDate, CalendarData calendarData) {
    Intent intent = WorkReportListActivity.newIntent(getContext(), 1, "holiday", 0, null, calendarData.getTimeInMillis(), monthDate, true, getHolidayFilterList(workReportLeaveTypeList));
    ActivityHelper.startActivity(getContext(), intent);
  }

  /**
   * Turns each leave type into a WorkReportItem, using the leave type's id and name as the item's
   * id and text, so the list page can treat it as a filter entry. A null or empty input gives an
   * empty list, never null.
   */
  public ArrayList<WorkReportItem> getHolidayFilterList(List<WorkReportLeaveType> holidayList) {
    ArrayList<WorkReportItem> mList = new ArrayList<>();
    if (null != holidayList&&holidayList.size()>0) {
      for (int i = 0; i < holidayList.size(); i++) {
        WorkReportLeaveType workReportLeaveType = holidayList.get(i);
        WorkReportItem workReportItem = new WorkReportItem();
        workReportItem.setId(workReportLeaveType.getLeaveTypeId());
        workReportItem.setText(workReportLeaveType.getLeaveTypeName());
        mList.add(workReportItem);
      }
    }
    return mList;
  }

  /**
   * Keeps only items whose value parses to a number above zero. For example, values "0", "2" and
   * "5" keep the last two.
   */
  private ArrayList<WorkReportItem> getFilterData(List<WorkReportItem> signList) {
    ArrayList<WorkReportItem> mList = new ArrayList<>();
    if (null != signList && signList.size() > 0) {
      for (int i = 0; i < signList.size(); i++) {
        WorkReportItem workReportItemTemp = signList.get(i);
        if (null != workReportItemTemp.getValue() && Integer.parseInt(workReportItemTemp.getValue()) > 0) {
          mList.add(workReportItemTemp);
        }
      }
    }
    return mList;
  }

  /**
   * Items whose count is below 1 open nothing, and a count that is not a number is caught and
   * logged, so the tap does nothing.
   */
  private void toListDetailPage(List<WorkReportItem> dataList, WorkReportItem workReportItem, String type, boolean isOverTime) {
    try {
      MonthMode selectMonthMode = monthViewAdapter.getSelectMonthMode();
      int selectMonthCount = Integer.parseInt(workReportItem.getValue());
      if (selectMonthCount < 1) {
        return;
      }
      CalendarData calendarData = new CalendarData();
      calendarData.setTimeInMillis(DateFormatUtil.parseYMString(selectMonthMode.getMonth()));
      String monthDate = String.format("%d%02d",calendarData.getYear(),calendarData.getMonth());
      Intent intent = WorkReportListActivity.newIntent(getContext(), 1,
              type, workReportItem.getId().intValue(),
              workReportItem.getText(), calendarData.getTimeInMillis(), monthDate, isOverTime,getFilterData(dataList));
      ActivityHelper.startActivity(getContext(), intent);
    } catch(NumberFormatException exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Builds one equal-width cell with weight 1 and zero width, so the cells share the row evenly.
   * It holds the count above the label.
   */
  private View getAddItemView(WorkReportItem workReportItem, String type, boolean isOverTime) {
    LinearLayout linearLayout;
    linearLayout = new LinearLayout(getContext());
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.weight = 1;
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    linearLayout.setLayoutParams(params);
    linearLayout.setGravity(Gravity.CENTER);
    TextView textViewLabel = new TextView(getContext());
    TextViewCompat.setTextAppearance(textViewLabel, R.style.textView_black_size_14);
    textViewLabel.setGravity(Gravity.CENTER);
    textViewLabel.setText(workReportItem.getText());
    LinearLayout.LayoutParams paramsTextView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    paramsTextView.topMargin = (int) getResources().getDimension(R.dimen.dp_5);
    textViewLabel.setLayoutParams(paramsTextView);
    TextView textViewCount = new TextView(getContext());
    textViewCount.setGravity(Gravity.CENTER);
    TextViewCompat.setTextAppearance(textViewCount, R.style.textView_black_size_14);
    textViewCount.setText(workReportItem.getValue());
    // Red marks a positive count, the same rule used for the leave count; a value that is not a
    // number makes parseInt throw here.
    int textColor = getResources().getColor(Integer.parseInt(workReportItem.getValue()) > 0?
            R.color.red_F12C20:R.color.text_33);
    textViewCount.setTextColor(textColor);
    // The count must be child 0 and the label child 1, because updateItemView reads them back by
    // these positions.
    linearLayout.addView(textViewCount);
    linearLayout.addView(textViewLabel);
    // The item is stored as the tag so that a click reads the item most recently set by
    // updateItemView, not the one the cell was created with.
    linearLayout.setTag(workReportItem);
    linearLayout.setOnClickListener(view -> {
      try {
        //点击这个item view可以获取对应的月份及对应的类型跳到新界面
        WorkReportItem workReportItemTemp = (WorkReportItem) linearLayout.getTag();
        MonthMode selectMonthMode = monthViewAdapter.getSelectMonthMode();
        int selectMonthCount = Integer.parseInt(workReportItemTemp.getValue());
        if (selectMonthCount < 1) {
          return;
        }
        CalendarData calendarData = new CalendarData();
        calendarData.setTimeInMillis(DateFormatUtil.parseYMString(selectMonthMode.getMonth()));
        String monthDate = String.format("%d%02d",calendarData.getYear(),calendarData.getMonth());
        Intent intent = WorkReportListActivity.newIntent(getContext(), 1,
                type, workReportItemTemp.getId().intValue(),
                workReportItemTemp.getText(), calendarData.getTimeInMillis(), monthDate, isOverTime,null);
        ActivityHelper.startActivity(getContext(), intent);
      } catch (NumberFormatException exception) {
        exception.printStackTrace();
      }
    });
    return linearLayout;
  }

  /**
   * Rewrites the tag, count, label and colour of the cell at itemIndex. An index with no child is
   * skipped.
   */
  private void updateItemView(WorkReportItem workReportItem, View itemContainListView, int itemIndex) {
    if (itemContainListView instanceof ViewGroup) {
      ViewGroup itemViewGroup = (ViewGroup) itemContainListView;
      LinearLayout itemView = (LinearLayout) itemViewGroup.getChildAt(itemIndex);
      if (null!=itemView) {
        itemView.setTag(workReportItem);
        TextView textView = (TextView) itemView.getChildAt(0);
        textView.setText(workReportItem.getValue());
        TextView textView2 = (TextView) itemView.getChildAt(1);
        textView2.setText(workReportItem.getText());
        int textColor = getResources().getColor(Integer.parseInt(workReportItem.getValue()) > 0 ?
                R.color.red_F12C20:R.color.text_33);
        textView.setTextColor(textColor);
      }
    }
  }

  @Override
  public void onClick(View view) {
    view.getId();
  }

  /**
   * Shows the twelve months as a horizontal list and marks one of them as selected, stored as a
   * position in selectMonth.
   */
  private class MonthViewAdapter extends BaseQuickAdapter<MonthMode, BaseViewHolder> {

    private MonthItemClickListener monthItemClickListener;
    /**
     * Position of the highlighted month in mData. It starts at 0 and is set to 6 by
     * performDefaultMonthSelected.
     */
    private int selectMonth;

    private void setOnMonthItemClickListener(MonthItemClickListener listener) {
      this.monthItemClickListener = listener;
    }

    private MonthViewAdapter(int layoutResId, List<MonthMode> data) {
      super(layoutResId, data);
    }

    private MonthViewAdapter(List<MonthMode> data) {
      super(data);
    }

    private MonthViewAdapter(int layoutResId) {
      super(layoutResId);
    }

    /**
     * The month list is filled in the constructor, so mData already holds twelve entries before
     * the adapter is attached.
     */
    MonthViewAdapter() {
      this(R.layout.item_recycler_report_month);
      configListData();
    }

    public int getSelectMonth() {
      return selectMonth;
    }

    public MonthMode getSelectMonthMode() {
      return mData.get(selectMonth);
    }

    private void configListData() {
      String[] monthArray = getResources().getStringArray(R.array.common_label_month);
      setNewData(getAppendMonthList(monthArray));
    }

    private void performDefaultMonthSelected() {
      // The list starts six months before now, so index 6 is the current month. For example, in
      // March, index 0 is September of the previous year and index 6 is March.
      this.selectMonth = 6;
      if (null != monthItemClickListener) {
        monthItemClickListener.onItemClick(mData.get(selectMonth));
      }
    }

    /**
     * Calendar.MONTH is zero-based, so it indexes the label array directly and is increased by one
     * for the stored string. Calendar.add rolls the year over, so December 2023 is followed by
     * "202401".
     */
    private List<MonthMode> getAppendMonthList(String[] monthArray) {
      Calendar cal = Calendar.getInstance();
      cal.add(Calendar.MONTH, -6);
      ArrayList<MonthMode> monthModeList = new ArrayList<>();
      for (int i = 0; i < 12; i++) {
        int mon = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        MonthMode monthMode = new MonthMode();
        // The month label array is read at indexes 0 to 11, so it needs at least twelve entries in
        // calendar order.
        monthMode.setLabel(monthArray[mon]);
        monthMode.setMonth(String.format("%d%02d", year, mon + 1));
        cal.add(Calendar.MONTH, 1);
        monthModeList.add(monthMode);
      }
      return monthModeList;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final MonthMode item) {
      // The position is captured when the cell is bound. A click stores it as the selection and
      // refreshes every cell so that only the new one is highlighted.
      final int currentPosition = holder.getAdapterPosition();
      TextView labelTextView = holder.getView(R.id.month_label_text);
      labelTextView.setText(item.getLabel());
      if (currentPosition == selectMonth) {
        labelTextView.setTextColor(getResources().getColor(R.color.white));
        // The selected month gets white text on a blue circle; all others get dark text on white,
        // which resets cells that are recycled.
        labelTextView.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue_padding));
      } else {
        labelTextView.setTextColor(getResources().getColor(R.color.text_33));
        labelTextView.setBackground(new ColorDrawable(getResources().getColor(R.color.white)));
      }
      labelTextView.setOnClickListener(view -> {
        selectMonth = currentPosition;
        notifyDataSetChanged();
        if (null != monthItemClickListener) {
          monthItemClickListener.onItemClick(item);
        }
      });
    }
  }

  /**
   * label is the text shown in the strip; month is the year followed by a two-digit month, such as
   * "202403", which is used for requests and titles.
   */
  private class MonthMode {

    private String label;
    private String month;

    public String getLabel() {
      return label;
    }

    public void setLabel(String label) {
      this.label = label;
    }

    public String getMonth() {
      return month;
    }

    public void setMonth(String month) {
      this.month = month;
    }
  }

  /**
   * Called with the chosen month both on a tap and on the default selection.
   */
  public interface MonthItemClickListener {
    void onItemClick(MonthMode mode);
  }
}

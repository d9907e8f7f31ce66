/*
 * Builds a 6 by 7 grid of consecutive dates for a month and binds each cell's day number, a
 * description from GregorianUtil.getGremessage, and colours for in-month versus other-month days.
 * Two Calendars are kept. currentCal marks the month being shown and drives the colouring.
 * calendar is a cursor that getDates rewinds to the grid's first Sunday and then moves forward a
 * day at a time, so it ends 42 days later. reInitData and notifyDataSetChanged(Calendar) both
 * reset the two calendars and rebuild the list, but only the latter tells observers to redraw.
 */
package com.renvitix.ad.base.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.renvitix.ad.base.widget.util.GregorianUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历主要内容的适配器<br>
 *
 */
public class CalendarAdapter extends BaseAdapter{
	private List<Date> list;
	private int row = 6;
	private int cell = 7;
	private Calendar currentCal = Calendar.getInstance();
	private Calendar calendar = Calendar.getInstance();
	Context context;
	private Object customObject;//可用于自定义功能,不影响本功能的独立性
	public CalendarAdapter(Context context) {
		this.context = context;
		list = getDates();
	}

	public CalendarAdapter(Context context,Calendar calendar){
		// Copies the argument into two fresh instances, so the caller's Calendar is not moved when
		// getDates advances the cursor.
		Calendar currentCal = Calendar.getInstance();
		currentCal.setTime(calendar.getTime());
		Calendar slideCal = Calendar.getInstance();
		slideCal.setTime(calendar.getTime());
		this.currentCal = currentCal;
		this.calendar = slideCal;
		this.context = context;
		list = getDates();
	}

	/**
	 * 初始化数据
	 * 
	 * @param calendar
	 */
	public void reInitData(Calendar calendar){
		Calendar currentCal = Calendar.getInstance();
		currentCal.setTime(calendar.getTime());
		Calendar slideCal = Calendar.getInstance();
		slideCal.setTime(calendar.getTime());
		this.currentCal = currentCal;
		this.calendar = slideCal;
		// Does not notify observers, so a caller must still trigger a redraw after this.
		if(list!=null){
			list.clear();
		}
		list = getDates();
	}

	public Calendar getCurrentCal(){
		return currentCal;
	}

	/**
	 * 得到每一页显示的天数记录
	 * 
	 * @return
	 */
	private ArrayList<Date> getDates() {
		// 取得每个月的起始对应的
		updateStartDateForMonth();
		ArrayList<Date> alArrayList = new ArrayList<Date>();
		// 6 rows times 7 columns gives 42 cells: at most 7 leading days plus 31 month days fit in
		// any month.
		int alx = row * cell;
		for (int i = 0; i < alx; i++) {
			alArrayList.add(calendar.getTime());
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return alArrayList;
	}

	public int getCount() {
		return list.size();
	}

	public Date getItem(int position) {
		return list.get(position);
	}

	/**
	 * Millisecond time of the date; cells are one day apart, so ids are distinct.
	 */
	public long getItemId(int position) {
		return getItem(position).getTime();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_widget_base_calendar_detail, null);
			// The ViewHolder constructor stores itself as the view's tag, which is why getTag
			// below returns it.
			new ViewHolder(convertView);
		}
		doViewHandler((ViewHolder) convertView.getTag(), position, convertView, parent);
		return convertView;
	}

	public static class ViewHolder {
		public TextView tvDay;
		public TextView tvDes;

		public ViewHolder(View convertView) {
			tvDay = (TextView) convertView.findViewById(R.id.calendar_item_day);
			tvDes = (TextView) convertView.findViewById(R.id.calendar_item_des);
			convertView.setTag(this);
		}
	}


	public void doViewHandler(ViewHolder holder, int position, View convertView, ViewGroup arg2) {
		Date d = getItem(position);
		holder.tvDay.setTextColor(context.getResources().getColor(isSameMonth(currentCal, d) ? R.color.widget_calendar_current_month_textcolor : R.color.widget_calendar_uncurrent_month_textcolor));
		holder.tvDes.setTextColor(context.getResources().getColor(!isSameMonth(currentCal, d) ? R.color.widget_calendar_uncurrent_month_textcolor : R.color.widget_calendar_current_month_textcolor));
		holder.tvDay.setBackgroundDrawable(isCurrentDay(d) ? context.getResources().getDrawable(R.drawable.shape_hollow_round) : null);
		holder.tvDes.setText(GregorianUtil.getGremessage(d));
		// getDate is the day of the month, for example 15 for the 15th.
		holder.tvDay.setText(d.getDate() + "");
	}

	
	public boolean isSameMonth(Date cal) {
		return isSameMonth(currentCal, cal);
	}
	
	public boolean isSameMonth(Calendar calendar , Date date) {
		return calendar.getTime().getMonth() == date.getMonth();
	}
	
	public boolean isCurrentDay(Date date) {
		Date calendar = new Date();
		// Compared field by field against the device's date at bind time.
		return calendar.getYear() == date.getYear()&& calendar.getMonth() == date.getMonth()&& calendar.getDate() == date.getDate();
	}

	/**
	 * Moves the cursor to a Sunday before the 1st. dayOfWeek is 1 for Sunday, so delta is
	 * dayOfWeek minus 2, and Sunday wraps to 6. Example: a 1st on Wednesday (4) gives delta 2,
	 * back to Monday, then one more day back to Sunday. A 1st on Sunday goes back 6 and then 1, so
	 * the whole first row comes from the previous month.
	 */
	protected void updateStartDateForMonth() {
		calendar.set(Calendar.DATE, 1);
		// 得到1号是星期几，周日的话dayOfWeek是1,周一的话dayOfWeek是2,依此类推
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// 得到这个月开始之前有几个空格，也就代表星期几前有几个月份天(用前一个月的天填充)
		int delta = dayOfWeek - 1 - 1;
		if (delta < 0) {
			delta = 6;
		}
		calendar.add(Calendar.DAY_OF_WEEK, -delta);
		// 再退一天，使显示从周日开始
		calendar.add(Calendar.DATE, -1);
	}
	/**
	 * Adopts the passed Calendar itself as the cursor, so getDates moves it 42 days forward.
	 * currentCal copies only its year, month and day and keeps the present time of day.
	 */
	public void notifyDataSetChanged(Calendar calendar){
		this.calendar = calendar;
		this.currentCal = Calendar.getInstance();
		currentCal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// Clears and refills the same list object instead of replacing it.
		list.clear();
		list.addAll(getDates());
		super.notifyDataSetChanged();
	}

	// 添加读写方法
	public Context getContext() {
		return context;
	}

	// 添加读写方法
	public void setCustomObject(Object object) {
		this.customObject = object;
	}

	// 添加读写方法
	public Object getCustomObject() {
		return customObject;
	}

	// 刷新adapter
	public void customNotifyDataSetChanged() {
		// The clone becomes the moving cursor, so the Calendar that getCurrentCal handed out
		// earlier is not shifted.
		notifyDataSetChanged((Calendar) currentCal.clone());
	}

}

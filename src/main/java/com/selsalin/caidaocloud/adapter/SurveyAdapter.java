/*
 * Fills each survey row with its title, an answered or unanswered label, and the creation date.
 * doHandler looks up the three text views through the holder and hands them to bindSurveyData.
 * Dates are formatted by one SimpleDateFormat that is created on first use and reused for later
 * rows.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.SurveyInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SurveyAdapter extends TBaseAdapter<SurveyInfo> {

    /**
     * Null until the first non-zero date is formatted, then kept for the adapter's lifetime.
     */
    private SimpleDateFormat mSimpleDateFormat;

    public SurveyAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_listview_survey;
    }

    @Override
    public void doHandler(ViewHolder viewHolder, int position, View convertView, ViewGroup parent) {
        SurveyInfo surveyInfo = mListData.get(position);
        TextView nameTextView = viewHolder.getView(R.id.item_survey_name);
        TextView statusTextView = viewHolder.getView(R.id.item_survey_status);
        TextView timeTextView = viewHolder.getView(R.id.item_survey_time);

        bindSurveyData(nameTextView, statusTextView, timeTextView, surveyInfo);
    }

    private void bindSurveyData(TextView nameTextView, TextView statusTextView, TextView timeTextView, SurveyInfo surveyInfo) {
        nameTextView.setText(TextUtils.isEmpty(surveyInfo.getTitle()) ? "" : surveyInfo.getTitle());
        // Status 0 maps to the unanswered string and 1 to the answered string; any other value
        // leaves the label blank.
        statusTextView.setText(surveyInfo.getStatus() == 0 ? getContext().getResources().getString(R.string.my_survey_un_answer) :
                surveyInfo.getStatus() == 1 ? getContext().getResources().getString(R.string.my_survey_answer) : "");
        // crttime is in seconds and is scaled to milliseconds, so 1,600,000,000 becomes
        // 1,600,000,000,000; zero means unset and shows blank.
        timeTextView.setText(surveyInfo.getCrttime() != 0L ? getFormatDataString(surveyInfo.getCrttime() * 1000L) : "");
    }


    private String getFormatDataString(long timeInMillis) {
        // Both branches format the same way; the first one also builds the shared formatter.
        if (null == mSimpleDateFormat) {
            mSimpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            return mSimpleDateFormat.format(new Date(timeInMillis));
        } else {
            return mSimpleDateFormat.format(new Date(timeInMillis));
        }
    }
}

/*
 * Binds sign-up task rows: name, an icon loaded from the server, reward text, a coloured sign-up
 * count, state text, time range, payout time, a joined marker and up to three hot-level fire
 * icons. doHandler reads the entity at the row position and fills the views through the holder. It
 * hands the participant text and the fire icons to two private helpers. The image loader is
 * fetched once per adapter from the context.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.integral.IntegralSignTask;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.selsalin.caidaocloud.util.load.ImageOptions;

import java.util.List;

public class IntegralSignTaskAdapter extends TBaseAdapter<IntegralSignTask> {

    private ImageLoader imageLoader;

    public IntegralSignTaskAdapter(Context context, int layoutId, List mListData) {
        super(context, layoutId, mListData);
        imageLoader = ImageLoader.getInstance(context);
    }

    public IntegralSignTaskAdapter(Context context, List mListData) {
        super(context, mListData);
        imageLoader = ImageLoader.getInstance(context);
    }

    public IntegralSignTaskAdapter(Context context) {
        super(context);
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public void doHandler(ViewHolder holder, int position, View convertView, final ViewGroup parent) {
        TextView more_integral_task_name = (TextView) holder.getView(R.id.more_integral_task_name);
        TextView more_integral_task_integralCount = (TextView) holder.getView(R.id.more_integral_task_integralCount);
        TextView more_integral_task_personCount = (TextView) holder.getView(R.id.more_integral_task_personCount);
        TextView more_integral_task_status = (TextView) holder.getView(R.id.more_integral_task_status);
        TextView more_integral_task_time = (TextView) holder.getView(R.id.more_integral_task_time);
        TextView more_integral_task_payTime = (TextView) holder.getView(R.id.more_integral_task_payTime);
        ImageView more_integral_task_status_icon = (ImageView) holder.getView(R.id.more_integral_task_status_icon);
        ImageView more_integral_task_icon = (ImageView) holder.getView(R.id.more_integral_task_icon);
        LinearLayout more_integral_task_fire_content = (LinearLayout) holder.getView(R.id.more_integral_task_fire_content);
        IntegralSignTask entity = mListData.get(position);
        more_integral_task_name.setText(TextUtils.isEmpty(entity.getName_()) ? "" : entity.getName_());

        // The task placeholder shows both while the icon loads and if loading fails; the address
        // is the service base URL followed by the entity's icon path.
        ImageOptions imageOptions = new ImageOptions(getContext());
        imageOptions.showImageOnLoading(R.drawable.icon_more_integral_task);
        imageOptions.showImageOnFail(R.drawable.icon_more_integral_task);
        imageLoader.with(getContext()).loadImage(RetrofitManager.BASE_URL + entity.getIcon_url(), more_integral_task_icon, imageOptions);

        // Type "3" shows only the clean label with no number; type "1" prefixes the reward with
        // "+" and any other type with " - ", so type "1" with reward 20 gives "+20".
        more_integral_task_integralCount.setText(entity.getOpt_type().equals("3") ? mContext.getResources().getString(R.string.integral_label_clean) : (entity.getOpt_type().equals("1") ? "+" : " - ") + entity.getReward());
        configSignPersonText(entity, more_integral_task_personCount);

        // State 1 maps to the not-started string, 2 to the in-progress string, and every other
        // value to the finished string.
        more_integral_task_status.setText(entity.getTask_state() == 1 ? mContext.getResources().getString(R.string.integral_task_status_un) : (entity.getTask_state() == 2 ? mContext.getResources().getString(R.string.integral_task_status_ing) : mContext.getResources().getString(R.string.integral_task_status_over)));
        more_integral_task_time.setText(entity.getStart_time() + " - " + entity.getEnd_time());
        // An empty push time falls back to a fixed placeholder text.
        more_integral_task_payTime.setText(TextUtils.isEmpty(entity.getPush_time()) ? "待定" : entity.getPush_time());
        more_integral_task_status_icon.setVisibility(entity.is_joined() ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the fire area's space in the row when the hot level is
        // zero.
        more_integral_task_fire_content.setVisibility(entity.getHot_level() == 0 ? View.INVISIBLE : View.VISIBLE);
        configHotFireContent(more_integral_task_fire_content, entity.getHot_level());
    }

    /**
     * A limit of -1 yields the label followed by the unlimited string; otherwise the text is the
     * label, then the sign-up count, then a slash and the limit.
     */
    private void configSignPersonText(IntegralSignTask entity, TextView more_integral_task_personCount) {
        if (entity.getParticipate_number() == -1) {
            more_integral_task_personCount.setText(getContext().getResources().getString(R.string.integral_task_person) + "：" + mContext.getResources().getString(R.string.integral_task_un_limit));
        } else {

            SpannableStringBuilder text = new SpannableStringBuilder();
            String lable = getContext().getResources().getString(R.string.integral_task_person) + "：";
            text.append(lable);
            text.append(String.valueOf(entity.getSign_up_number()));
            // Only the sign-up digits turn red: with label length L and a count of 15 the span
            // covers L to L+2, and the exclusive flags keep the "/" and limit appended afterwards
            // out of the span.
            text.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.red_F12C20)), lable.length(), lable.length() + String.valueOf(entity.getSign_up_number()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append("/");
            text.append(String.valueOf(entity.getParticipate_number()));
            more_integral_task_personCount.setText(text);
        }
    }

    /**
     * 设置  热度的火焰图标是否显示
     *
     * @param linearLayout
     * @param hot_level    火焰的等级
     */
    private void configHotFireContent(LinearLayout linearLayout, int hot_level) {
        if (hot_level > 0 && linearLayout != null) {
            // Rows are recycled, so fire icons left from an earlier bind are removed before new
            // ones are added.
            if (linearLayout.getChildCount() > 0) {
                linearLayout.removeAllViews();
            }
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);
            for (int i = 0; i < hot_level; i++) {
                // Icons are capped at three, so a level of 5 still draws three.
                if (i < 3) {
                    ImageView imageView = new ImageView(getContext());

                    // Each icon is 8dp square with a margin of one fifth of that size by integer
                    // division; at 2x density 8dp is 16px and the margin is 3px.
                    int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, linearLayout.getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    int goalMargin = size / 5;
                    params.setMargins(goalMargin, goalMargin, goalMargin, goalMargin);
                    imageView.setImageDrawable(linearLayout.getResources().getDrawable(R.drawable.icon_integral_hot_fire));

                    imageView.setLayoutParams(params);
                    linearLayout.addView(imageView);
                }

            }
        } else {
            // A level of zero or below clears any icons left over from a recycled row.
            linearLayout.removeAllViews();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_integral_apply;
    }
}

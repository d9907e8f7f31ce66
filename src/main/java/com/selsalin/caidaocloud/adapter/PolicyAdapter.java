package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.policy.PolicyModel;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.DateUtil;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.selsalin.caidaocloud.util.load.ImageOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Binds PolicyModel rows into item_recyview_policy. Row order is kept by sort, insertHead and
 * notifyDataSetChangedByTime. While keyword highlighting is on, the unread dot is hidden.
 */
public class PolicyAdapter extends BaseQuickAdapter<PolicyModel, BaseViewHolder> {

    private ImageLoader imageLoader;
    private ImageOptions options;
    private CollectListener collectListener;
    private ItemClickListener itemClickListener;
    private boolean isSortByAsc;
    private boolean isFilterSpanning;
    private String filterKey;

    /**
     * Caches highlighted text under the key filterKey + "&" + text. Values are held weakly, so the
     * collector may drop them; a dropped entry is rebuilt on its next use.
     */
    private HashMap<String, WeakReference<CharSequence>> weakReferenceMap;

    public void setCollectListener(CollectListener collectListener) {
        this.collectListener = collectListener;
    }

    public void setOnItemClickListener(PolicyAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public PolicyAdapter(Context context, List<PolicyModel> mData) {
        super(R.layout.item_recyview_policy, mData);
        weakReferenceMap = new HashMap<>();
        if (imageLoader == null)
            imageLoader = ImageLoader.getInstance(context);

        options = new ImageOptions(context);
        options.errorResource = R.drawable.policy_loaderr;
        options.loadRectResource = R.drawable.policy_loaderr;
    }

    @Override
    protected void convert(BaseViewHolder helper, PolicyModel item) {

        Context context = helper.itemView.getContext();
        Group group_ImgAll = helper.getView(R.id.group_all_image);
        Group group_One = helper.getView(R.id.group_one_image);
        Group group_Two = helper.getView(R.id.group_two_image);
        Group group_Three = helper.getView(R.id.group_three_image);

        ImageView imgViewAll = helper.getView(R.id.policy_image);
        ImageView imgViewOne = helper.getView(R.id.policy_one_img);
        ImageView imgViewTwo = helper.getView(R.id.policy_two_img);
        ImageView imgViewThree = helper.getView(R.id.policy_three_img);
        TextView policy_publish_from = helper.getView(R.id.policy_publish_from);
        TextView textView_title = helper.getView(R.id.policy_title);
        TextView textView_subTitle = helper.getView(R.id.policy_sub_title);
        TextView textView_publishTime = helper.getView(R.id.policy_publish_time);
        TextView textView_jf = helper.getView(R.id.policy_integral);
        View unReadPoint = helper.getView(R.id.policy_unRead_point);
        View item_layout_view = helper.getView(R.id.policy_item_layout);

        //设置标题
        textView_title.setText(item.getPolicyName());
        textView_subTitle.setText(item.getPolicySummary());
        // publishTime is in seconds and is turned into milliseconds for formatting. The L makes
        // the product a long, e.g. 1600000000 becomes 1600000000000.
        textView_publishTime.setText(DateUtil.ctToFormatYear(item.getPublishTime() * 1000L));
        textView_jf.setVisibility(item.isJf() ? View.VISIBLE : View.GONE);

        // The dot shows only for an unread item while highlight mode is off.
        unReadPoint.setVisibility(!item.isRead() && !isFilterSpanning ? View.VISIBLE : View.GONE);

        policy_publish_from.setText("来自" + item.getPolicyFrom());

        //设置政策内图片
        group_ImgAll.setVisibility(View.GONE);
        group_One.setVisibility(View.GONE);
        group_Two.setVisibility(View.GONE);
        group_Three.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.getImgs())) {
            String[] imgArry = item.getImgs().split(",");
            // With two or more comma-separated paths, index 0 goes to imgViewOne and index 1 to
            // imgViewTwo. Every later index loads into imgViewThree, so the last path wins that
            // view.
            if (imgArry.length > 1) {
                for (int j = 0; j < imgArry.length; j++) {
                    if (j == 0) {
                        imageLoader.with(context).loadImage(RetrofitManager.BASE_URL + imgArry[j], imgViewOne, options);
                    } else if (j == 1) {
                        group_Two.setVisibility(View.VISIBLE);
                        imageLoader.with(context).loadImage(RetrofitManager.BASE_URL + imgArry[j], imgViewTwo, options);
                    } else {
                        group_Three.setVisibility(View.VISIBLE);
                        imageLoader.with(context).loadImage(RetrofitManager.BASE_URL + imgArry[j], imgViewThree, options);
                    }
                }
            } else {
                //单张图片
                group_One.setVisibility(View.VISIBLE);
                imageLoader.with(context).loadImage(RetrofitManager.BASE_URL + imgArry[0], imgViewAll, options);
            }
        }
        //点击事件
        item_layout_view.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.onItemClick(item);
        });
    }


    //收藏点击事件
    public class CollectClick implements View.OnClickListener {

        public PolicyModel policyItem;

        private CollectListener mCollectListener;

        public int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public CollectClick(PolicyModel policyItem, CollectListener collectListener) {
            this.policyItem = policyItem;
            this.mCollectListener = collectListener;
        }


        @Override
        public void onClick(View v) {
            // The flag is toggled locally and every row is redrawn before the listener is told.
            // The listener therefore receives the item already in its new state.
            policyItem.setIsCollect(!policyItem.isCollect());
            PolicyAdapter.this.notifyDataSetChanged();
            if (mCollectListener != null)
                mCollectListener.doCollectAction(policyItem);
        }
    }

    public interface CollectListener {
        void doCollectAction(PolicyModel item);
    }

    public interface ItemClickListener {
        void onItemClick(PolicyModel item);
    }

    /**
     * 加载下页的数据，添加至列表尾部
     *
     * @param data
     */
    public void addEnd(List<PolicyModel> data) {
        List<PolicyModel> listData = this.getData();
        listData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 排序，根据时间升序或降序来排序
     *
     * @param b
     */
    public void sort(boolean b) {
        // normalComparator reads isSortByAsc, so the flag must be set before sorting.
        isSortByAsc = b;
        Collections.sort(getData(), normalComparator);
        super.notifyDataSetChanged();
    }

    /**
     * 头部插入数据
     *
     * @param listData
     */
    public void insertHead(List<PolicyModel> listData) {
        if (listData != null) {
            List<PolicyModel> list = this.getData();
            list.addAll(0, listData);
            notifyDataSetChanged();
        }
    }

    /**
     * 根据时间排序，刷新
     */
    public void notifyDataSetChangedByTime() {
        // Re-sorts using whichever direction sort() last set; the default is descending.
        Collections.sort(getData(), normalComparator);
        super.notifyDataSetChanged();
    }

    /**
     * 清除数据
     */
    public void cleanListData() {
        this.getData().clear();
        notifyDataSetChanged();
    }

    /**
     * 根据已读未读排序，再按时间倒序
     */
    private Comparator<PolicyModel> sortComparator = new Comparator<PolicyModel>() {
        @Override
        public int compare(PolicyModel o1, PolicyModel o2) {
            int result = 0;
            //先按照已读未读排序
            if (o1.isRead() != o2.isRead()) {
                result = o1.isRead() ? 1 : -1;
                return result;
            }
            //再按照时间排序
            if (o1.isRead() == o2.isRead()) {
                // Descending: with o1=100 and o2=200 the result is 100, so o1 sorts after o2. The
                // long difference is narrowed to int.
                result = (int) (-o1.getPublishTime() + o2.getPublishTime());
            }

            return result;
        }
    };
    /**
     * 判断时间升序降序
     */
    private Comparator<PolicyModel> normalComparator = new Comparator<PolicyModel>() {
        @Override
        public int compare(PolicyModel o1, PolicyModel o2) {
            int result;
            if (isSortByAsc) {
                // Ascending: with o1=100 and o2=200 the result is -100, so o1 sorts first.
                result = (int) (o1.getPublishTime() - o2.getPublishTime());
            } else {
                result = (int) (-o1.getPublishTime() + o2.getPublishTime());
            }
            return result;
        }
    };

    /**
     * 过滤搜索Key的数据,供TextView使用
     *
     * @param filterList
     */
    public void setFilterSpanningList(String filterKey, List<PolicyModel> filterList) {
        // Turns highlighting on, which also hides unread dots, and replaces the whole data set
        // with the filtered list.
        isFilterSpanning = true;
        this.filterKey = filterKey;
        setNewData(filterList);
    }

    /**
     * 是否开启高亮
     *
     * @param isOpen
     */
    public void isOpenFilterSpanning(boolean isOpen) {
        this.isFilterSpanning = isOpen;
    }

    /**
     * 设置过滤字体颜色，使用弱引用缓存
     *
     * @param context
     * @param text
     * @param textView
     */
    private void filterSpanning(Context context, String text, TextView textView) {
        if (!TextUtils.isEmpty(filterKey) && isFilterSpanning) {
            // Only the first occurrence of filterKey is coloured. When there is no match, the
            // TextView is left untouched.
            int filterKeyIndex = text.indexOf(filterKey);
            if (filterKeyIndex == -1) {
                return;
            }
            // Including filterKey in the key keeps the same text highlighted for different keys in
            // separate entries.
            String key = filterKey + "&" + text;
            if (weakReferenceMap.containsKey(key) && weakReferenceMap.get(key).get() != null) {
                textView.setText(weakReferenceMap.get(filterKey + "&" + text).get());
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.app_theme));
                builder.append(text);
                builder.setSpan(colorSpan, filterKeyIndex, filterKeyIndex + filterKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(builder);
                // Overwrites any entry whose builder was already collected.
                weakReferenceMap.put(key, new WeakReference<>(builder));
            }
        }
    }
}

/*
 * Shows a read-only list of attachments. updateData stores the optional file names and then
 * replaces the paths, which triggers a redraw. doHandler binds each row: image paths load a
 * rounded thumbnail, and any other path shows its extension over a default placeholder. The file
 * name is shown only when the names list has an entry at that position.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.FileUtils;
import com.selsalin.caidaocloud.util.load.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件列表(只读)：图片显示缩略图，其它文件显示扩展名；有文件名时在右侧显示文件名。
 * 路径不以http开头时按服务器相对路径处理。
 */
public class AddAttachAdapter extends TBaseAdapter<String> {

    /**
     * File names matched to getItem by position; it may be shorter than the path list, and then
     * the extra rows show no name.
     */
    private List<String> nameList = new ArrayList<>();
    private ImageLoader mImageLoader;

    /**
     * @param type 附件的展示类型，此处只做只读展示
     */
    public AddAttachAdapter(Context context, int type) {
        super(context);
        mImageLoader = ImageLoader.getInstance(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_add_attach;
    }

    /**
     * @param urls  附件路径
     * @param names 与路径一一对应的文件名，可为空列表
     */
    public void updateData(ArrayList<String> urls, ArrayList<String> names) {
        // A null names list becomes empty, so the size checks in doHandler never meet null.
        nameList = names == null ? new ArrayList<String>() : names;
        // Names are stored first because updateData redraws the rows, and doHandler reads nameList
        // during that redraw.
        updateData(urls);
    }

    @Override
    public void doHandler(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        ImageView image = holder.getView(R.id.addAttach_imageView);
        TextView type = holder.getView(R.id.addAttachType);
        TextView name = holder.getView(R.id.addAttach_name);
        String path = getItem(position);
        if (FileUtils.isImageType(path)) {
            type.setVisibility(View.GONE);
            // Only paths that start with "http" are used as they are; any other path is appended
            // to RetrofitManager.BASE_URL.
            mImageLoader.with(mContext).loadRoundCornerImage(path.startsWith("http") ? path : RetrofitManager.BASE_URL + path, image);
        } else {
            type.setVisibility(View.VISIBLE);
            // Text after the last dot: "report.pdf" shows "pdf". A path with no dot gives
            // lastIndexOf -1, so the whole path is shown.
            type.setText(path.substring(path.lastIndexOf('.') + 1));
            image.setImageResource(R.drawable.shape_default_react_attach);
        }
        // Rows beyond the end of the names list hide the name view and clear its text, so a
        // recycled row keeps no stale name.
        name.setVisibility(position < nameList.size() ? View.VISIBLE : View.GONE);
        name.setText(position < nameList.size() ? nameList.get(position) : "");
    }
}

/*
 * Shows attachment URLs as rows, each with the file name cut after the last slash and a thumbnail.
 * URLs that end in an image extension load as rounded images with a placeholder while loading and
 * on failure. An empty URL shows the placeholder, and any other URL leaves the ImageView as it
 * was. The ImageLoader is fetched on the first bind.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.selsalin.caidaocloud.util.load.ImageOptions;

import java.util.List;

public class ApplyAttachFileAdapter extends TBaseAdapter<String> {
	private ImageLoader mImageLoader;

	public ApplyAttachFileAdapter(Context ctx, int resId, List<String> data) {
		super(ctx, resId, data);
	}

	public ApplyAttachFileAdapter(Context ctx, List<String> data) {
		super(ctx, data);
	}

	public ApplyAttachFileAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_person_modify_attach;
	}

	@Override
	public void doHandler(ViewHolder holder, int position, View convertView, ViewGroup parent) {
		String url = mListData.get(position);
		ImageView mImageView = holder.getView(R.id.modify_attach_fileType);
		TextView title = holder.getView(R.id.modify_attach_fileName);
		title.setText(getFileName(url));
		bindFileData(position, mImageView);
	}

	private void bindFileData(int position, ImageView mImageView) {
		if (mImageLoader == null)
			mImageLoader = ImageLoader.getInstance(getContext());
		String url = mListData.get(position);
		// The split check rules out strings made only of dots, e.g. "." splits to an empty array.
		if (!TextUtils.isEmpty(url) && url.split("\\.").length > 0 && isImageType(url)) {
			ImageOptions imageOptions = new ImageOptions(getContext());
			imageOptions.showImageOnLoading(R.drawable.shape_default_react_attach);
			imageOptions.showImageOnFail(R.drawable.shape_default_react_attach);
			mImageLoader.with(getContext()).loadRoundCornerImage(url,mImageView,imageOptions);

		} else if (TextUtils.isEmpty(url)) {
			mImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.shape_default_react_attach));
		}
	}

	private boolean isImageType(String url) {
		// The suffix test is case sensitive: "a.JPG" and "a.jpg" match, but "a.Jpg" does not.
		if (url.endsWith("jpg") || url.endsWith("png") || url.endsWith("PNG") || url.endsWith("jpeg") || url.endsWith("JPEG") || url.endsWith("JPG"))
			return true;
		else
			return false;
	}

	private String getFileName(String url) {
		if (TextUtils.isEmpty(url))
			return "";
		int start = url.lastIndexOf("/");
		int end = url.length();
		String filename = url.substring(start + 1, end);
		return filename;
	}
}

/*
 * Shows a header with the applicant's photo, name and post, filled from a UserModel. The
 * constructors inflate the header layout once and cache its three child views, and setUserModel
 * later writes text into them and starts an asynchronous photo load. Nothing is shown in the views
 * until setUserModel is called with a non-null model.
 */
package com.selsalin.caidaocloud.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.EmpUserModel;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.load.CommonLoader;
import com.selsalin.caidaocloud.util.load.ImageLoader;

/**
 * 添加关于用户信息的表头数据
 * <p>
 * 头部图像， 岗位名称，职务
 */
public class ApplyHeadView extends LinearLayout {

    private TextView mTextView_name;

    private TextView mTextView_function;

    private ImageView mImageView_head;

    private ImageLoader imageLoader;

    public ApplyHeadView(Context context)
    {
        super(context);
        doInitView();
    }

    public ApplyHeadView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        doInitView();
    }

    public ApplyHeadView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        doInitView();
    }

    private void doInitView()
    {
        // Inflated with a null root, so the layout's own root params are dropped and the explicit
        // MATCH_PARENT by WRAP_CONTENT params passed to addView decide the header's size.
        View head = LayoutInflater.from(getContext()).inflate(R.layout.layout_apply_head, null);
        mTextView_name = (TextView) head.findViewById(R.id.apply_head_userName);
        mTextView_function = (TextView) head.findViewById(R.id.apply_head_userFunction);
        mImageView_head = (ImageView) head.findViewById(R.id.apply_head_image);
        addView(head, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A null model returns at once and leaves whatever text and image the views already hold.
     */
    public void setUserModel(UserModel model)
    {
        if (model == null) return;
        // The loader is fetched only here, so it stays null until the first non-null model
        // arrives.
        imageLoader = ImageLoader.getInstance(getContext());

        // EmpUserModel reads its employee name and post name, and any other UserModel falls back
        // to the Chinese name and position fields.
        if (model instanceof EmpUserModel) {
            mTextView_name.setText(((EmpUserModel) model).getEmpName());
            mTextView_function.setText(model.getPostName());
        } else {
            mTextView_name.setText(model.getChnName());
            mTextView_function.setText(model.getPosition());
        }

        /* load user's image */
        imageLoader.onLoadCallback(new CommonLoader.LoadCallback() {
            // The loader hands back a plain Object, which is cast to Drawable here and set on the
            // head image.
            @Override
            public void onSuccess(Object obj, String from)
            {
                Drawable drawable = (Drawable) obj;
                mImageView_head.setImageDrawable(drawable);
            }

            // Load errors are ignored, so the image view keeps its previous or layout-defined
            // picture.
            @Override
            public void onError(Exception e, String from)
            {

            }
        });

        // An empty photo URL is passed through unchanged, an absolute one starting with "http" is
        // used as is, and a relative one gets RetrofitManager.BASE_URL prepended, so "/img/a.png"
        // becomes BASE_URL + "/img/a.png".
        imageLoader.with(getContext()).loadImage(!TextUtils.isEmpty(model.getPhotoUrl()) ? !model.getPhotoUrl().startsWith("http") ? (RetrofitManager.BASE_URL + model.getPhotoUrl()) : model.getPhotoUrl() : model.getPhotoUrl(), mImageView_head);
    }
}

/*
 * Shows an added or deleted attachment with a title picked from the change type, a file name and a
 * rounded thumbnail for image files. Construction inflates the view and runs configModifyContent
 * with type 0, which sets no title. setModifyData stores the type, runs configModifyContent again
 * and then walks every item. Each item overwrites the file name. If any of an item's values looks
 * like an image, it starts another thumbnail load into the same ImageView. With several items, the
 * last item's name is the one left on screen.
 */
package com.selsalin.caidaocloud.ui.view.person;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.ModifyItem;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.load.ImageLoader;

import java.util.List;

public class ModifyFileAddNewLayout extends LinearLayout{
    public static final int TYPE_ADD = 1;
    public static final int TYPE_DELETE = 2;

    private TextView textView_title;
    private SpannableTextView spannableTextView_fileName;
    private ImageView imageView_file;

    /**
     * Stays 0 until setModifyData runs; only 1 (TYPE_ADD) and 2 (TYPE_DELETE) select a title.
     */
    private int currentType;

    private ImageLoader imageLoader;

    public ModifyFileAddNewLayout(Context context) {
        this(context,null);
    }

    public ModifyFileAddNewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModifyFileAddNewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_modify_file_add,null);
        textView_title = rootView.findViewById(R.id.modify_attach_add_title);
        spannableTextView_fileName = rootView.findViewById(R.id.modify_attach_add_fileName);
        imageView_file = rootView.findViewById(R.id.modify_attach_add_file);

        configModifyContent();
        addView(rootView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void configModifyContent() {

        // Must be assigned before setModifyData reaches the image load, so it is set here on every
        // call rather than lazily.
        imageLoader = ImageLoader.getInstance(getContext());
        if(currentType >= TYPE_ADD && currentType <= TYPE_DELETE){
            if(currentType == TYPE_ADD){
                textView_title.setText(getResources().getString(R.string.person_label_add_origin));
            }else{
                textView_title.setText(getResources().getString(R.string.person_label_delete_origin));
            }
        }
    }


    /**
     *
     * @param modifyItemList
     * @param type
     *          添加：TYPE_ADD ,删除:TYPE_DELETE
     */
    public void setModifyData(List<ModifyItem> modifyItemList,int type){

        this.currentType = type;
        configModifyContent();

        // A null list throws on size(); an empty list leaves the name and image as they were.
        for(int i=0;i<modifyItemList.size();i++) {
            ModifyItem modifyItem = modifyItemList.get(i);
            String oldValue = modifyItem.getOldValue();
            String newValue = modifyItem.getNewValue();
            String newUrl = modifyItem.getNewUrl();

            // Falls back to newValue only when oldValue is null or empty, e.g. old null and new
            // "id.png" shows "id.png".
            spannableTextView_fileName.setContent(TextUtils.isEmpty(oldValue) ? modifyItem.getNewValue() : oldValue);

            if (isImageType(oldValue, newValue, newUrl)) {
                // The order here is oldValue, then newUrl, then newValue; e.g. old "", newUrl
                // "up/p.jpg" and new "p.jpg" loads BASE_URL + "up/p.jpg".
                String content = !TextUtils.isEmpty(oldValue) ? oldValue : !TextUtils.isEmpty(newUrl) ? newUrl : newValue;
                imageLoader.with(getContext()).loadRoundCornerImage(RetrofitManager.BASE_URL +content, imageView_file);
            }
        }
    }

    /**
     * True when any non-empty argument ends with exactly jpg, JPG, png, PNG, jpeg or JPEG. Mixed
     * case such as "Png" gives false, and so does a null array.
     */
    private boolean isImageType(String...values){
        boolean isImage = false;

        if(values != null && values.length >0){
            for(String fileUrl:values){
                if(!TextUtils.isEmpty(fileUrl) && (fileUrl.endsWith("jpg")
                        || fileUrl.endsWith("JPG")
                        || fileUrl.endsWith("png")
                        || fileUrl.endsWith("PNG")
                        || fileUrl.endsWith("JPEG")
                        || fileUrl.endsWith("jpeg"))){
                    isImage = true;
                    break;
                }
            }
        }

        return isImage;
    }
}

/*
 * Shows one added or deleted attachment from a change request: a title chosen by change type, a
 * file name, and a rounded thumbnail when the file looks like an image. The constructors inflate
 * the layout and call configModifyContent while the type is still 0, so no title is set at that
 * point. setModifyData then stores TYPE_ADD or TYPE_DELETE and runs configModifyContent again. It
 * takes the file name from the first list item and the thumbnail path from the second, and loads
 * the thumbnail from RetrofitManager.BASE_URL plus that path.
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

public class ModifyFileAddLayout extends LinearLayout{
    public static final int TYPE_ADD = 1;
    public static final int TYPE_DELETE = 2;

    private TextView textView_title;
    private SpannableTextView spannableTextView_fileName;
    private ImageView imageView_file;

    /**
     * Holds TYPE_ADD or TYPE_DELETE after setModifyData runs; until then it is 0, which is outside
     * the range the title logic accepts.
     */
    private int currentType;

    private ImageLoader imageLoader;

    public ModifyFileAddLayout(Context context) {
        this(context,null);
    }

    public ModifyFileAddLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModifyFileAddLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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

        // The loader is fetched again on every call; setModifyData depends on it being assigned
        // here before the thumbnail load.
        imageLoader = ImageLoader.getInstance(getContext());
        // Any value outside 1..2, including the initial 0, leaves the title as it was inflated.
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

        // The list must not be null, since size() is called on it; items after index 1 are read
        // but not used.
        for(int i=0;i<modifyItemList.size();i++){
            ModifyItem modifyItem = modifyItemList.get(i);
            String oldValue = modifyItem.getOldValue();
            String newValue = modifyItem.getNewValue();
            String newUrl = modifyItem.getNewUrl();

            if(i == 0){
                // Only index 0 sets the name, and oldValue takes priority; e.g. old "" and new
                // "contract.pdf" shows "contract.pdf".
                spannableTextView_fileName.setContent(TextUtils.isEmpty(oldValue)?modifyItem.getNewValue():oldValue);
            }
            //文件为图片的显示缩略图
            if(i == 1 && isImageType(oldValue,newValue,newUrl)){
                // Picks the first non-empty of oldValue, newValue and newUrl; e.g. old null and
                // new "img/a.png" loads BASE_URL + "img/a.png". All three cannot be empty here,
                // because isImageType would then have returned false.
                String content = !TextUtils.isEmpty(oldValue)?oldValue:(!TextUtils.isEmpty(newValue)?newValue:newUrl);
                imageLoader.with(getContext()).loadRoundCornerImage(RetrofitManager.BASE_URL+content,imageView_file);
            }
        }
    }

    /**
     * Returns true as soon as any argument is non-empty and ends with one of six exact spellings.
     * Case matters for each spelling, so "a.JPG" matches but "a.Jpg" does not; a null or empty
     * array gives false.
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

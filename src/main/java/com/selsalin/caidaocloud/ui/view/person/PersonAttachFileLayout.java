/*
 * Shows one attachment row with a file-type image, the file name and a delete button, and reports
 * taps to an OnAttachActionListener. The constructors inflate the row and wire both click
 * handlers. setFileModelData stores the FileModel and binds it. Taps are passed on only when a
 * listener is set and edit mode is on. Delete visibility is worked out during binding, so
 * setIsEditModel has to be called before setFileModelData for the button to match the mode.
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
import com.selsalin.caidaocloud.enity.FileModel;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.load.ImageLoader;

public class PersonAttachFileLayout extends LinearLayout{

    private FileModel fileModel;
    private ImageView imageView_fileType;
    private TextView textView_fileName;
    private LinearLayout linearLayout_delete;
    /**
     * Read by both click handlers and by bindFileData; setIsEditModel only requests a layout and
     * does not rebind.
     */
    private boolean isEditModel;

    public void setOnAttachDeleteListener(OnAttachActionListener listener) {
        this.listener = listener;
    }

    private OnAttachActionListener listener;

    private ImageLoader imageLoader;

    /**
     * onDeleteAttach receives the bound file's id; onPreviewImage receives whether a bound URL has
     * been seen as an image, plus the raw file URL.
     */
    public interface OnAttachActionListener{
        void onDeleteAttach(int fileId);
        void onPreviewImage(boolean isImageType,String fileUrl);
    }

    public void setIsEditModel(boolean isEditModel) {
        this.isEditModel = isEditModel;
        requestLayout();
    }

    public void isShowGrayLine(boolean isShow){
        grayLine.setVisibility(isShow?VISIBLE:GONE);
    }

    private View grayLine;

    public void setFileModelData(FileModel model) {
        this.fileModel = model;
        bindFileData();
    }

    public PersonAttachFileLayout(Context context) {
        this(context,null);
    }

    public PersonAttachFileLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonAttachFileLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private View rootView;
    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_person_modify_attach,null);

        grayLine = rootView.findViewById(R.id.modify_attach_grayLine);
        imageView_fileType = rootView.findViewById(R.id.modify_attach_fileType);
        textView_fileName = rootView.findViewById(R.id.modify_attach_fileName);
        linearLayout_delete = rootView.findViewById(R.id.modify_attach_delete);

        addView(rootView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        linearLayout_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null && isEditModel){
                    // Reads the current fileModel, which setFileModelData must have set before the
                    // tap.
                    listener.onDeleteAttach(fileModel.getFileId());
                }
            }
        });

        imageView_fileType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null && isEditModel){
                    listener.onPreviewImage(isImageType,fileModel.getFileUrl());
                }
            }
        });

        bindFileData();
    }

    private void bindFileData() {
        if(fileModel == null){
            return;
        }

        // INVISIBLE rather than GONE keeps the delete area's space when editing is off.
        linearLayout_delete.setVisibility(isEditModel? VISIBLE:INVISIBLE);

        String url = fileModel.getFileUrl();

        // split drops trailing empty strings, so a URL made only of dots, such as ".", yields zero
        // parts and is skipped.
        if(!TextUtils.isEmpty(url) && url.split("\\.").length > 0){
            //只判断jpeg和png格式
            if(isImageType(url)){
                if(imageLoader == null){
                    imageLoader = ImageLoader.getInstance(getContext());
                }
                String fileUrl = url;
                // Puts a default shape drawable in the view first, then asks the loader to fetch
                // BASE_URL + url into the same view.
                imageView_fileType.setImageDrawable(getResources().getDrawable(R.drawable.shape_default_react_head));
                imageLoader.with(getContext()).loadRoundCornerImage(RetrofitManager.BASE_URL + fileUrl,imageView_fileType);
            }
        }
        // Appends a dot and the second dot-separated part of the URL when there is one. E.g. name
        // "resume" with url "files/resume.pdf" shows "resume.pdf"; a URL with no dot adds nothing.
        textView_fileName.setText(fileModel.getFileName()+(url != null && url.split("\\.").length>1?"."+url.split("\\.")[1]:""));

    }

    /**
     * Becomes true the first time isImageType(String) matches, and nothing in this class sets it
     * back to false; this is the value the preview callback receives.
     */
    private boolean isImageType;

    /**
     * Case-sensitive suffix check against six spellings; a match also sets the isImageType field
     * read by the preview click.
     */
    private boolean isImageType(String url) {
        boolean isImage = false;

        if(url.endsWith("jpg")
                || url.endsWith("png")
                || url.endsWith("PNG")
                || url.endsWith("jpeg")
                || url.endsWith("JPEG")
                || url.endsWith("JPG")){
            isImage = true;
            this.isImageType = true;
        }

        return isImage;
    }

}

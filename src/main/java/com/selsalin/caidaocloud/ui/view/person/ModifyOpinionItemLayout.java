/*
 * Renders one step of an approval trail: who acted, an icon for their decision and their comment.
 * The view is inflated in the constructor. There, bindInfoData returns at once because no info is
 * set yet. setApprovalInfo stores the record and binds it. The name comes from the employee name
 * or, failing that, from the role list. The icon and comment text follow the choice value.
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
import com.selsalin.caidaocloud.enity.ApprovalFlowsInfo;

public class ModifyOpinionItemLayout extends LinearLayout{

    private TextView textView_name,textView_content;
    private ImageView imageView_status;
    private View grayLine;
    private ApprovalFlowsInfo info;

    /**
     * Binds immediately, so calling it again replaces what is shown.
     */
    public void setApprovalInfo(ApprovalFlowsInfo info) {
        this.info = info;
        bindInfoData();
    }

    private View rootView;

    public ModifyOpinionItemLayout(Context context) {
        this(context,null);
    }

    public ModifyOpinionItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Passing false uses INVISIBLE, so the line keeps its space instead of collapsing.
     */
    public void setGrayLineVisibility(boolean visibility){
        grayLine.setVisibility(visibility ? View.VISIBLE : INVISIBLE);
    }

    public ModifyOpinionItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_opinion_item,null);
        textView_name = rootView.findViewById(R.id.person_opinion_item_name);
        imageView_status = rootView.findViewById(R.id.person_opinion_item_status);
        textView_content = rootView.findViewById(R.id.person_opinion_item_content);
        grayLine = rootView.findViewById(R.id.person_opinion_item_line);

        bindInfoData();

        addView(rootView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    private void bindInfoData(){
        if(info == null){
            return;
        }

        if(!TextUtils.isEmpty(info.getEmp_name())){
            textView_name.setText(info.getEmp_name());
        }else{
            //审批角色轨迹
            try {
                // Takes the text before the first '#', e.g. "HR Manager#123" shows "HR Manager". A
                // null identity list throws here; the exception is caught and printed, and the
                // name keeps its previous text.
                String role = info.getIdentity_list().split("#")[0];
                textView_name.setText(role);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        String choice = info.getChoice();
        String opinWord = info.getComment();

        // The comment view is hidden when the comment is null or empty, whatever the choice is.
        if(TextUtils.isEmpty(opinWord)){
            textView_content.setVisibility(View.GONE);
        }else{
            textView_content.setVisibility(View.VISIBLE);
        }

        // Only the exact lowercase strings "yes" and "no" are recognised. Anything else, including
        // null, gets the question icon and leaves the comment text unchanged.
        if(!TextUtils.isEmpty(choice) && choice.equals("yes")){
            imageView_status.setImageDrawable(getResources().getDrawable(R.drawable.icon_person_approval_ok));
            textView_content.setText(TextUtils.isEmpty(opinWord)?"":opinWord);
        }else if(!TextUtils.isEmpty(choice) && choice.equals("no")){
            imageView_status.setImageDrawable(getResources().getDrawable(R.drawable.icon_approval_refuse));
            textView_content.setText(TextUtils.isEmpty(opinWord)?"":opinWord);
        }else{
            imageView_status.setImageDrawable(getResources().getDrawable(R.drawable.icon_person_approval_quesion));
        }
    }
}

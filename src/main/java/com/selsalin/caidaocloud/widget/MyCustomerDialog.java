/*
 * A minimal dialog fragment that inflates a custom layout and keeps handles to its title, content,
 * negative and positive text views, but sets no text and no click listeners on them.
 * onCreateDialog builds the Dialog once and caches it, and onResume then sizes the dialog's window
 * to wrap its content and centers it on screen.
 */
package com.selsalin.caidaocloud.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;

public class MyCustomerDialog extends DialogFragment {
/**
 * Built on the first onCreateDialog call and returned unchanged on later calls.
 */
private Dialog myDialog;

   private View contentView;

   private TextView textViewTitle;
   private TextView textViewNegative;
   private TextView textViewPositive;
   private TextView textViewContent;

   /**
    * The Bundle is empty, so getArguments is non-null but carries no values.
    */
   public static MyCustomerDialog newInstance(){
       Bundle args=new Bundle();
       MyCustomerDialog dialog=new MyCustomerDialog();
       dialog.setArguments(args);
       return dialog;
   }
   @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
   }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog has a value here because onCreateDialog runs before onResume; the layout and
        // gravity are applied again on each resume.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if(null==myDialog){
            myDialog=new Dialog(getContext());
            myDialog.setContentView(initView());
        }
        return myDialog;
    }

    protected View initView(){
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_dialog, null);
        textViewTitle = (TextView) contentView.findViewById(R.id.custom_dialog_title);
        textViewContent = (TextView) contentView.findViewById(R.id.custom_dialog_content);
        textViewNegative = (TextView) contentView.findViewById(R.id.custom_dialog_negative);
        textViewPositive = (TextView) contentView.findViewById(R.id.custom_dialog_positive);
        return contentView;
    }
}

/*
 * Hosts a single WebView under a custom toolbar whose title, back button and background come from
 * the launch bundle. init runs doView, doActionbar, doListeners, doHandler and doDefault in that
 * order, and any exception there finishes the activity. The toolbar helper is created lazily from
 * the inflated layout, so it is only usable after doView has set the content view.
 */
package com.renvitix.ad.base.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.util.ObjectUtil;
import com.renvitix.ad.base.helper.TbarViewHelper;

/**
 * only can use WebView, you can set title,back or bg color
 * 
 */
public class BCustomWebActivity extends BWebActivity {
    
    /**
     * Created on first use by getTbarViewHelper; read it through that getter, since the field
     * stays null until then.
     */
    protected TbarViewHelper tbarViewHelper;
    
    
    
    protected void doView(){
        super.doView();
        // The layout is set after super.doView, so these lookups bind to this layout's progress
        // bar and WebView.
        setContentView(R.layout.base_module_custom_webview);
        progressBar = (ProgressBar)findViewById(R.id.webView_progressBar);
        $webView = (WebView) findViewById(R.id.base_module_webview);
    }
    
    @Override
    protected void init(Bundle savedInstanceState) {
        
        try {
            
            doView();
            doActionbar();
            doListeners();
            doHandler(getBundle(savedInstanceState));
            doDefault();
            
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
    
    @Override
    protected void doHandler(Bundle bundle) {
        super.doHandler(bundle);
        String title = bundle.getString("__title_");
        boolean allowBack = bundle.getBoolean("__back_allow_");
        int bgcolor = -1;
        if(bundle.containsKey("__bgcolor_")){
            // The color may arrive as a string such as "#FF0000", parsed by Color.parseColor, or
            // as an int; -1 means none was given.
            bgcolor = bundle.get("__bgcolor_") instanceof String ? Color.parseColor(bundle.getString("__bgcolor_")) : bundle.getInt("__bgcolor_");
        }
        if(!ObjectUtil.isEmpty(title)){
            getTbarViewHelper().setTitle(title);
        }
        if(!allowBack){
            getTbarViewHelper().hideBackView();
        }
        if(-1 != bgcolor){
            getTbarViewHelper().setBackground(new ColorDrawable(bgcolor));
        }
        // Rewrites a string color into an int, or stores the system_bar resource color when none
        // was usable, so the second super.doHandler call below sees an int under this key.
        Object bgcolorObj = bundle.get("__bgcolor_");
        int color = -1;
        if(bgcolorObj instanceof String){
            color = Color.parseColor((String)bgcolorObj);
            bundle.putInt("__bgcolor_", color);
        }else if(bundle.containsKey("__bgcolor_")){
            color = bundle.getInt("__bgcolor_");
        }
        if(-1 == color){
            bundle.putInt("__bgcolor_", getResources().getColor(R.color.system_bar));
        }
        $webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        super.doHandler(bundle);
    }
    
    protected void doDefault(){
        // Falls back to the activity's own title only when the bundle supplied none.
        if(getTbarViewHelper().getTitle() == null){
            if (getTitle() != null) {
                getTbarViewHelper().setTitle(getTitle().toString());
            }
        }
    }
    
    protected void doActionbar(){
       getTbarViewHelper();
    }
    
    public TbarViewHelper getTbarViewHelper(){
        if(tbarViewHelper == null){
            tbarViewHelper = TbarViewHelper.newInstance(getActivity(), findViewById(R.id.custom_actionbar_container));
        }
        return tbarViewHelper;
    }
    
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        getTbarViewHelper().setTitle(title == null ? null : title.toString());
    }
}

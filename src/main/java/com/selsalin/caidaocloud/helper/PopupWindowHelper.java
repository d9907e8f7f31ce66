/*
 * Shows a drop-down menu of MenuModel rows under an anchor view and dismisses it after an item is
 * picked. The first showMenu call inflates the menu layout, creates the PopupWindow, wires the
 * click listener and sets the MenuAdapter. Later calls reuse that window, so the list and listener
 * passed to them are not applied. The window is shared state between showMenu and dismissMenu.
 * Subclasses can swap the row layout through getItemLayout and take over row binding through
 * coverMenuDoView; both hooks use -999 as the "use the default" marker, and MenuModel uses the
 * same marker for "no icon".
 */
package com.selsalin.caidaocloud.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.TBaseAdapter;
import com.selsalin.caidaocloud.adapter.ViewHolder;

import java.util.List;

public class PopupWindowHelper {
    private Context context;
    /**
     * Stays null until the first showMenu call; dismissMenu does nothing before then.
     */
    private PopupWindow menuPupWin;
    private ListView listView;

    public PopupWindowHelper(Context context) {
        this.context = context;
    }

    public void dismissMenu() {
        if (menuPupWin != null) {
            menuPupWin.dismiss();
        }
    }

    /**
     * 显示
     */
    public void showMenu(View v, List<MenuModel> menuModels, int xoff, int yoff, final AdapterView.OnItemClickListener itemClickListener) {
        // Only the first call builds the window, so menuModels and itemClickListener on later
        // calls are ignored.
        if (menuPupWin == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupWindow = mLayoutInflater.inflate(R.layout.widget_common_menu, null);
            listView = (ListView) popupWindow.findViewById(R.id.pop_menu_listView);
            menuPupWin = new PopupWindow(popupWindow, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (itemClickListener != null) {
                // Wraps the caller's listener so the menu closes after each pick; with a null
                // listener, rows do nothing when tapped and the menu stays open.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        itemClickListener.onItemClick(parent, view, position, id);
                        menuPupWin.dismiss();
                    }
                });
            }
            listView.setAdapter(new MenuAdapter(context, menuModels));
            listView.setDivider(new ColorDrawable(Color.WHITE));
            listView.setDividerHeight(1);
        }
        // Focus, outside touch and a background together let a tap outside the window or the back
        // key close it; these are set again on every call.
        menuPupWin.setFocusable(true);
        menuPupWin.setOutsideTouchable(true);
        menuPupWin.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        menuPupWin.showAsDropDown(v, xoff, yoff);
    }

    /**
     * Shows the menu with no offset from the anchor's lower-left corner.
     */
    public void showMenu(View v, List<MenuModel> menuModels, final AdapterView.OnItemClickListener itemClickListener) {
        showMenu(v, menuModels, 0, 0, itemClickListener);
    }

    public class MenuAdapter extends TBaseAdapter<MenuModel> {

        public MenuAdapter(Context context, List<MenuModel> list) {
            // Calls the outer getItemLayout; the default -999 selects the built-in row layout, and
            // any other value is used as the layout resource.
            super(context, getItemLayout() == -999 ? R.layout.item_widget_common_menu : getItemLayout(), list);
        }


        @Override
        public void doHandler(ViewHolder holder, int position, View item_layout, ViewGroup parent) {
            // If coverMenuDoView returns true, the subclass has bound the row itself and the
            // default text and icon binding is skipped.
            if (!PopupWindowHelper.this.coverMenuDoView(holder, position, item_layout, parent)) {
                MenuModel menuModel = (MenuModel) this.getItem(position);
                TextView textView1 = (TextView) holder.getView(R.id.item_menu_name);
                ImageView imageView = (ImageView) holder.getView(R.id.item_menu_icon);
                textView1.setText(menuModel.getText());
                // The icon is set only when the row layout has an icon view and the model's resId
                // is not the -999 "no icon" marker.
                if (imageView != null && -999 != menuModel.getResId()) imageView.setBackgroundResource(menuModel.getResId());
            }
        }
    }

    /**
     * Hook for subclasses; return true after binding the row to skip the default binding.
     */
    public boolean coverMenuDoView(ViewHolder holder, int position, View item_layout, ViewGroup parent) {
        return false;
    }
    /**
     * Hook for subclasses; return a layout resource id to replace the default row layout, or -999
     * to keep it.
     */
    public int getItemLayout(){
        return -999;
    }

    /**
     * 菜单实体模型
     */
    public static class MenuModel {
        private String key;
        private String text;
        /**
         * -999 means no icon, so the two-argument constructor yields a text-only row.
         */
        private int resId = -999;

        public MenuModel(String key, String text) {
            this.key = key;
            this.text = text;

        }

        public MenuModel(String key, String text, int resId) {
            this(key, text);
            this.resId = resId;
        }

        public String getKey() {
            return key;
        }

        public int getResId() {
            return resId;
        }

        public String getText() {
            return text;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public void setText(String text) {
            this.text = text;
        }
    }


}

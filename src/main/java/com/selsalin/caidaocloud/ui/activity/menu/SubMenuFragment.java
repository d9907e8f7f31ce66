/*
 * Shows at most the first four SubApp entries of a SubMenu as a five-column grid and sends taps to
 * FunctionConfig.doSubAppAction, which may call back into this fragment's permission checks.
 * onCreate reads the SubMenu and its position from the newInstance arguments and trims the menu
 * list to four entries. initContainerView then hands that trimmed list to the adapter.
 * updateSubListData applies the same four-item cap to a new SubMenu without storing it. The add
 * tile opens AllMenuActivity with the stored position. The permission callbacks mirror
 * CommonMenuFragment, and onDestroy disposes of the proxy's request.
 */
package com.selsalin.caidaocloud.ui.activity.menu;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.IndexAppAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.SubApp;
import com.selsalin.caidaocloud.enity.SubMenu;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.permission.AppPermissionCallBack;
import com.selsalin.caidaocloud.permission.FunctionConfig;
import com.selsalin.caidaocloud.ui.activity.AllMenuActivity;
import com.selsalin.caidaocloud.ui.activity.WifiSignActivity;
import com.selsalin.caidaocloud.ui.activity.fieldsign.ibeacon.BlueSignNewActivity;
import com.selsalin.caidaocloud.ui.activity.sign.SignGpsNewActivity;
import com.selsalin.caidaocloud.ui.fragment.PermissionCheckProxy;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.datepicker.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SubMenuFragment extends BaseFragment implements AppPermissionCallBack {

    private static final String BUNDLE_KEY_SUB_MENU = "BUNDLE_KEY_SUB_MENU";
    private static final String BUNDLE_KEY_POSITION = "BUNDLE_KEY_POSITION";

    private IndexAppAdapter mIndexAppAdapter;
    private SubMenu subMenu;
    /**
     * Position passed on to AllMenuActivity; it is 0 when the arguments lack it.
     */
    private int positionItem;

    private final PermissionCheckProxy permissionCheckProxy = new PermissionCheckProxy();

    public static SubMenuFragment newInstance(SubMenu subMenu, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_SUB_MENU, subMenu);
        bundle.putSerializable(BUNDLE_KEY_POSITION, position);
        SubMenuFragment subMenuFragment = new SubMenuFragment();
        subMenuFragment.setArguments(bundle);
        return subMenuFragment;
    }

    /**
     * Replaces the menus with a standalone ArrayList copy of the first four entries rather than
     * keeping the subList view, which stays tied to the original list. Example: seven menus become
     * indices 0 to 3. Four or fewer menus, or a null list, are left as they are.
     */
    private void subListData() {
        if (subMenu.getMenus() != null && subMenu.getMenus().size() > 4) {
            List<SubApp> subAppList = subMenu.getMenus().subList(0, 4);
            ArrayList<SubApp> list = new ArrayList<>(subAppList);
            subMenu.setMenus(list);
        }
    }

    /**
     * Needs the adapter from initContainerView. Unlike subListData, it does not modify the given
     * SubMenu or the subMenu field; it passes the subList view straight to the adapter. A null
     * SubMenu clears the adapter by passing null.
     */
    public void updateSubListData(SubMenu subMenu) {
        if (subMenu != null) {
            if (subMenu.getMenus() != null && subMenu.getMenus().size() > 4) {
                List<SubApp> subAppList = subMenu.getMenus().subList(0, 4);
                mIndexAppAdapter.updateListData(subAppList);
            } else {
                mIndexAppAdapter.updateListData(subMenu.getMenus());
            }
        } else {
            mIndexAppAdapter.updateListData(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            subMenu = (SubMenu) bundle.getSerializable(BUNDLE_KEY_SUB_MENU);
            // Read with a default of 0 when the key is absent.
            positionItem = bundle.getInt(BUNDLE_KEY_POSITION, 0);
            // Trimming happens once here, so initContainerView receives at most four entries.
            subListData();
        }
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        RecyclerView mRecyclerView = getViewById(R.id.menu_recyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
        // Built with the context only, whereas CommonMenuFragment also passes itself to the
        // adapter.
        mIndexAppAdapter = new IndexAppAdapter(getContext());
        mRecyclerView.setAdapter(mIndexAppAdapter);
        // Relies on the subMenu assigned and trimmed in onCreate.
        mIndexAppAdapter.updateListData(subMenu.getMenus());
        mIndexAppAdapter.setOnItemClickListener(new IndexAppAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object data, int pos) {
                if (!Utils.isDoubleClick(mRecyclerView)) {
                    FunctionConfig.doSubAppAction(getContext(), (SubApp) data, SubMenuFragment.this);
                }
            }

            @Override
            public void onAddItemClick() {
                if (!Utils.isDoubleClick(mRecyclerView)) {
                    // false plus positionItem tells AllMenuActivity which submenu this grid came
                    // from, in contrast to the true passed by CommonMenuFragment.
                    ActivityHelper.startActivity(getContext(), AllMenuActivity.newIntent(getContext(), false, positionItem));
                }
            }
        });
    }

    @Override
    public <T extends BaseActivity> void checkLocation(Class<T> cls) {
        permissionCheckProxy.requestGpsCheck(getActivity(), this, new PermissionCheckProxy.Callback() {
            @Override
            public void granted() {
                ActivityHelper.startActivity(requireActivity(), SignGpsNewActivity.newIntent(getContext(), cls));
            }

            @Override
            public void checkFailed(boolean exit) {
                if (exit) {
                    ToastUtil.show(getContext(), "请开启定位权限");
                }
            }
        });
    }

    @Override
    public <T extends BaseActivity> void checkCamera(Class<T> cls) {
        permissionCheckProxy.requestCameraCheck(getActivity(), this, new PermissionCheckProxy.Callback() {
            @Override
            public void granted() {
                // Starts cls directly, with no intermediate screen as in the location check.
                ActivityHelper.startActivity(getContext(), cls);
            }

            @Override
            public void checkFailed(boolean exit) {
                if (exit) {
                    ToastUtil.show(getContext(), "请开启相机权限");
                }
            }
        });
    }

    @Override
    public void checkBlueTooth() {
        permissionCheckProxy.requestBlueCheck(getActivity(), this, new PermissionCheckProxy.Callback() {
            @Override
            public void granted() {
                ActivityHelper.startActivity(requireActivity(), BaseActivity.newIntent(getContext(), BlueSignNewActivity.class));
            }

            @Override
            public void checkFailed(boolean exit) {
                if (exit) {
                    ToastUtil.show(getContext(), "请检查开启蓝牙权限");
                }
            }
        });
    }

    @Override public void checkWiFi() {
        permissionCheckProxy.requestWiFiCheck(requireActivity(), this, new PermissionCheckProxy.Callback() {
            @Override
            public void granted() {
                ActivityHelper.startActivity(requireActivity(), WifiSignActivity.newIntent(getContext(), WifiSignActivity.class));
            }

            @Override
            public void checkFailed(boolean exit) {
                if (exit) {
                    ToastUtil.show(getContext(), "请开启WIFI权限");
                }
            }
        });
    }

    @Override public void onDestroy() {
        // Disposes of the proxy's request before the base class tears the fragment down.
        permissionCheckProxy.disposeRequest();
        super.onDestroy();
    }

    @Override
    public int inflateContentViewId() {
        // Shares its layout with CommonMenuFragment; it must contain menu_recyclerView.
        return R.layout.layout_menu_recyclerview;
    }

}

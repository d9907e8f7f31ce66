/*
 * Shows a list of IndexApp entries as a five-column grid and sends each tap to
 * FunctionConfig.doIndexAppAction, which may call back into this fragment's permission checks. The
 * list comes from the newInstance arguments, which onCreate reads, or later from setMenuListData.
 * initContainerView creates the adapter and passes it whatever list is held at that moment. Each
 * permission callback asks the shared PermissionCheckProxy for one capability, opens the matching
 * sign-in screen once it is granted, and shows a toast asking the user to enable that permission
 * when the proxy reports failure with exit set.
 */
package com.selsalin.caidaocloud.ui.activity.menu;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.IndexAppAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.IndexApp;
import com.selsalin.caidaocloud.permission.AppPermissionCallBack;
import com.selsalin.caidaocloud.permission.FunctionConfig;
import com.selsalin.caidaocloud.ui.activity.AllMenuActivity;
import com.selsalin.caidaocloud.ui.activity.WifiSignActivity;
import com.selsalin.caidaocloud.ui.activity.fieldsign.ibeacon.BlueSignNewActivity;
import com.selsalin.caidaocloud.ui.activity.sign.SignGpsNewActivity;
import com.selsalin.caidaocloud.ui.fragment.PermissionCheckProxy;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.datepicker.utils.Utils;
import com.renvitix.ad.base.helper.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements AppPermissionCallBack so that FunctionConfig can hand control back here when a tapped
 * entry needs location, camera, Bluetooth or WiFi access.
 */
public class CommonMenuFragment extends BaseFragment implements AppPermissionCallBack {

    /**
     * Key under which newInstance(list) stores the serialized list and onCreate reads it back.
     */
    private static final String BUNDLE_KEY_MENU_LIST = "BUNDLE_KEY_MENU_LIST";

    private IndexAppAdapter mIndexAppAdapter;

    /**
     * A single proxy instance serves all four permission checks of this fragment.
     */
    private final PermissionCheckProxy permissionCheckProxy = new PermissionCheckProxy();

    /**
     * Stays null when the no-argument newInstance is used, because that Bundle holds no list; it
     * is passed to the adapter unchanged.
     */
    private List<IndexApp> listData;

    /**
     * Creates the fragment with an empty arguments Bundle, so listData stays null until
     * setMenuListData supplies a list.
     */
    public static CommonMenuFragment newInstance() {
        Bundle bundle = new Bundle();
        CommonMenuFragment commonMenuFragment = new CommonMenuFragment();
        commonMenuFragment.setArguments(bundle);
        return commonMenuFragment;
    }

    public static CommonMenuFragment newInstance(ArrayList<IndexApp> list) {
        Bundle bundle = new Bundle();
        CommonMenuFragment commonMenuFragment = new CommonMenuFragment();
        bundle.putSerializable(BUNDLE_KEY_MENU_LIST, list);
        commonMenuFragment.setArguments(bundle);
        return commonMenuFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Unchecked cast; newInstance(list) stores the value as an ArrayList<IndexApp>.
            listData = (List<IndexApp>) bundle.getSerializable(BUNDLE_KEY_MENU_LIST);
        }
    }

    /**
     * Callable only after initContainerView has run, since mIndexAppAdapter is created there; it
     * keeps listData and the adapter in step.
     */
    public void setMenuListData(List<IndexApp> listData) {
        this.listData = listData;
        mIndexAppAdapter.updateListData(listData);
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        RecyclerView mRecyclerView = getViewById(R.id.menu_recyclerView);
        // Five tiles per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
        mIndexAppAdapter = new IndexAppAdapter(getContext(), this);
        mRecyclerView.setAdapter(mIndexAppAdapter);
        mIndexAppAdapter.updateListData(listData);
        mIndexAppAdapter.setOnItemClickListener(new IndexAppAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object data, int pos) {
                // isDoubleClick on the RecyclerView drops a rapid repeat tap, so one tap starts
                // one action.
                if (!Utils.isDoubleClick(mRecyclerView))
                    FunctionConfig.doIndexAppAction(getContext(), (IndexApp) data, CommonMenuFragment.this);
            }

            @Override
            public void onAddItemClick() {
                // Opens AllMenuActivity with true; SubMenuFragment instead passes false plus its
                // menu position.
                if (!Utils.isDoubleClick(mRecyclerView))
                    ActivityHelper.startActivity(getContext(), AllMenuActivity.newIntent(getContext(), true));
            }
        });
    }


    @Override
    public <T extends BaseActivity> void checkLocation(Class<T> cls) {
        // On grant, cls is handed to SignGpsNewActivity.newIntent, so the GPS screen opens first
        // with the target class.
        permissionCheckProxy.requestGpsCheck(getActivity(), this, new PermissionCheckProxy.Callback() {
            @Override
            public void granted() {
                ActivityHelper.startActivity(requireActivity(), SignGpsNewActivity.newIntent(getContext(), cls));
            }

            @Override
            public void checkFailed(boolean exit) {
                // A toast appears only when exit is true; other failures end silently.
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
                // Uses the app's own ActivityHelper, fully qualified because the imported
                // com.renvitix.ad ActivityHelper has the same simple name.
                com.selsalin.caidaocloud.helper.ActivityHelper.startActivity(getContext(), cls);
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
                // BaseActivity.newIntent builds the intent for BlueSignNewActivity.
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
        // Uses requireActivity, which throws IllegalStateException when the fragment is not
        // attached, while the other checks pass getActivity.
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

    @Override
    public int inflateContentViewId() {
        // The layout must contain menu_recyclerView, which initContainerView looks up.
        return R.layout.layout_menu_recyclerview;
    }

}

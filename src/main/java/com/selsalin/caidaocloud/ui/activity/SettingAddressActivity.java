/*
 * Lets the user pick the server base address the app uses, from three built-in entries followed by
 * custom ones stored in preferences as a JSON array. The inner adapter owns the list and the
 * picked address string; taps pick a row or, on an already-picked custom row, open
 * ModifyAddressActivity, and long presses on custom rows ask to delete them through the callback
 * interface. Created and edited entries come back through onActivityResult into the adapter, which
 * re-saves the custom entries after each change. Submit stores the picked address for the app and
 * network layer, returns it to the caller and closes.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.application.CommonApplication;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.common.ConstantConfig;
import com.selsalin.caidaocloud.constant.PreferencesConstant;
import com.selsalin.caidaocloud.enity.NetAddressModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.ui.view.ItemSpaceDecoration;
import com.selsalin.caidaocloud.util.BarUtil;
import com.selsalin.caidaocloud.util.DialogTipsUtils;
import com.selsalin.caidaocloud.widget.datepicker.utils.Utils;
import com.renvitix.ad.base.helper.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class SettingAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for ModifyAddressActivity; onActivityResult uses them to tell an added entry
     * from an edited one.
     */
    private static final int REQUEST_CODE_CREATE = 0x01;
    private static final int REQUEST_CODE_MODIFY = 0x02;

    /**
     * Extra key under which changeLocalPath returns the chosen base address to the caller.
     */
    public static final String RESULT_DATA_ADDRESS = "RESULT_DATA_ADDRESS";
    private AddressAdapter mAddressAdapter;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingAddressActivity.class);
        return intent;
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.fragment_address;
    }

    @Override
    protected boolean isCloseFitSystemWindow() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toggleHeadToolBar(false);
        doView();
        autoFitStatusBarHeight();
    }

    protected void doView() {
        View mSubmit = getViewById(R.id.pick_address_submit);
        View mClose = getViewById(R.id.pick_address_head_back);
        View mHandleAdd = getViewById(R.id.pick_address_add);

        RecyclerView mRecyclerView = findViewById(R.id.pick_address);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new ItemSpaceDecoration(R.dimen.dp_10, getContext()));
        // The adapter field is set here, before the callback below, and both onClick and
        // onActivityResult read it.
        mRecyclerView.setAdapter(mAddressAdapter = new AddressAdapter());

        mSubmit.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mHandleAdd.setOnClickListener(this);

        mAddressAdapter.setOnShowOrDeleteCallBack(new OnShowOrDeleteCallBack() {
            @Override
            public boolean onShowOrDelete(int pos, boolean isShow) {
                showDeleteAddressModel(pos, isShow);
                // Returning true consumes the long click, so the tap handler does not also fire.
                return true;
            }

            @Override
            public void onModifyNetAddress(NetAddressModel item) {
                // The editor receives the full list plus the tapped item; an empty list skips the
                // launch.
                if (mAddressAdapter.getItemCount() > 0) {
                    ActivityHelper.startActivityForResult(SettingAddressActivity.this,
                            ModifyAddressActivity.newIntent(SettingAddressActivity.this, (ArrayList) mAddressAdapter.listData, item), REQUEST_CODE_MODIFY);
                }
            }
        });
    }

    /**
     * 由于隐藏Navi，所以布局文件布局全屏，需要手动设置Padding
     */
    private void autoFitStatusBarHeight() {
        View mLayout = getViewById(R.id.pick_address_head_layout);
        // Only ever raises the top padding: with padding 0 and a 24 px status bar the top padding
        // becomes 24, while padding already at or above the bar height is kept.
        int padding = mLayout.getPaddingTop();
        int statusHeight = BarUtil.getStatusBarHeight(getContext());
        if (statusHeight > padding) {
            mLayout.setPadding(mLayout.getPaddingLeft(), statusHeight, mLayout.getPaddingRight(), mLayout.getPaddingBottom());
        }
    }

    private void showDeleteAddressModel(int pos, boolean isShow) {
        // On confirm, deleting the picked entry first moves the pick back to the first built-in
        // address, the same default the adapter constructor uses, then removes the row; cancel
        // does nothing.
        DialogTipsUtils.showSimpleAlertDialog(this, getResources().getString(R.string.server_label_delete), (dialog, which) -> {
            if (isShow) {
                mAddressAdapter.setPickNetAddress("https://mobile.cloud.example/open_cloud/");
            }
            mAddressAdapter.removeNetAddressItem(pos);
        }, (dialog, which) -> {
        });
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // Clicks that Utils.isDoubleClick flags are dropped before any branch runs.
        if (Utils.isDoubleClick(v)) {
            return;
        }

        if (resId == R.id.pick_address_submit) {
            changeLocalPath(mAddressAdapter.getPickNetAddress());
        } else if (resId == R.id.pick_address_head_back) {
            onBackPressed();
        } else if (resId == R.id.pick_address_add) {
            ActivityHelper.startActivityForResult(this,
                    ModifyAddressActivity.newIntent(SettingAddressActivity.this, (ArrayList) mAddressAdapter.listData), REQUEST_CODE_CREATE);
        }
    }

    private void changeLocalPath(String path) {
        // An empty pick changes nothing and leaves the screen open.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // The path goes to preferences so it survives restarts, into the application's
        // ConstantConfig, and into RetrofitManager as the base URL, before being returned under
        // RESULT_DATA_ADDRESS.
        PreferencesHelper.put(getContext(), PreferencesConstant.KEY_BASE_PATH, path);
        ConstantConfig constantConfiger = CommonApplication.getApplication().getConstantConfiger();
        constantConfiger.setBasePath(path);
        CommonApplication.getApplication().changeConstantConfiger(constantConfiger);
        RetrofitManager.setBaseRequestUrl(path);

        Intent intent = new Intent();
        intent.putExtra(RESULT_DATA_ADDRESS, path);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches read the model from the BUNDLE_KEY_MODEL extra; cancelled results, null
        // data or a null model change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CREATE && data != null) {
                NetAddressModel model = (NetAddressModel) data.getSerializableExtra("BUNDLE_KEY_MODEL");
                if (model != null) {
                    mAddressAdapter.addNetAddressItem(model);
                }
            } else if (requestCode == REQUEST_CODE_MODIFY && data != null) {
                NetAddressModel model = (NetAddressModel) data.getSerializableExtra("BUNDLE_KEY_MODEL");
                if (model != null) {
                    // An id with no match gives -1, which the adapter's pos <= 2 guard rejects, so
                    // the edit is dropped.
                    mAddressAdapter.modifyNetAddressItem(findModifyItemPos(model), model);
                }
            }
        }
    }

    private int findModifyItemPos(NetAddressModel data) {
        List<NetAddressModel> models = mAddressAdapter.listData;
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getId() == data.getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Indexes 0 to 2 are the built-in entries: they are never removed, edited or persisted here,
     * while every entry from index 3 on is a custom one saved under KEY_ADDRESS.
     */
    public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressHolder> {
        private OnShowOrDeleteCallBack callBack;
        private String currentPickStr;
        /**
         * This anonymous list's initializer runs during field initialization, before the
         * constructor body, so built-ins come first and saved custom entries follow.
         */
        private List<NetAddressModel> listData = new ArrayList<NetAddressModel>() {{

            add(new NetAddressModel(getResources().getString(R.string.server_label_official_version), "https://mobile.cloud.example/open_cloud/"));
            add(new NetAddressModel(getResources().getString(R.string.server_label_official_version) + "IP", "https://203.0.113.10/open_cloud/"));
            add(new NetAddressModel(getResources().getString(R.string.server_label_test_version), "https://www.cloud.example/open_cloud/"));
            addAll(getLocalListData());

        }};

        AddressAdapter() {
            // The pick starts at the address saved by a previous submit, or the first built-in
            // address when none is stored.
            String localAddress = (String) PreferencesHelper.get(getContext(), PreferencesConstant.KEY_BASE_PATH);
            currentPickStr = TextUtils.isEmpty(localAddress) ? "https://mobile.cloud.example/open_cloud/" : localAddress;
        }

        void setOnShowOrDeleteCallBack(OnShowOrDeleteCallBack callBack) {
            this.callBack = callBack;
        }

        private List<NetAddressModel> getLocalListData() {
            // A missing or empty stored string, or a null parse result, gives an empty list.
            String addressStr = PreferencesHelper.getString(SettingAddressActivity.this, PreferencesConstant.KEY_ADDRESS, null);
            if (!TextUtils.isEmpty(addressStr)) {
                List<NetAddressModel> address = JSONArray.parseArray(addressStr, NetAddressModel.class);
                return address == null ? new ArrayList<>() : address;
            }
            return new ArrayList<>();
        }

        String getPickNetAddress() {
            return currentPickStr;
        }

        void setPickNetAddress(String currentPickStr) {
            this.currentPickStr = currentPickStr;
            notifyDataSetChanged();
        }

        /**
         * Null is ignored; a new entry is appended, persisted, and announced as a single inserted
         * row.
         */
        void addNetAddressItem(NetAddressModel addressModel) {
            if (addressModel != null) {
                listData.add(addressModel);
                saveAddressToLocal();
                notifyItemInserted(listData.size() - 1);
            }
        }

        void removeNetAddressItem(int pos) {
            // Rejects indexes 0 to 2 and the one-past-end index; a larger index makes remove
            // throw, which is caught and logged before anything is saved.
            if (pos == getItemCount() || pos <= 2) {
                return;
            }
            try {
                listData.remove(pos);
                saveAddressToLocal();
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Rewrites the stored array from scratch with only indexes above 2, so with five entries
         * only indexes 3 and 4 are saved.
         */
        void saveAddressToLocal() {
            JSONArray array = new JSONArray();
            for (int i = 0; i < listData.size(); i++) {
                if (i > 2) {
                    array.add(listData.get(i));
                }
            }
            PreferencesHelper.put(getContext(), PreferencesConstant.KEY_ADDRESS, JSONArray.toJSONString(array));
        }

        /**
         * Same guards as removal; the edited entry also becomes the picked address.
         */
        void modifyNetAddressItem(int pos, NetAddressModel addressModel) {
            if (pos == getItemCount() || pos <= 2) {
                return;
            }
            try {
                currentPickStr = addressModel.getAddress();
                listData.set(pos, addressModel);
                saveAddressToLocal();
                notifyDataSetChanged();
            } catch (Exception e ){
                e.printStackTrace();
            }
        }

        @NonNull
        @Override
        public AddressHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View addressItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_address, null);
            return new AddressHolder(addressItemView);
        }

        @Override
        public void onBindViewHolder(@NonNull AddressHolder holder, int position) {
            // Fixed at bind time for the tap handler, whereas the long-press handler reads the
            // holder's position when pressed.
            int adapterPosition = holder.getAdapterPosition();
            NetAddressModel model = listData.get(position);
            // Matching is by address string, so two entries with the same address would both show
            // as picked.
            final boolean isChoose = model.getAddress().equals(currentPickStr);
            holder.addressName.setText(model.getName());
            holder.addressUrl.setText(model.getAddress());
            // A marquee only scrolls while the TextView is selected, so selection follows the same
            // flag.
            holder.addressUrl.setEllipsize(isChoose ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
            holder.addressUrl.setSelected(isChoose);
            holder.mPickStatus.setVisibility(isChoose ? View.VISIBLE : View.INVISIBLE);

            holder.itemView.setOnClickListener(v -> {
                // Tapping the already-picked custom entry opens the editor; any other tap picks
                // that entry and rebinds all rows. With three built-ins and two custom entries,
                // tapping index 4 while picked edits it, while tapping index 1 picks it.
                if (!TextUtils.isEmpty(currentPickStr) && currentPickStr.equals(model.getAddress()) && adapterPosition > 2) {
                    if (null != callBack) {
                        callBack.onModifyNetAddress(model);
                    }
                } else {
                    currentPickStr = model.getAddress();
                    notifyDataSetChanged();
                }
            });

            holder.itemView.setOnLongClickListener(v -> {
                int pos = holder.getAdapterPosition();
                // Built-in rows, or no callback set, return false so the long press is not
                // consumed; otherwise the callback decides and is told whether this entry is
                // picked.
                return null != callBack && pos > 2 && callBack.onShowOrDelete(holder.getAdapterPosition(), currentPickStr.equals(model.getAddress()));
            });
        }

        @Override
        public int getItemCount() {
            return listData == null ? 0 : listData.size();
        }

        class AddressHolder extends RecyclerView.ViewHolder {
            TextView addressName;
            TextView addressUrl;
            ImageView mPickStatus;

            AddressHolder(View itemView) {
                super(itemView);
                addressName = itemView.findViewById(R.id.user_address_name);
                addressUrl = itemView.findViewById(R.id.user_address_url);
                mPickStatus = itemView.findViewById(R.id.user_address_choose);
            }
        }
    }

    /**
     * Hands row gestures the adapter cannot finish alone to the activity: delete confirmation and
     * opening the editor.
     */
    public interface OnShowOrDeleteCallBack {
        /**
         * 是否需要删除
         *
         * @param pos    adapterPosition
         * @param isShow 是否为当前选中的地址
         * @return 是否消费长按事件
         */
        boolean onShowOrDelete(int pos, boolean isShow);

        /**
         * 修改名称或地址
         *
         * @param item 需要修改的Item
         */
        void onModifyNetAddress(NetAddressModel item);
    }

}

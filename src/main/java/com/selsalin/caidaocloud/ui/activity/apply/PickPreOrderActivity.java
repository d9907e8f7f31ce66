/*
 * Shows the list of pre-orders from the server and lets the user pick at most one, returning it as
 * the activity result. beforeInitView reads any earlier pick from the intent into pickResult.
 * initView sets up the header sure button, seeds the adapter with that pick and starts the list
 * request. Each tap toggles the pick in the adapter and copies it back into pickResult. The sure
 * button returns pickResult, which may be null, under BUNDLE_KEY_PRE_ORDER.
 */
package com.selsalin.caidaocloud.ui.activity.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.PickPreOrderAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.PreOrderModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.ApplyApiManager;
import com.selsalin.caidaocloud.widget.LineItemMarginDecorator;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class PickPreOrderActivity extends BaseActivity implements View.OnClickListener {
    public static final String BUNDLE_KEY_PRE_ORDER = "BUNDLE_KEY_PRE_ORDER";
    public static final int REQUEST_CODE_PICK_ORDER = 0x08;

    private PickPreOrderAdapter mPickPreOrderAdapter;
    private ApplyApiManager apiManager;
    /**
     * Holds the current pick; it starts as the model passed in and mirrors the adapter after every
     * tap.
     */
    private PreOrderModel pickResult;

    public static Intent newIntent(Context context, PreOrderModel activityData) {
        Intent intent = new Intent();
        intent.setClass(context, PickPreOrderActivity.class);
        intent.putExtra(BUNDLE_KEY_PRE_ORDER, activityData);
        return intent;
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        // This is null when the caller passed no earlier pick.
        pickResult = (PreOrderModel) getIntent().getSerializableExtra(BUNDLE_KEY_PRE_ORDER);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.apply_advance_work_pick_order));
        setRightAreaTipsContent(getResources().getString(R.string.common_label_sure));
        setRightAreaClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pickResult is returned even when it is null, so the caller can receive a cleared
                // pick.
                Intent intent = new Intent();
                intent.putExtra(BUNDLE_KEY_PRE_ORDER, pickResult);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        RecyclerView recyclerView = (RecyclerView) getViewById(R.id.layout_recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,
                false));
        recyclerView.addItemDecoration(new LineItemMarginDecorator(getContext(), 0, 0));
        mPickPreOrderAdapter = new PickPreOrderAdapter(pickResult);
        mPickPreOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view,
                                    int position) {
                // tapping the already picked order clears the pick
                int selectPostion = getIndexPickOrder(pickResult);
                // Worked case: if the picked order sits at index 2, tapping row 2 passes null and
                // clears it, while tapping row 4 picks item 4. A pick that is not in the list
                // gives -1, so the tap always picks.
                mPickPreOrderAdapter.updatePickResult(selectPostion != -1 && selectPostion ==
                        position ? null : (PreOrderModel) mPickPreOrderAdapter.getData().get(position));
                // Reading the value back from the adapter keeps the field equal to what the list
                // shows.
                pickResult = mPickPreOrderAdapter.getPickResult();

            }
        });
        recyclerView.setAdapter(mPickPreOrderAdapter);
        getPreOrderList();
    }

    /**
     * Matches by getPreOtId rather than by reference, so a pick that came in through the intent as
     * a deserialized copy still finds its row. It returns the first match, or -1 for a null model
     * or no match.
     */
    private int getIndexPickOrder(PreOrderModel pickModel) {
        if (pickModel == null) {
            return -1;
        }
        for (int i = 0; i < mPickPreOrderAdapter.getData().size(); i++) {
            PreOrderModel model = (PreOrderModel) mPickPreOrderAdapter.getData().get(i);
            if (model.getPreOtId().equals(pickModel.getPreOtId())) {
                return i;
            }
        }
        return -1;
    }

    private void getPreOrderList() {
        if (apiManager == null) {
            apiManager = new ApplyApiManager(getContext());
        }
        // The progress indicator is dismissed in both callbacks, so it closes on success and on
        // error alike.
        apiManager.showProgress();
        apiManager.getPreOrderList(new HttpCallBack<List<PreOrderModel>>() {
            @Override
            public void onSuccessful(List<PreOrderModel> result) {
                apiManager.dismissProgress();
                // Replacing the data does not reset pickResult, and the adapter was built with
                // that pick, so an earlier selection carries over into the loaded list.
                mPickPreOrderAdapter.setNewData(result);
            }

            @Override
            public void onError(String error) {
                // On error the progress indicator is closed without a message, and the list stays
                // as it was.
                apiManager.dismissProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.layout_recycle_view;
    }

}

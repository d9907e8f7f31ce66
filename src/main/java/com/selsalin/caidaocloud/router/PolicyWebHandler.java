/*
 * Routes any URI that carries a non-empty policyId query parameter. It fetches that policy's
 * detail while showing a progress indicator and, on success, opens PolicyWebActivity. The result
 * goes back through the router callback: 200 when the page opens, 500 for an empty or failed
 * response.
 */
package com.selsalin.caidaocloud.router;

import android.text.TextUtils;

import com.selsalin.caidaocloud.enity.policy.PolicyModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.PolicyApiManager;
import com.selsalin.caidaocloud.ui.activity.PolicyWebActivity;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

public class PolicyWebHandler extends UriHandler {

    private final String POLICY_ID = "policyId";
    private PolicyApiManager policyApiManager;

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return isShouldHandle(request);
    }

    @Override
    protected void handleInternal(final UriRequest request, final UriCallback callback) {
        // The API manager is built from the first request's context and reused for every later
        // request.
        if (policyApiManager == null) {
            policyApiManager = new PolicyApiManager(request.getContext());
        }


        // This is set before the fetch, so any 500 below makes the root handler's toast show this
        // text instead of a generic message.
        request.putField("com.sankuai.waimai.router.core.error.msg", "该内容无法查看");

        policyApiManager.showProgress();
        policyApiManager.getPolicyDetail(getPolicyId(request), new HttpCallBack<PolicyModel>() {
            @Override
            public void onSuccessful(PolicyModel data) {
                policyApiManager.dismissProgress();
                if (data != null) {
                    // isNeedAuthRead is true exactly when the returned policy reports it has not
                    // been read.
                    boolean isNeedAuthRead = !data.isRead();
                    ActivityHelper.startActivity(request.getContext(),
                            PolicyWebActivity.newIntent(request.getContext(), data,
                                    isNeedAuthRead));
                    callback.onComplete(200);
                } else {
                    callback.onComplete(500);
                }
            }

            @Override
            public void onError(String e) {
                policyApiManager.dismissProgress();
                // The progress indicator is dismissed on both paths before the callback, so a
                // failure does not leave it showing.
                callback.onComplete(500);
            }
        });


    }


    private boolean isShouldHandle(UriRequest request) {
        return !TextUtils.isEmpty(request.getUri().getQueryParameter(POLICY_ID));
    }


    private String getPolicyId(UriRequest request) {
        return request.getUri().getQueryParameter(POLICY_ID);
    }
}

/*
 * Opens the privacy statement in AdvanceWebActivity, titled with the privacy-statement label and
 * loading the URL from the privacy_agreement_content string resource.
 */
package com.selsalin.caidaocloud.router;

import android.content.Context;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.widget.AdvanceWebActivity;
import com.renvitix.ad.base.helper.ActivityHelper;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

public class PrivacyWebHandler extends UriHandler {
    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {

        final Context context = request.getContext();
        // The URL is read from resources on every request, so it follows the device's current
        // locale.
        String url = context.getResources().getString(R.string.privacy_agreement_content);
        ActivityHelper.startActivity(context,
                AdvanceWebActivity.newIntent(context, null,
                        context.getResources().getString(R.string.login_label_privacy_statement),
                        url));
    }

    /**
     * Accepts every request, so any route that reaches this handler opens the privacy page.
     */
    @Override
    protected boolean shouldHandle(UriRequest request) {
        return true;
    }


}

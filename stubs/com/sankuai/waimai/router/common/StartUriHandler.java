// Stand-in for WMRouter (com.sankuai.waimai.router), not served by any registry here: fallback that opens the URI with an implicit ACTION_VIEW intent.
package com.sankuai.waimai.router.common;

import android.content.Intent;

import com.sankuai.waimai.router.components.ActivityClassNameHandler;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

public class StartUriHandler extends UriHandler {

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, request.getUri());
        if (intent.resolveActivity(request.getContext().getPackageManager()) == null) {
            callback.onComplete(UriCallback.CODE_NOT_FOUND);
            return;
        }
        callback.onComplete(ActivityClassNameHandler.startActivity(request, intent));
    }
}

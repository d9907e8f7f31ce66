// Stand-in for ShareSDK (cn.sharesdk), not served by any registry here: a custom logo entry of the one-tap share sheet,
// picked in Android's share chooser; it runs the entry's click listener and closes.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class CustomerLogoActivity extends Activity {

    static final String EXTRA_INDEX = "customer_logo_index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int index = getIntent().getIntExtra(EXTRA_INDEX, -1);
        View.OnClickListener listener = index >= 0 && index < OnekeyShare.shownListeners.size() ? OnekeyShare.shownListeners.get(index) : null;
        if (listener != null) {
            listener.onClick(getWindow().getDecorView());
        }
        finish();
    }
}

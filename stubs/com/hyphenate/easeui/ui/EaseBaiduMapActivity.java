// Stand-in for EaseUI (com.hyphenate.easeui), not served by any registry here: EaseBaiduMapActivity, which
// picks the current location (last known position of the device, no map) and returns latitude,
// longitude and address to the caller.
package com.hyphenate.easeui.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Builds its view in code and takes the newest last-known fix among the enabled providers. It
 * shows that fix's geocoded address, and on send returns latitude, longitude and address with
 * RESULT_OK. With no fix the send button stays disabled, and back finishes without a result.
 */
public class EaseBaiduMapActivity extends Activity {
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_ADDRESS = "address";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EaseTitleBar titleBar = new EaseTitleBar(this);
        titleBar.setTitle(getString(R.string.ease_location_title));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(titleBar);
        TextView addressView = new TextView(this);
        int pad = EaseCommonUtils.dp(this, 16);
        addressView.setPadding(pad, pad, pad, pad);
        root.addView(addressView);
        Button sendButton = new Button(this);
        sendButton.setText(R.string.ease_send);
        root.addView(sendButton);
        setContentView(root);

        // No fresh fix is requested here, unlike EaseUI's activity, which starts Baidu location
        // updates; a device with no stored position only shows the unknown text.
        final Location location = lastKnownLocation();
        if (location == null) {
            addressView.setText(R.string.ease_location_unknown);
            sendButton.setEnabled(false);
            return;
        }
        final String address = addressOf(location);
        addressView.setText(address);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(EXTRA_LATITUDE, location.getLatitude());
                data.putExtra(EXTRA_LONGITUDE, location.getLongitude());
                data.putExtra(EXTRA_ADDRESS, address);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /** 没有定位权限或没有定位记录时返回 null */
    private Location lastKnownLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /** 地址解析失败时用经纬度 */
    private String addressOf(Location location) {
        try {
            List<Address> addresses = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return String.format(Locale.US, "%.6f, %.6f", location.getLatitude(), location.getLongitude());
    }
}

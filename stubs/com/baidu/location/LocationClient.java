// Stand-in for the Baidu location SDK (com.baidu.location), not served by any registry here: reports one fix from Android's LocationManager (last known fix, else the next update from the GPS or network provider).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位客户端：restart() 发起一次定位，结果在主线程回调给已注册的监听
 */
public class LocationClient {

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();

    private final LocationListener mUpdateListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            stop();
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void setAgreePrivacy(boolean agree) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    /**
     * Coordinates come from Android's providers without Baidu's conversion, and a failed fix gives
     * an empty BDLocation at 0, 0 with no error code, where Baidu's SDK reports a location type
     * that marks the failure.
     */
    public void restart() {
        stop();
        List<String> providers = new ArrayList<>();
        if (mOption.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        try {
            Location last = null;
            for (String provider : providers) {
                Location l = mLocationManager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
            if (last != null) {
                report(last);
                return;
            }
            boolean requested = false;
            for (String provider : providers) {
                if (mLocationManager.isProviderEnabled(provider)) {
                    mLocationManager.requestLocationUpdates(provider, 0, 0, mUpdateListener, Looper.getMainLooper());
                    requested = true;
                }
            }
            if (requested) {
                return;
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // 没有定位权限或没有该定位方式
        }
        // 无法定位：回调一个空结果（经纬度为0）
        notifyListeners(new BDLocation());
    }

    public void stop() {
        mLocationManager.removeUpdates(mUpdateListener);
    }

    private void report(final Location location) {
        // Address fields stay null when isNeedAddress is off, when no geocoder is present, or when
        // the lookup fails; Baidu fills them from its own service.
        if (!mOption.isNeedAddress || !Geocoder.isPresent()) {
            notifyListeners(new BDLocation(location, null));
            return;
        }
        // 地址解析可能访问网络，放到后台线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address address = null;
                try {
                    List<Address> list = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        address = list.get(0);
                    }
                } catch (Exception e) {
                    // 没有地址，只回调坐标
                }
                notifyListeners(new BDLocation(location, address));
            }
        }).start();
    }

    /** 在主线程回调 */
    private void notifyListeners(final BDLocation location) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}

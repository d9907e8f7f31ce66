// Stand-in for the Baidu search SDK (com.baidu.mapapi.search), not served by any registry here: reverse geocoding through Android's Geocoder, else answered with the given coordinates; the result comes back on the main thread.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;
import java.util.Locale;

/**
 * 逆地理编码：地址和POI名称取自系统地理编码的第一条结果；系统没有结果时，地址为所给的经纬度
 */
public class GeoCoder {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                // NO_ERROR and the coordinate text are set before the lookup. So a missing
                // Geocoder backend, a network failure or an empty answer still reaches the
                // listener as a success, with "lat,lng" at six decimals as the address. Baidu's
                // own service reports a failure code in error instead.
                result.error = SearchResult.ERRORNO.NO_ERROR;
                result.address = String.format(Locale.US, "%.6f,%.6f", option.location.latitude, option.location.longitude);
                try {
                    List<Address> list = new Geocoder(SDKInitializer.getContext())
                            .getFromLocation(option.location.latitude, option.location.longitude, 1);
                    if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) {
                        Address address = list.get(0);
                        result.address = address.getAddressLine(0);
                        if (address.getFeatureName() != null) {
                            PoiInfo poi = new PoiInfo();
                            poi.name = address.getFeatureName();
                            result.poiList.add(poi);
                        }
                    }
                } catch (Exception e) {
                    // 没有地理编码服务或网络，使用经纬度
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}

/*
 * Lets the user fix their current position on a map and hands it back to the calling screen as an
 * activity result. newIntent packs an optional cached point, beforeInitView initialises the map
 * SDK and reads that point, and initView (which expects beforeInitView to have run) starts a
 * location request and centres on the cached point. Each fix flows through myListener into
 * locationDataCallBack, which draws the marker and fills the header through updateLocationAddress,
 * or through reverse geocoding when the fix carries no address. mBdLocation, currentAddress and
 * lastLocationTime are shared by these steps, and submitPickAddress reads them to decide between
 * returning a result and locating again.
 */
package com.selsalin.caidaocloud.ui.activity.sign;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.network.prestener.SignApiManager;

import java.util.List;

public class PickAddressActivity extends BaseActivity implements View.OnClickListener, SensorEventListener {

    /**
     * Extra key used in both directions: newIntent passes the point the map opens on, and
     * submitPickAddress returns the chosen point under the same key.
     */
    public static final String BUNDLE_KEY_CACHE_LOCATION = "BUNDLE_KEY_CACHE_LOCATION";

    public static final String BUNDLE_KEY_RESULT_ADDRESS = "BUNDLE_KEY_RESULT_ADDRESS";
    public static final String BUNDLE_KEY_RESULT_PROVINCE = "BUNDLE_KEY_RESULT_PROVINCE";
    public static final String BUNDLE_KEY_RESULT_CITY = "BUNDLE_KEY_RESULT_CITY";


    /**
     * Request code callers can pass when starting this screen for a result; it is not read here.
     */
    public static final int REQUEST_CODE_PICK_ADDRESS = 9;
    //头布局相关
    private TextView mTextViewPot;
    private TextView mTextViewAddress;

    private BaiduMap mBaiduMap;
    private GeoCoder mQueryDecoder;
    private MapView mMapView;

    /**
     * Latest fix from the location client; it stays null until the first callback, and submit,
     * marker and orientation updates all read it.
     */
    private BDLocation mBdLocation;
    private SensorManager mSensorManager;
    private SignApiManager signApiManager;

    /**
     * Last raw azimuth from the orientation sensor; it is updated on every event, not only on
     * redraws.
     */
    private Double lastX = 0.0;
    private int mCurrentDirection = 0;
    /**
     * Address returned on submit; null or empty means no usable address yet, which makes submit
     * locate again instead of returning.
     */
    private String currentAddress;

    /**
     * Time in milliseconds of the last address update; it starts at 0, so submitting before any
     * fix always counts as stale.
     */
    private long lastLocationTime;
    /**
     * Optional point from the starting intent; it is only used to centre the map before the first
     * fix.
     */
    private LatLng mCachePoint;

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        // Privacy consent flags are set before SDK initialisation; failures are printed and not
        // rethrown, so the screen still opens.
        try {
            SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
            LocationClient.setAgreePrivacy(true);
            SDKInitializer.initialize(getApplicationContext());

        } catch (Exception e) {
            e.printStackTrace();
        }
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);


        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mCachePoint = bundle.getParcelable(BUNDLE_KEY_CACHE_LOCATION);
        }
    }

    public static Intent newIntent(Context context, LatLng point) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        intent.setClass(context, PickAddressActivity.class);
        bundle.putParcelable(BUNDLE_KEY_CACHE_LOCATION, point);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_pick_address;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        mMapView = findViewById(R.id.sign_gps_mapView);

        mTextViewPot = findViewById(R.id.sign_gps_mark_poi);
        mTextViewAddress = findViewById(R.id.sign_gps_mark_address);
        Button mButtonMarkRemark = (Button) findViewById(R.id.sign_gps_mark_remark);
        Button mButtonMarkSubmit = (Button) findViewById(R.id.sign_gps_mark_submit);

        mBaiduMap = mMapView.getMap();

        signApiManager = new SignApiManager(getContext());
        setHeadTitle(getResources().getString(R.string.sign_label_pick_location));

        resetLocation();

        mButtonMarkRemark.setOnClickListener(this);
        mButtonMarkSubmit.setOnClickListener(this);

        // Zoom 19 for the cached point, one level closer than the 18 used for a live fix, so a
        // real fix arriving later moves and zooms the map out slightly.
        if (mCachePoint != null) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(mCachePoint, 19));
        }

    }

    public LocationClient mLocationClient = null;

    private BDAbstractLocationListener myListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // Every fix, first or repeated, closes the progress shown by requestLocation or
            // resetLocation.
            signApiManager.dismissProgress();
            mBdLocation = location;
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(mBdLocation.getLatitude(), mBdLocation.getLongitude()), 18));
            locationDataCallBack(mBdLocation);
        }

    };

    private void requestLocation() {
        signApiManager.showProgress();
        try {
            // A failed construction is only printed, so the lines below still run on
            // mLocationClient.
            mLocationClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll makes latitude and longitude arrive in the SDK's own coordinate system, which the
        // map and the returned LatLng then use unchanged.
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        // Address and location description are requested so updateLocationAddress can usually fill
        // the header without a reverse geocode.
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setLocationNotify(false);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        // 5 * 60 * 1000 = 300000 ms, a five-minute Wi-Fi cache timeout.
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        // restart rather than start so the freshly set options take effect.
        mLocationClient.restart();
    }

    private void resetLocation() {
        // An existing client is stopped and restarted to force a new fix; otherwise a client is
        // built and registered once, so the listener is never registered twice.
        if (mLocationClient != null) {
            signApiManager.showProgress();
            mLocationClient.stop();
            mLocationClient.restart();
        } else {
            requestLocation();
        }
    }

    private void locationDataCallBack(BDLocation bdLocation) {
        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

        int accuracyCircleFillColor = 0xDAE2E8;
        // Integer.toHexString(0xDAE2E8) gives "dae2e8", so the stroke parses "#88dae2e8", the same
        // colour with 0x88 alpha; a fill value with fewer than six hex digits would give a string
        // parseColor rejects.
        int accuracyCircleStrokeColor = Color.parseColor("#88" + Integer.toHexString(accuracyCircleFillColor));
        mBaiduMap.setMyLocationEnabled(true);
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(bdLocation.getRadius()) // 此处设置精度
                .direction(mCurrentDirection)
                .latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude())
                .build();
        mBaiduMap.setMyLocationData(locData);
        // The stroke colour is passed where the SDK takes the accuracy-circle fill, and 0 makes
        // the circle outline transparent; the null marker keeps the default location icon.
        MyLocationConfiguration locationConfiguration = new MyLocationConfiguration(mCurrentMode, true, null, accuracyCircleStrokeColor, 0);
        mBaiduMap.setMyLocationConfiguration(locationConfiguration);
        updateLocationAddress(bdLocation);
        // Stamped after every fix, even when the address is resolved later by reverse geocoding,
        // which stamps again on success.
        this.lastLocationTime = System.currentTimeMillis();
    }

    //更新头布局地址相关信息
    private void updateLocationAddress(BDLocation mLocationAddress) {
        // Three cases: province and address present fill the header directly; a non-zero position
        // without an address starts a reverse geocode; anything else shows the error text.
        // Clearing currentAddress in the last two cases blocks submit until an address arrives.
        if (mLocationAddress != null && !TextUtils.isEmpty(mLocationAddress.getProvince()) && !TextUtils.isEmpty(mLocationAddress.getAddrStr())) {
            // Province and street address are joined with a separator for display, but only the
            // street address is kept for the result.
            String mPositionAddress = mLocationAddress.getProvince() + "　" + mLocationAddress.getAddrStr();
            mTextViewPot.setText(mLocationAddress.getLocationDescribe());
            mTextViewAddress.setText(mPositionAddress);
            currentAddress = mLocationAddress.getAddrStr();
        } else if (mLocationAddress != null && mLocationAddress.getLatitude() != 0 &&
                mLocationAddress.getLongitude() != 0) {
            currentAddress = null;
            queryPoiByGps();
        } else {
            mTextViewPot.setText(getResources().getString(R.string.sign_gps_error_location));
            mTextViewAddress.setText(getResources().getString(R.string.sign_gps_error_location));
            currentAddress = null;
        }
    }

    //gps 逆向地址解析
    private void queryPoiByGps() {
        // A new GeoCoder is created per query and destroyed in its callback, so every reverse
        // geocode uses its own instance.
        mQueryDecoder = GeoCoder.newInstance();
        mQueryDecoder.setOnGetGeoCodeResultListener(queryListener);
        mQueryDecoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(mBdLocation.getLatitude(), mBdLocation.getLongitude())));
    }

    //百度sdk事件监听
    private OnGetGeoCoderResultListener queryListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // On any error or null result the header keeps its previous text and currentAddress
            // stays null, so submit will locate again.
            if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                currentAddress = reverseGeoCodeResult.getAddress();
                mTextViewAddress.setText(reverseGeoCodeResult.getAddress());
                List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
                // The first nearby POI name, if any, becomes the header title; with an empty list
                // the previous title stays.
                if (poiList != null && poiList.size() > 0) {
                    PoiInfo poiData = poiList.get(0);
                    mTextViewPot.setText(poiData.name);
                }
                PickAddressActivity.this.lastLocationTime = System.currentTimeMillis();

            }
            mQueryDecoder.destroy();
        }
    };


    @Override
    protected void onDestroy() {
        // The map view is destroyed before the location client stops, and both before the
        // superclass call.
        mMapView.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // The legacy orientation sensor feeds onSensorChanged; it is registered here and
        // unregistered in onPause so it only runs while visible.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Location updates stop on pause; a later fix only comes from resetLocation, via the
        // refresh button or a refused submit.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void finish() {
        super.finish();
        // Slide-out animation for every way of leaving, including after a successful submit.
        overridePendingTransition(R.anim.in_left, R.anim.out_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_gps_mark_remark:
                resetLocation();
                break;
            case R.id.sign_gps_mark_submit:
                submitPickAddress();
                break;
        }

    }

    private void submitPickAddress() {
        // 2 * 60 * 1000 = 120000 ms; for example a fix stamped at 10:00:00 can still be submitted
        // at 10:01:59 but not at 10:02:00, when the screen locates again instead.
        boolean isInTime = (System.currentTimeMillis() - lastLocationTime) < 2 * 60 * 1000L;
        if (!isInTime || TextUtils.isEmpty(currentAddress)) {
            resetLocation();
        } else {
            Bundle bundle = new Bundle();
            Intent intent = new Intent();
            // Province and city come from the location fix, even when the address text came from
            // the reverse geocode.
            bundle.putParcelable(BUNDLE_KEY_CACHE_LOCATION, new LatLng(mBdLocation.getLatitude(), mBdLocation.getLongitude()));
            bundle.putString(BUNDLE_KEY_RESULT_ADDRESS, currentAddress);
            bundle.putString(BUNDLE_KEY_RESULT_PROVINCE, mBdLocation.getProvince());
            bundle.putString(BUNDLE_KEY_RESULT_CITY, mBdLocation.getCity());

            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        double x = sensorEvent.values[SensorManager.DATA_X];
        // Only changes above one degree redraw the marker: with lastX 10.0, a reading of 10.6 is
        // skipped but becomes lastX, and a later 11.8 (1.2 away) sets the direction to 11.
        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection = (int) x;
            updateOrientationAngles(mCurrentDirection);
        }
        lastX = x;
    }

    public void updateOrientationAngles(int mCurrentDirection) {
        // Before the first fix there is no position to attach the heading to, so sensor events are
        // ignored.
        if (mBdLocation != null) {
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(mBdLocation.getRadius()) // 此处设置精度
                    .direction(mCurrentDirection)
                    .latitude(mBdLocation.getLatitude())
                    .longitude(mBdLocation.getLongitude())
                    .build();
            mBaiduMap.setMyLocationData(locData);
        }
    }
}

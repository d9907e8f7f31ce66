/*
 * Runs a GPS attendance sign-in screen: it shows the user's position on a Baidu map against the
 * company's allowed sign-in areas, and submits a sign-in with the current coordinates and address.
 * In initView, three jobs start together: the server time request, the request for the list of
 * company locations, and a location fix. Because these calls are asynchronous and may finish in
 * any order, animateNearPosition is called both after the locations arrive and after each fix.
 * That way the map frames the nearest company point once both are known. Each fix stores
 * mBdLocation, currentAddress and lastLocationTime, and doSignSubmit reads these to decide whether
 * to relocate or to submit.
 */
package com.selsalin.caidaocloud.ui.activity.sign;

import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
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
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.MultiSignType;
import com.selsalin.caidaocloud.enity.SignResult;
import com.selsalin.caidaocloud.enity.SignTypeInfo;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.SignApiManager;
import com.selsalin.caidaocloud.util.DateUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.SignResultTipsDialog;
import com.selsalin.caidaocloud.widget.datepicker.utils.Utils;
import com.renvitix.ad.base.helper.DeviceHelper;
import com.lahm.library.EasyProtectorLib;
import com.lidroid.xutils.util.LogUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SignGpsNewActivity extends BaseActivity implements View.OnClickListener, SensorEventListener {

    private static final int SIGN_TYPE_IN = 1;
    private static final int SIGN_TYPE_LEAVE = 2;


    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private TextView mTextViewPot;//位置信息classification
    private TextView mTextViewAddress;//位置信息address
    private TextView mTextViewTime;//当前时间
    private MultiSignType mMultiSignType;//多点考勤信息
    private BDLocation mBdLocation;
    private SignApiManager signApiManager;
    /**
     * Heading from the previous sensor event, used to ignore changes of one degree or less.
     */
    private Double lastX = 0d;
    /**
     * Heading in whole degrees that is fed into every MyLocationData built for the map marker.
     */
    private int mCurrentDirection = 0;


    /**
     * Stays null until the first requestLocation call; resetLocation uses the null check to choose
     * between building a new client and restarting the existing one.
     */
    public LocationClient mLocationClient = null;
    /**
     * Time of the last successful fix or reverse geocode. It starts at 0, so a submit before any
     * fix always falls into the two-minute staleness branch and triggers a relocation.
     */
    private long lastLocationTime;
    /**
     * Address sent with the sign-in. Null or empty also forces a relocation on submit.
     */
    private String currentAddress;

    //按距离对节点进行排序
    private final Comparator mDistanceComparator = (Comparator<SignTypeInfo>) (o1, o2) -> o1.getNearDistance() - o2.getNearDistance();
    /**
     * A new decoder is created for each reverse geocode and destroyed in its result callback.
     */
    private GeoCoder mQueryDecoder;


    /**
     * Receives every fix from mLocationClient and closes the progress shown by requestLocation or
     * resetLocation.
     */
    private BDAbstractLocationListener myListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            signApiManager.dismissProgress();

            // When the SDK reports a positive mock-GPS strategy and supplies a real location, that
            // real location is kept in mBdLocation for distance sorting and submission. The map
            // marker and address still come from the reported bdLocation passed below.
            int mockGpsStrategy = bdLocation.getMockGpsStrategy();
            BDLocation bdReallLocation = bdLocation.getReallLocation();
            if (mockGpsStrategy > 0 && bdReallLocation != null) {
                mBdLocation = bdReallLocation;
            } else {
                mBdLocation = bdLocation;
            }
            //调整到最近的公司位置
            animateNearPosition();

            locationDataCallBack(bdLocation);
        }
    };

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_sign_gps_new;
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        // The SDK needs the privacy agreement before initialize. Any failure is only logged, so
        // the screen still opens.
        super.beforeInitView(savedInstanceState);

        try {
            //初始化sdk
            SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
            LocationClient.setAgreePrivacy(true);
            SDKInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            LogUtils.e("初始化sdk发生异常:" + e.getMessage());
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.sign_gps_mapView);
        mTextViewTime = (TextView) findViewById(R.id.sign_gps_mark_time);
        mTextViewPot = (TextView) findViewById(R.id.sign_gps_mark_poi);
        mTextViewAddress = (TextView) findViewById(R.id.sign_gps_mark_address);
        Button btnRefresh = (Button) findViewById(R.id.sign_gps_mark_remark);
        Button btnSign = (Button) findViewById(R.id.sign_gps_mark_submit);

        // Created before configSystemTime and getMultiSignType, whose own null checks then find it
        // already set.
        signApiManager = new SignApiManager(getContext());

        setHeadTitle(getResources().getString(R.string.sign_label_gps));
        mBaiduMap = mMapView.getMap();


        //获取系统准确时间
        configSystemTime();
        //获取当前登入用户对应公司多点打卡信息
        getMultiSignType();

        //启动百度地图定位
        resetLocation();
        btnRefresh.setOnClickListener(this);
        btnSign.setOnClickListener(this);
    }

    /**
     * 启动定位
     */
    private void requestLocation() {
        signApiManager.showProgress();

        try {
            // The client is built from the application context so it is not tied to this activity
            // instance.
            mLocationClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with bd09ll coordinates, which match the map and DistanceUtil.
        // Address and location description are requested because updateLocationAddress reads
        // getProvince, getAddrStr and getLocationDescribe.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        // With notify off, the client reports a single fix per restart rather than a stream, so
        // every refresh needs another restart.
        option.setLocationNotify(false);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        // 5 * 60 * 1000 = 300000 ms, meaning a cached Wi-Fi result up to five minutes old may be
        // reused.
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        //true-在gps和wifi模式下定位，有玩家匹配gps模拟程序
        //false-不匹配
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);


        // Starts location; the result arrives later in myListener.
        mLocationClient.restart();
    }

    private void resetLocation() {
        if (mLocationClient != null) {
            // The progress is dismissed only when myListener receives the next fix.
            signApiManager.showProgress();
            mLocationClient.stop();
            mLocationClient.restart();
        } else {
            requestLocation();
        }
    }

    private void configSystemTime() {
        if (null == signApiManager) {
            signApiManager = new SignApiManager(getContext());
        }
        signApiManager.getSystemServerTime(new HttpCallBack<Long>() {
            @Override
            public void onSuccessful(Long result) {
                // The server value is multiplied by 1000, so it is treated as seconds and
                // converted to milliseconds for the formatter.
                mTextViewTime.setText(DateUtil.timeStampToStrMark(result * 1000));
            }

            @Override
            public void onError(String msg) {
                // If the server time cannot be fetched, the device clock is shown instead.
                mTextViewTime.setText(DateUtil.timeStampToStrMark(System.currentTimeMillis()));
            }
        });
    }

    /**
     * get setting multiGps sign type info
     * must before location
     */
    public void getMultiSignType() {
        if (null == signApiManager) {
            signApiManager = new SignApiManager(getContext());
        }
        signApiManager.getMultiGpsSignTypeInfo(new HttpCallBack<MultiSignType>() {
            @Override
            public void onSuccessful(MultiSignType result) {
                mMultiSignType = result;

                // A register type equal to SIGN_TYPE_IN sets the sign-out title, and
                // SIGN_TYPE_LEAVE sets the sign-in title. Any other value leaves the GPS title set
                // in initView.
                int registerType = result.getRegisterType();
                if (SIGN_TYPE_IN == registerType) {
                    setHeadTitle(getResources().getString(R.string.sign_label_sign_out));
                } else if (SIGN_TYPE_LEAVE == registerType) {
                    setHeadTitle(getResources().getString(R.string.sign_label_sign_in));
                }

                //draw multi gps sign area
                drawMultiCircle(mMultiSignType);
                //draw company hot spot.
                drawCompanyMark(result);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void drawItemCompanyMark(SignTypeInfo itemInfo) {
        LatLng latLng = new LatLng(itemInfo.getLat(), itemInfo.getLng());
        // Each marker uses the same company icon at its location's latitude and longitude. Markers
        // cannot be dragged.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_company_mark);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap)
                .draggable(false)
                .perspective(true)
                .zIndex(100)
                .period(10)
                .anchor(2f, 2f);

        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }

    private void drawCompanyMark(MultiSignType mMultiSignType) {
        // With no data, nothing is drawn and the camera does not move here; drawMultiCircle has
        // already shown the empty-location toast.
        if (null == mMultiSignType || null == mMultiSignType.getMultipleLocations()) {
            return;
        }

        for (SignTypeInfo itemInfo : mMultiSignType.getMultipleLocations()) {
            drawItemCompanyMark(itemInfo);
        }

        animateNearPosition();
    }

    private void animateNearPosition() {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_company_mark);
        // A null or empty list leaves the camera where it is.
        if (null == mMultiSignType || null == mMultiSignType.getMultipleLocations() || mMultiSignType.getMultipleLocations().size() <= 0) {
            return;
        }

        SignTypeInfo mNearPointInfo = mMultiSignType.getMultipleLocations().get(0);
        LatLng nearLatLng = new LatLng(mNearPointInfo.getLat(), mNearPointInfo.getLng());

        // Before the first fix, the map centres on the first listed location at zoom 18.
        if (null == mBdLocation) {
            //还未定位,移动到第一条数据中心
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(nearLatLng, 18));
        } else {
            //移动
            //遍历计算距离
            for (SignTypeInfo info : mMultiSignType.getMultipleLocations()) {
                LatLng companyLatLng = new LatLng(info.getLat(), info.getLng());
                LatLng currentLatLng = new LatLng(mBdLocation.getLatitude(), mBdLocation.getLongitude());

                // Distance in metres, truncated to int when stored. For example, 152.8 m is stored
                // as 152.
                double distance = DistanceUtil.getDistance(companyLatLng, currentLatLng);

                info.setNearDistance((int) distance);
            }

            //根据距离进行排序
            Collections.sort(mMultiSignType.getMultipleLocations(), mDistanceComparator);

            mNearPointInfo = mMultiSignType.getMultipleLocations().get(0);
            //缩放动画封顶
            int padding = bitmap.getBitmap().getScaledHeight(getResources().getDisplayMetrics());
            if (0 == padding) {
                padding = (int) getResources().getDimension(R.dimen.dp_100);
            }
            LatLngBounds limitBounds = new LatLngBounds.Builder().include(new LatLng(mNearPointInfo.getLat(), mNearPointInfo.getLng()))
                    .include(new LatLng(mBdLocation.getLatitude(), mBdLocation.getLongitude()))
                    .build();

            // Frames the nearest company point and the user together. For example, with a
            // 1080×1500 map and 100 px padding, the bounds are fitted into 980×1300.
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(limitBounds, mMapView.getWidth() - padding, mMapView.getHeight() - 2 * padding));
        }
    }

    private void drawMultiCircle(MultiSignType signTypeInfo) {
        if (null == signTypeInfo || null == signTypeInfo.getMultipleLocations()) {
            // Shown when the server returns no location list; no circles are drawn in that case.
            ToastUtil.show(getContext(), getResources().getString(R.string.sign_gps_location_empty));
            return;
        }

        for (SignTypeInfo info : signTypeInfo.getMultipleLocations()) {
            LatLng latLng = new LatLng(info.getLat(), info.getLng());

            //构建CircleOption对象
            OverlayOptions option = new CircleOptions()
                    .fillColor(Color.parseColor("#300F8EE9"))
                    .center(latLng)
                    .radius(info.getDistance());

            mBaiduMap.addOverlay(option);
        }

    }

    private void locationDataCallBack(BDLocation bdLocation) {
        MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        // Turns on the my-location layer so the data set below is drawn.
        mBaiduMap.setMyLocationEnabled(true);

        MyLocationData myLocationData = new MyLocationData.Builder()
                .accuracy(bdLocation.getRadius())
                .direction(mCurrentDirection)
                .latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude())
                .build();

        mBaiduMap.setMyLocationData(myLocationData);

        // NORMAL mode keeps the camera where it is. The true flag enables the direction arrow, and
        // the null icon selects the SDK's default marker.
        MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(
                locationMode,
                true,
                null,
                0,
                0
        );
        mBaiduMap.setMyLocationConfiguration(myLocationConfiguration);

        updateLocationAddress(bdLocation);
        // The fix time is recorded even when only a reverse geocode was started. In that case
        // currentAddress may still be empty, and doSignSubmit checks that separately.
        lastLocationTime = System.currentTimeMillis();
    }


    private void updateLocationAddress(BDLocation bdLocation) {
        // Three outcomes. If the SDK supplied a province and address, they are shown directly. If
        // there are only non-zero coordinates, the address is looked up by reverse geocode.
        // Otherwise an error text is shown and the address is cleared.
        if (null != bdLocation
                && !TextUtils.isEmpty(bdLocation.getProvince()) && !TextUtils.isEmpty(bdLocation.getAddrStr())) {
            // Province and street address are joined with a full-width space for display, while
            // only the street address is kept for submission.
            String addressStr = bdLocation.getProvince() + "　" + bdLocation.getAddrStr();
            mTextViewPot.setText(bdLocation.getLocationDescribe());
            mTextViewAddress.setText(addressStr);
            currentAddress = bdLocation.getAddrStr();
        } else if (null != bdLocation && bdLocation.getLatitude() != 0 && bdLocation.getLongitude() != 0) {
            queryPoiByGps();
        } else {
            mTextViewPot.setText(getResources().getString(R.string.sign_gps_error_location));
            mTextViewAddress.setText(getResources().getString(R.string.sign_gps_error_location));
            currentAddress = null;
        }

    }

    private void queryPoiByGps() {
        // 初始化搜索模块，注册事件监听
        mQueryDecoder = GeoCoder.newInstance();
        mQueryDecoder.setOnGetGeoCodeResultListener(queryListener);

        ReverseGeoCodeOption option = new ReverseGeoCodeOption()
                .location(new LatLng(mBdLocation.getLatitude(), mBdLocation.getLongitude()));
        mQueryDecoder.reverseGeoCode(option);
    }


    private OnGetGeoCoderResultListener queryListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if (null != geoCodeResult) {
                if (geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {

                } else {

                }
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (null != result) {
                // Only a successful lookup updates the address, the first POI name and the fix
                // time. A failed lookup leaves the previous values in place.
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    currentAddress = result.getAddress();
                    mTextViewAddress.setText(result.getAddress());
                    List<PoiInfo> poiList = result.getPoiList();
                    if (null != poiList && poiList.size() > 0) {
                        mTextViewPot.setText(poiList.get(0).name);
                    }

                    lastLocationTime = System.currentTimeMillis();
                }
            }

            // Runs for null and failed results too, so each decoder made by queryPoiByGps is
            // released after its single query.
            mQueryDecoder.destroy();

        }
    };


    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        if (null != mLocationClient) {
            // Stops location updates; no further fixes reach myListener after this.
            mLocationClient.stop();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Location is not restarted in onResume. After a pause, a new fix comes only from the
        // refresh button or from a stale-location submit.
        if (null != mLocationClient) {
            mLocationClient.stop();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The refresh button re-runs location; the submit button runs the checks in doSignSubmit.
        if (id == R.id.sign_gps_mark_remark) {
            resetLocation();
        } else if (id == R.id.sign_gps_mark_submit) {
            doSignSubmit();
        }

    }

    private boolean checkEmulatorAndMockGps() {
        // Returns only the library's emulator check. The per-result callback is left empty, and
        // mock GPS is handled separately in myListener.
        return EasyProtectorLib.checkIsRunningInEmulator(getContext(), emulatorInfo -> {
        });
    }

    private void doSignSubmit() {
        if (checkEmulatorAndMockGps()) {
            ToastUtil.show(getContext(), "检测到模拟器环境，请使用真机打卡");
            return;
        }

        // 2 * 60 * 1000 = 120000 ms. A fix older than two minutes, or one without an address, is
        // refreshed instead of submitted, and the user must tap again after the new fix.
        if (System.currentTimeMillis() - lastLocationTime >= 2 * 60 * 1000 || TextUtils.isEmpty(currentAddress)) {
            //当前位置已过期,需要重新定位
            resetLocation();
            return;
        }

        // Repeated taps within the helper's interval are ignored, which prevents duplicate
        // submissions.
        if (Utils.isDoubleClick(mTextViewAddress)) {
            return;
        }


        //进行打卡操作
        if (!Utils.isCanSignInTime(getContext())) {
            ToastUtil.show(getContext(), getContext().getResources().getString(R.string.sign_label_time_limit));
            return;
        }

        if (null == signApiManager) {
            signApiManager = new SignApiManager(SignGpsNewActivity.this);
        }
        signApiManager.showProgress();
        // Coordinates, province and city come from mBdLocation, which is never null here because
        // lastLocationTime is only set after a fix.
        signApiManager.saveRegister(mBdLocation.getLatitude(),
                mBdLocation.getLongitude(),
                currentAddress,
                DeviceHelper.getLocalDeviceId(SignGpsNewActivity.this),
                1,
                mBdLocation.getProvince(),
                mBdLocation.getCity(), new HttpCallBack<SignResult>() {
                    @Override
                    public void onSuccessful(SignResult result) {
                        signApiManager.dismissProgress();
                        if (null != result) {
                            // The sign time is stored only when the server returns a result, so
                            // isCanSignInTime sees it on the next attempt.
                            Utils.saveCurrentSignTime(SignGpsNewActivity.this.getContext());
                            showSignResultDialog(result);
                        } else {
                            // A null result is handled as an error, which dismisses the progress
                            // and shows the message.
                            onError("unKnow error");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        signApiManager.dismissProgress();
                        ToastUtil.show(SignGpsNewActivity.this.getContext(), msg);
                    }
                });
    }

    private void showSignResultDialog(final SignResult result) {
        SignResultTipsDialog dialog = SignResultTipsDialog.newInstance(result);
        // Not cancelable, so the user has to choose one of the callback actions.
        dialog.setCancelable(false);
        dialog.setOnSignResultCallBack(new SignResultTipsDialog.SignResultCallBack() {
            @Override
            public void onDismissCallBack() {
                // Closing the dialog also closes this screen.
                SignGpsNewActivity.this.finish();
            }

            @Override
            public void onDealResultItem() {
                // Opens the modify-application screen carrying this sign-in result.
                ActivityHelper.startActivity(getContext(), ApplySignModifyActivity.newIntent(getContext(), result));

            }
        });
        dialog.show(SignGpsNewActivity.this.getSupportFragmentManager(), "showSignTips");
    }


    //监听当前位置朝向
    @Override
    public void onSensorChanged(SensorEvent event) {

        double x = event.values[0];
        // values[0] is taken as the heading. Only changes over one degree redraw the marker: 90.0
        // then 91.5 gives a difference of 1.5, so the direction becomes 91. Because lastX is
        // updated on every event, a turn of under one degree per event never triggers a redraw.
        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection = (int) x;
            updateOrientationAngles(mCurrentDirection);
        }
        lastX = x;

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void updateOrientationAngles(int currentDirection) {
        // Before the first fix there is no position to attach the heading to.
        if (null == mBdLocation) {
            return;
        }
        // The last fix's accuracy and coordinates are reused, so only the direction changes on the
        // marker.
        MyLocationData myLocationData = new MyLocationData.Builder()
                .accuracy(mBdLocation.getRadius())
                .direction(currentDirection)
                .latitude(mBdLocation.getLatitude())
                .longitude(mBdLocation.getLongitude())
                .build();
        mBaiduMap.setMyLocationData(myLocationData);
    }
}

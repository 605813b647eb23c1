/*
 * Shows a map so the user can pick a location to send back, or start navigation in an external map
 * app. On create it gets the map view, which subclasses may override, and sets it up. It then asks
 * for one device fix, applies controls and gestures, and registers map and geocoder listeners;
 * every step after getMapView needs mBaiduMap, which initMap sets. Each time the camera stops
 * moving, the new centre is reverse-geocoded and saved as the current point and address.
 * sendLoaction returns these as the activity result. Navigation uses the camera centre instead,
 * and a tap places a single marker.
 */
package com.syroza.binsky.ui.activity.map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.syroza.binsky.base.BaseImActivity;
import com.syroza.binsky.dialog.NavigationDialog;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.databinding.ImBaseMapBinding;
import com.syroza.circlr.util.LogUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * description： 百度地图 加载
 */
public class BaseMapActivity extends BaseImActivity<ImBaseMapBinding,Object>{

    private LocationClient mLocationClient;

    protected TextureMapView mMapView;
    protected BaiduMap mBaiduMap;
    protected UiSettings mUiSettings;
    protected double mLocationLon;
    /**
     * Device fix from the location client, used for the my-location layer.
     */
    protected double mLocationLat;
    private double mCurrentLat;
    /**
     * Last point passed to reverse geocoding; this is what sendLoaction returns, not the tap
     * point.
     */
    private double mCurrentLon;
    //地理
    private String address;
    protected double mEndLon;
    /**
     * Point of the most recent map tap, where addMarker draws.
     */
    protected double mEndLat;
    private double mCenterLon;
    /**
     * Camera centre, refreshed on every status-change callback and handed to the navigation
     * dialog.
     */
    private double mCenterLat;
    private boolean isCompass = false;//指南针
    private boolean isScaleControl = true;//比例尺
    private boolean isZoomControls = true;
    private boolean isScroll = true;
    private boolean isZoom = true;
    private boolean isOverlooking = false;
    private boolean isRotate = false;
    /**
     * Applied in setControlsAndGestures before the individual scroll, zoom, overlook and rotate
     * flags, so they override it.
     */
    private boolean isAllGestures = true;//所有手势
    //地理编码
    private GeoCoder geoSearch =null;
    /**
     * The whole zoom range the Baidu map supports, passed to setMaxAndMinZoomLevel.
     */
    private float maxZoomLevel = 21;
    private float minZoomLevel = 4;



    @Override
    public void initTitleBar() {
        super.initTitleBar();
        String title = MyApplication.getInstance().getString(R.string.JXUserInfoVC_Loation);
        setTitle(title);
    }

    @Override
    public int bindLayout() {
        return R.layout.im_base_map;
    }

    @Override
    public void initOnCreate(Bundle savedInstanceState) {
        super.initOnCreate(savedInstanceState);
        mMapView = getMapView();
        initMap();
        getLocation();
        setControlsAndGestures();
        setMapListener();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mBinding.ivSendLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLoaction();
            }
        });
        mBinding.ivNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNavigation();
            }
        });
    }

    private void showNavigation() {
        LogUtils.d(mCenterLat+","+mCenterLon);
        // The dialog gets the current camera centre; each callback opens the matching app with the
        // coordinates it returns.
        new NavigationDialog(this, mCenterLat, mCenterLon, new NavigationDialog.OnNavigationMapBack() {
            @Override
            public void onBaiDu(double latitude, double longitude) {
                LogUtils.d(latitude+","+longitude);
                intentBaiDu(latitude,longitude);
            }

            @Override
            public void onAmap(double latitude, double longitude) {
                LogUtils.d(latitude+","+longitude);
                intentAmap(latitude,longitude);
            }

            @Override
            public void onGoogle(double latitude, double longitude) {
                LogUtils.d(latitude+","+longitude);
                intentGoogle(latitude,longitude);
            }
        });

    }

    protected TextureMapView getMapView() {
        return mBinding.mapView;
    }

    /**
     * 事件监听
     */
    protected void setMapListener(){
        // Status changes keep the centre and geocoded point up to date, and taps move the marker.
        mBaiduMap.setOnMapStatusChangeListener(OnMapStatusChange());
        mBaiduMap.setOnMapClickListener(OnMapClick());
        mBaiduMap.setOnMapClickListener(OnMapClick());
        // The geocoder is created here, so loadMapDatas works only after setMapListener has run.
        geoSearch = GeoCoder.newInstance();
        geoSearch.setOnGetGeoCodeResultListener(OnGetGeoCoderResult());
    }
    protected BaiduMap.OnMapStatusChangeListener OnMapStatusChange(){
        return new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             * @param mapStatus 地图状态改变开始时的地图状态
             */
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                updateMapStatus(mapStatus);
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                updateMapStatus(mapStatus);
            }

            /**
             * 地图状态改变结束
             * @param mapStatus 地图状态改变结束后的地图状态
             */
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                updateMapStatus(mapStatus);
                // Reverse geocoding happens only when a move ends, not on every frame of a drag.
                loadMapDatas(mapStatus.target);
            }
        };
    }
    protected void updateMapStatus(MapStatus mapStatus) {
        LatLng target = mapStatus.target;
        mCenterLon = target.longitude;
        mCenterLat = target.latitude;

    }
    protected void addMarker(double mLat,double mLon) {
        // Clearing first keeps at most one tapped marker; each tap replaces the previous one.
        mBaiduMap.clear();
        LatLng point = new LatLng(mLat, mLon);
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_map_02);
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap)
                .zIndex(9)
                .draggable(true);
         mBaiduMap.addOverlay(option);
    }
    protected BaiduMap.OnMapClickListener OnMapClick(){
        return new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mEndLat = latLng.latitude;
                mEndLon = latLng.longitude;
                addMarker(mEndLat,mEndLon);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // POI taps are not handled here.
                return false;
            }
        };
    }

    private void loadMapDatas(LatLng latLng) {
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        option.location(latLng);
        // The point is recorded before the lookup starts; the address comes later, in
        // onGetReverseGeoCodeResult.
        mCurrentLat = latLng.latitude;
        mCurrentLon = latLng.longitude;
        geoSearch.reverseGeoCode(option);
    }

    protected OnGetGeoCoderResultListener OnGetGeoCoderResult(){
        return new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // A business-area name is preferred, with the semantic description as fallback,
                // but the name is only logged; only the address is stored.
                String name = reverseGeoCodeResult.getBusinessCircle();
                if(TextUtils.isEmpty(name)){
                    name = reverseGeoCodeResult.getSematicDescription();
                }
                address = reverseGeoCodeResult.getAddress();
                LogUtils.d("name:"+name+"\n"+"address:"+address);
            }
        };
    }
    /**
     * 设置控件与手势
     */
    protected void setControlsAndGestures() {
        mMapView.setLogoPosition(LogoPosition.logoPostionleftBottom);
        mBaiduMap.setPadding(0, 0, 0, 0);
        mUiSettings = mBaiduMap.getUiSettings();
        //打开或者关闭指南针
        mUiSettings.setCompassEnabled(isCompass);
        //是否显示地图中的缩放比例尺
        mMapView.showScaleControl(isScaleControl);
        //地图的缩放级别范围
        mBaiduMap.setMaxAndMinZoomLevel(maxZoomLevel,minZoomLevel);
        //是否显示缩放按钮
        mMapView.showZoomControls(isZoomControls);
        //设置是否允许所有手势（适用于 拖拽、缩放、俯视、旋转）
        mUiSettings.setAllGesturesEnabled(isAllGestures);
        //设置是否允许拖拽手势
        mUiSettings.setScrollGesturesEnabled(isScroll);
        //设置是否允许缩放手势
        mUiSettings.setZoomGesturesEnabled(isZoom);
        //设置是否允许俯视手势
        mUiSettings.setOverlookingGesturesEnabled(isOverlooking);
        //设置是否允许旋转手势
        mUiSettings.setRotateGesturesEnabled(isRotate);
    }

    /**
     * 设置自己的显示信息
     */
    protected void setMyLocationConfiguration(){
        // FOLLOWING mode keeps the map centred on the my-location point. Accuracy and direction
        // are fixed values, not taken from the fix.
        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_01);
        int accuracyCircleFillColor = 0xAAFFFF88;  //精度圈的填充颜色
        int accuracyCircleStrokeColor = 0xAA00FF00; //精度圈的边框颜色
        mBaiduMap.setMyLocationEnabled(true);
        MyLocationData locData = new MyLocationData.Builder()
        .accuracy(1f)//精度
        .direction(100)//方向信息
        .latitude(mLocationLat)//纬度
        .longitude(mLocationLon)//经度
        .build();
        mBaiduMap.setMyLocationData(locData);
        MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker,
                accuracyCircleFillColor, accuracyCircleStrokeColor);
        mBaiduMap.setMyLocationConfiguration(config);

        LatLng latLng = new LatLng(mLocationLat,mLocationLon);
        // Geocodes the device position at once, so a location can be sent before the user moves
        // the map.
        loadMapDatas(latLng);
    }
    protected void getLocation(){
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                mLocationLat = bdLocation.getLatitude();
                mLocationLon = bdLocation.getLongitude();
                // The client is stopped on the first fix. The 1000 ms scan span below would
                // otherwise keep calling this listener.
                mLocationClient.stop();
                setMyLocationConfiguration();
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        // Asks for coordinates in the bd09ll system, so they can be placed on this map without
        // conversion.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    protected void initMap(){
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时停止定位，未等到首次定位时也不再回调
        mLocationClient.stop();
        geoSearch.destroy();
        // 退出时关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }
    protected void sendLoaction(){
	    // Returns the last geocoded point and address with RESULT_OK. If no geocode has run yet,
	    // the coordinates are still 0.
	    if(TextUtils.isEmpty(address)){
	        address = MyApplication.getInstance().getBdLocationHelper().getAddress();
        }
		Intent mIntent = new Intent();

		mIntent.putExtra("latitude",mCurrentLat);
		mIntent.putExtra("longitude",mCurrentLon);
		mIntent.putExtra("address",address);
		setResult(RESULT_OK, mIntent);
		finish();
    }

    public  void intentBaiDu(double latitude,double longitude){
		String baiddr = "com.baidu.BaiduMap";
		// Builds an intent: URI that names the target package and is parsed by Intent.getIntent. A
		// malformed URI is ignored without any message.
		String destination = "destination=latlng:"+latitude+","+longitude + "|name:我的目的地";
		String mcity = "&mode=driving&";
		String region = "region=北京";
		String src = "&src=示例应用#Intent;";
		String scheme = "scheme=bdapp;package=";
		if(isAvailable(getApplicationContext(), baiddr)){
			try {
				Intent intent01 = Intent.getIntent("intent://map/direction?"+destination+mcity+region+src+scheme+baiddr+";end");
				startActivity(intent01);
			} catch (URISyntaxException e) {

			}
		}else {
			try {
				// When the app is missing, a toast is shown and the store page for the package
				// opens. If no app can open market: links, the exception is dropped.
				Toast.makeText(getApplicationContext(),getString(R.string.nswanbddt), Toast.LENGTH_LONG).show();
				Uri uri = Uri.parse("market://details?id=" + baiddr);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}catch (Exception e){

			}

		}
	}

	public  void intentAmap(double latitude,double longitude){
		String amapPackage = "com.autonavi.minimap";
		// The coordinates and a fixed destination name go into the app's navigation scheme; a
		// parse failure is only printed.
		String intent = "androidamap://navi?sourceApplication="+"示例应用"+"&poiname=我的目的地&lat="
				+latitude+"&lon="+longitude+"&dev=0";
		if(isAvailable(getApplicationContext(), amapPackage)){
			try {
				Intent intent02 = Intent.getIntent(intent);
				startActivity(intent02);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}else{
			try {
				Toast.makeText(getApplicationContext(),getString(R.string.nswazgddy), Toast.LENGTH_LONG).show();
				String url = "market://details?id="+amapPackage;
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}catch (Exception e){

			}

		}
	}

	public void intentGoogle(double latitude,double longitude) {
		String googleMapPackage = "com.google.android.apps.maps";
		String googleintent = "google.navigation:q="+latitude+","+longitude;
		if (isAvailable(getApplicationContext(), googleMapPackage)) {
			Uri gmmIntentUri = Uri.parse(googleintent);
			Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
			// Setting the package makes only that app handle the navigation URI.
			mapIntent.setPackage(googleMapPackage);
			startActivity(mapIntent);
		} else {
			try {
				Toast.makeText(getApplicationContext(),getString(R.string.nswazggdt), Toast.LENGTH_LONG).show();
				String url = "market://details?id="+googleMapPackage;
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}catch (Exception e){

			}

		}

	}


	/**
	 * Builds the list of all installed package names and checks whether the given one is among
	 * them. A null list gives false.
	 */
	public static boolean isAvailable(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}


}

// Stand-in for the Baidu Map SDK BaiduMap (a renderer): keeps overlays, location data, padding,
// zoom range and status; setting my-location data moves the centre there and reports the finished
// status change; a drag of the view pans the centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final UiSettings mUiSettings = new UiSettings();
    private final List<OverlayOptions> mOverlays = new ArrayList<>();
    private OnMapStatusChangeListener mStatusListener;
    private OnMapClickListener mClickListener;
    private MapStatus mStatus = new MapStatus(new LatLng(0, 0));
    private MyLocationData mLocationData;
    private MyLocationConfiguration mLocationConfig;
    private boolean mLocationEnabled;
    private int mMapType;
    private float mMaxZoom, mMinZoom;
    private final int[] mPadding = new int[4];

    BaiduMap() {
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi poi);
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mClickListener = listener;
    }

    public void clear() {
        mOverlays.clear();
    }

    public void addOverlay(OverlayOptions options) {
        mOverlays.add(options);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        mMaxZoom = max;
        mMinZoom = min;
    }

    public float getMaxZoomLevel() {
        return mMaxZoom;
    }

    public float getMinZoomLevel() {
        return mMinZoom;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mLocationEnabled = enabled;
    }

    /**
     * Recentres the map and reports a finished status change whether or not my-location is enabled
     * and whatever the configuration. Baidu's map only draws the location layer here.
     */
    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
        // 地图中心移到定位点
        mStatus = new MapStatus(new LatLng(data.latitude, data.longitude));
        if (mStatusListener != null) mStatusListener.onMapStatusChangeFinish(mStatus);
    }

    public void setMyLocationConfiguration(MyLocationConfiguration config) {
        mLocationConfig = config;
    }

    /** 拖动地图：中心移动，报告状态变化的开始、过程和结束 */
    void pan(double dLat, double dLon) {
        if (mStatusListener != null) mStatusListener.onMapStatusChangeStart(mStatus);
        mStatus = new MapStatus(new LatLng(mStatus.target.latitude + dLat, mStatus.target.longitude + dLon));
        if (mStatusListener != null) {
            mStatusListener.onMapStatusChange(mStatus);
            mStatusListener.onMapStatusChangeFinish(mStatus);
        }
    }

    /** 点击地图：在当前中心点 */
    void click() {
        if (mClickListener != null) mClickListener.onMapClick(mStatus.target);
    }
}

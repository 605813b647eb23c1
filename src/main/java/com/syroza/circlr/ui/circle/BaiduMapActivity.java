/*
 * Shows one marker on a map at the latitude and longitude passed in the Intent, prints the user
 * name and the coordinates in a text view, and forwards the activity's resume, pause and destroy
 * calls to the map view.
 */
package com.syroza.circlr.ui.circle;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.syroza.circlr.R;
import com.syroza.circlr.ui.base.BaseActivity;

/**
 * 在地图上标出用户 "userName" 的位置（"latitude"/"longitude"）
 */
public class BaiduMapActivity extends BaseActivity {
    private TextureMapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);
        setTitle(R.string.JXUserInfoVC_Loation);
        // A missing extra defaults to 0, so a call without coordinates places the marker at 0, 0.
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        ((TextView) findViewById(R.id.location_tv)).setText(getIntent().getStringExtra("userName")
                + "\n" + latitude + ", " + longitude);
        mMapView = (TextureMapView) findViewById(R.id.map_view);
        mMapView.getMap().addOverlay(new MarkerOptions().position(new LatLng(latitude, longitude))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_02)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // TextureMapView has to receive these lifecycle calls from its host; without them the map
        // is not paused or released with the activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}

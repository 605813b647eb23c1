/*
 * Gets one location fix from the Baidu location client and then, when the fix is usable, a street
 * address by reverse geocoding. requestLocation starts the client. The listener stops it on the
 * first result, stores the coordinates and calls requestAddress, whose callback fills mAddress
 * later. Results arrive asynchronously, so each getter returns what the last completed step
 * stored.
 */
package com.syroza.circlr.helper;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 应用的定位：百度定位得到经纬度，反地理编码得到地址
 */
public class BdLocationHelper {
    private final LocationClient mLocationClient;
    private double mLatitude;
    private double mLongitude;
    private String mAddress = "";
    private boolean mLocationUpdate;

    public BdLocationHelper(Context context) {
        // Uses the application context so the client does not hold an Activity.
        mLocationClient = new LocationClient(context.getApplicationContext());
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The client is stopped at once, so each requestLocation call yields a single fix.
                mLocationClient.stop();
                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();
                // Coordinates of 0,0 count as no fix. The address lookup is then skipped and the
                // previous address stays.
                mLocationUpdate = mLatitude != 0 || mLongitude != 0;
                if (mLocationUpdate) {
                    requestAddress();
                }
            }
        });
    }

    public void requestLocation() {
        mLocationClient.start();
    }

    private void requestAddress() {
        // A new GeoCoder is made for each lookup and destroyed in its own callback once the result
        // arrives.
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null result or null address keeps the previous value, which starts out empty.
                if (result != null && result.getAddress() != null) {
                    mAddress = result.getAddress();
                }
                geoCoder.destroy();
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(mLatitude, mLongitude)));
    }

    public boolean isLocationUpdate() {
        return mLocationUpdate;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getAddress() {
        return mAddress;
    }
}

// Stand-in for the Baidu Map SDK ReverseGeoCodeResult: the address of a point (no business circle
// or semantic description from the stand-in).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeResult {
    final LatLng location;
    private final String address;

    ReverseGeoCodeResult(LatLng location, String address) {
        this.location = location;
        this.address = address;
    }

    public String getBusinessCircle() {
        return "";
    }

    public String getSematicDescription() {
        return "";
    }

    public String getAddress() {
        return address;
    }
}

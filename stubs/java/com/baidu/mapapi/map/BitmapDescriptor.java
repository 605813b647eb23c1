// Stand-in for the Baidu Map SDK BitmapDescriptor: a marker image by resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}

// Stand-in for the Baidu Map SDK MyLocationConfiguration: how the own position is drawn.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode { FOLLOWING }

    final LocationMode mode;
    final boolean enableDirection;
    final BitmapDescriptor marker;
    final int fillColor, strokeColor;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor marker,
                                   int fillColor, int strokeColor) {
        this.mode = mode;
        this.enableDirection = enableDirection;
        this.marker = marker;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
    }
}

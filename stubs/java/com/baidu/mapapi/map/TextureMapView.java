// Stand-in for the Baidu Map SDK TextureMapView (a renderer): an empty FrameLayout holding one
// BaiduMap; a tap reports a map click at the current centre, a drag pans the map (1 px = 0.00001°).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final BaiduMap mMap = new BaiduMap();
    LogoPosition logoPosition;
    boolean scaleControl, zoomControls;
    private float mDownX, mDownY;

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void setLogoPosition(LogoPosition position) {
        logoPosition = position;
    }

    public void showScaleControl(boolean show) {
        scaleControl = show;
    }

    public void showZoomControls(boolean show) {
        zoomControls = show;
    }

    /**
     * These lifecycle calls do nothing here, whereas the Baidu SDK map view needs them forwarded
     * from the host's lifecycle to run and free its renderer.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - mDownX, dy = event.getY() - mDownY;
            if (Math.abs(dx) + Math.abs(dy) < 10) mMap.click();
            else mMap.pan(dy * 0.00001, -dx * 0.00001);
        }
        return true;
    }
}

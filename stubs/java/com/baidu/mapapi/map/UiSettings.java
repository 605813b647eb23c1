// Stand-in for the Baidu Map SDK UiSettings: keeps the control and gesture switches.
package com.baidu.mapapi.map;

public class UiSettings {
    boolean compass, scroll, zoom, overlooking, rotate;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scroll = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoom = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlooking = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        scroll = zoom = overlooking = rotate = enabled;
    }
}

// Stand-in for the Baidu Location SDK LocationClientOption: keeps the options set.
package com.baidu.location;

public class LocationClientOption {
    /**
     * Only Battery_Saving exists here; Baidu's enum has other modes too.
     */
    public enum LocationMode { Battery_Saving }

    LocationMode locationMode;
    String coorType;
    int scanSpan;
    boolean openGps, locationNotify, ignoreKillProcess, enableSimulateGps;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setCoorType(String type) {
        coorType = type;
    }

    public void setScanSpan(int span) {
        scanSpan = span;
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setLocationNotify(boolean notify) {
        locationNotify = notify;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        ignoreKillProcess = ignore;
    }

    public void setEnableSimulateGps(boolean enable) {
        enableSimulateGps = enable;
    }
}

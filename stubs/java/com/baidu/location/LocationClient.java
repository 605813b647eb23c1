// Stand-in for the Baidu Location SDK LocationClient (a device): reports the position from the
// Java system properties circlr.location.latitude / circlr.location.longitude (absent: 0,0 = no fix).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption;
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    /**
     * The option is stored but never read, so there are no repeated fixes by scan span, unlike
     * Baidu's client.
     */
    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        mStarted = true;
        requestLocation();
    }

    public void stop() {
        mStarted = false;
    }

    /** 已启动时异步回调一次当前位置 */
    public void requestLocation() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) return;
                BDLocation location = new BDLocation(
                        Double.parseDouble(System.getProperty("circlr.location.latitude", "0")),
                        Double.parseDouble(System.getProperty("circlr.location.longitude", "0")));
                for (BDLocationListener l : new ArrayList<>(mListeners)) l.onReceiveLocation(location);
            }
        });
    }
}

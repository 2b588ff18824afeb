// Stand-in for the AMap location SDK (not served), a location device and service that can't be
// had: startLocation reports one position on the main looper. Its city code is empty (not
// located) unless a test has set one with setTestCityCode.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static String testCityCode = "";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            listener.onLocationChanged(new AMapLocation(testCityCode));
        }
    };

    /**
     * The context is ignored here, unlike the SDK, which uses it to reach the system's location
     * service.
     */
    public AMapLocationClient(Context context) {
    }

    /** Test hook: the city code the next located positions carry ("" = not located). */
    public static void setTestCityCode(String cityCode) {
        testCityCode = cityCode;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}

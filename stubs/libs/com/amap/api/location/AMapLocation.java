// Stand-in for the AMap location SDK (com.amap.api.location, not served): one located position.
package com.amap.api.location;

public class AMapLocation {
    private final String cityCode;

    public AMapLocation(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityCode() {
        return cityCode;
    }
}

// Stand-in for the Huawei HMS maps library (not served here): only the members the app calls.
package com.huawei.hms.maps.model;

public final class MarkerOptions {
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }
}

// Stand-in for the Huawei HMS maps library (not served here): only the members the app calls.
package com.huawei.hms.maps;

public interface OnMapReadyCallback {
    void onMapReady(HuaweiMap map);
}

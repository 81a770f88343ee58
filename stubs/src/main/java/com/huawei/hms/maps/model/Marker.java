// Stand-in for the Huawei HMS maps library (not served here): only the members the app calls.
// performClick (not in the library) stands for the user tapping the marker on a drawn map.
package com.huawei.hms.maps.model;

import com.huawei.hms.maps.HuaweiMap;

public final class Marker {
    private final MarkerOptions options;
    private final HuaweiMap.OnMarkerClickListener listener;
    private Object tag;

    public Marker(MarkerOptions options, HuaweiMap.OnMarkerClickListener listener) {
        this.options = options;
        this.listener = listener;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean performClick() {
        return listener != null && listener.onMarkerClick(this);
    }
}

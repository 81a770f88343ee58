// Stand-in for the Huawei HMS maps library (not served here): only the members the app calls.
// An empty view; the map is handed over on the main thread after getMapAsync.
package com.huawei.hms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private HuaweiMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        post(() -> {
            if (map == null) map = new HuaweiMap();
            callback.onMapReady(map);
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}

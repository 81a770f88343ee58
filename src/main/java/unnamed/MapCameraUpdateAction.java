/*
 * Actions for the Huawei browse map, picked by actionId. Action 0 tracks a location update with
 * "Was_GPS" set to true and refreshes the map. Action 1 animates the camera to the fragment's last
 * location. Both return Unit, and other ids throw.
 */
package unnamed;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsTracker;
import app.base.core.ui.main.browse.map.huawei.BrowseMapHuaweiFragment;

import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.model.LatLng;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * handler must be a MapLocationHandler; its fragment field gives access to the map and the
 * location.
 */
public final class MapCameraUpdateAction extends Lambda implements Function0 {

    public final int actionId;
    public final Object handler;

    public MapCameraUpdateAction(int actionId, Object handler) {
        super(0);
        this.actionId = actionId;
        this.handler = handler;
    }

    @Override
    public final Object invoke() {
        int i = actionId;
        if (i == 0) {
            AnalyticsTracker.instance.track(AnalyticsEvent.ACTION_UPDATE_LOCATION_MAP, "Was_GPS", Boolean.TRUE);
            BrowseMapHuaweiFragment.refreshMap(((MapLocationHandler) this.handler).fragment);
            return Unit.INSTANCE;
        } else if (i == 1) {
            // Moves the camera to the last known location
            HuaweiMap huaweiMap = ((MapLocationHandler) this.handler).fragment.huaweiMap;
            // Before the map is ready, huaweiMap is null and the action does nothing.
            if (huaweiMap != null) {
                LatLng latLng = ((MapLocationHandler) this.handler).fragment.lastLocation;
                // lastLocation must be set whenever the map exists, or checkNotNull throws.
                Intrinsics.checkNotNull(latLng);
                double latitude = latLng.latitude;
                double longitude = latLng.longitude;
                // Copies the coordinates into a new LatLng rather than passing the stored object.
                LatLng target = new LatLng(latitude, longitude);
                BrowseMapHuaweiFragment fragment = ((MapLocationHandler) this.handler).fragment;
                // The move is animated. Its zoom is getZoomLevel applied to the fragment's current
                // radius field.
                huaweiMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, fragment.getZoomLevel(fragment.radius)));
            }
            return Unit.INSTANCE;
        } else {
            // Any actionId other than 0 or 1 throws a NullPointerException.
            throw null;
        }
    }
}

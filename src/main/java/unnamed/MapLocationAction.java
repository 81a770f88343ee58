/*
 * Map button callbacks for a Google map browse screen, reached through the owner of the
 * BrowseMapCallback held in target. Kind 0 records an analytics event flagged as GPS-based and
 * centers on the user's location. Kind 1 animates the camera to the last known location at a zoom
 * derived from the current radius. Any other kind throws.
 */
package unnamed;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsTracker;
import app.client.core.features.discover.map.google.view.BrowseMapGoogleFragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MapLocationAction extends Lambda implements Function0 {
    // Selects which of the merged map callbacks this instance runs.
    public final int kind;
    public final Object target;

    public MapLocationAction(int kind, Object target) {
        super(0);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                BrowseMapGoogleFragment owner = ((BrowseMapCallback) this.target).owner;
                GoogleMap map = owner.map;
                // With no map there is nothing to animate, and Unit is returned without error.
                // When a map exists, lastLocation must already be set or the null check below
                // throws.
                if (map != null) {
                    LatLng latLng = owner.lastLocation;
                    Intrinsics.checkNotNull(latLng);
                    double d = latLng.latitude;
                    // The zoom is computed by owner.zoomForRadius from owner.radius, so the zoom
                    // level follows the current search radius.
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(d, latLng.longitude), owner.zoomForRadius(owner.radius)));
                }
                return Unit.INSTANCE;
            }
            throw null;
        }
        // The event is logged before centering, with Was_GPS set to true.
        AnalyticsTracker.INSTANCE.trackEvent(AnalyticsEvent.ACTION_UPDATE_LOCATION_MAP, "Was_GPS", Boolean.TRUE);
        BrowseMapGoogleFragment.centerOnUserLocation(((BrowseMapCallback) this.target).owner);
        return Unit.INSTANCE;
    }
}

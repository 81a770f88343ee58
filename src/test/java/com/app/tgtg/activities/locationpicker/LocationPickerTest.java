/*
 * Robolectric tests of LocationPickerActivity on its fallback view, using Robolectric's Geocoder
 * and LocationManager. Each test installs a StubServer, signs in, copies the returned user id into
 * AuthStore and saves coordinates 52.3702, 4.8952. open builds the picker and keeps it in the
 * picker field, which search and text then read, so open must come first. search fixes the
 * geocoder's answer before typing a name, and place builds the Address values. The tests reach the
 * picker from Browse and from Discover, take the device position, and check permission, not-found,
 * radius and back behaviour.
 */
package com.app.tgtg.activities.locationpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import app.data.order.AppPreferences;
import app.data.order.AuthStore;
import app.data.order.StoreRepository;
import com.app.tgtg.R;
import com.app.tgtg.activities.StartApp;
import com.app.tgtg.activities.main.MainActivity;
import com.app.tgtg.activities.main.fragments.browse.BrowseFragment;
import com.app.tgtg.activities.main.fragments.browse.ui.BrowseList;
import com.app.tgtg.model.remote.item.LatLngInfo;
import com.app.tgtg.util.HomeScreenNavigationBuilder;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import stubs.server.StubServer;

/** The location picker on its fallback view (no Google Play services), with Robolectric's Geocoder and LocationManager. */
@RunWith(RobolectricTestRunner.class)
public class LocationPickerTest {
    private final StubServer server = new StubServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private LocationPickerActivity picker;

    @Before
    public void signIn() throws Exception {
        StartApp.useServer(server);
        // Unlike the other test classes' signInUser, this takes the sign-in response and sets its
        // "user_id" on AuthStore's user data.
        AuthStore.instance.getUserData().setUserId(StartApp.signIn().getString("user_id"));
        StoreRepository.getInstance(app).saveLocation(new LatLngInfo(52.3702, 4.8952));
    }

    @After
    public void stop() {
        server.stop();
    }

    private LocationPickerActivity open(Intent intent) {
        // The built activity is stored in the field that search and text use.
        picker = Robolectric.buildActivity(LocationPickerActivity.class, intent).setup().get();
        return picker;
    }

    private void search(String name, Address... found) {
        // The geocoder's results are set ahead of the search and do not depend on the typed name.
        // Passing no addresses gives an empty result.
        shadowOf(StoreRepository.getInstance(app).getGeocoder()).setFromLocation(List.of(found));
        ((EditText) picker.findViewById(R.id.placeSearch)).setText(name);
        picker.findViewById(R.id.placeSearchButton).performClick();
        // Idling the main looper runs the search's posted work, so the results list is filled when
        // this helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Address place(String city, double latitude, double longitude) {
        // Each Address carries only a locality and coordinates.
        Address address = new Address(Locale.US);
        address.setLocality(city);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    private String text(int id) {
        return ((TextView) picker.findViewById(id)).getText().toString();
    }

    @Test
    public void browseHeaderOpensThePickerAndTheChosenPlaceReloadsTheList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("DESTINATION", HomeScreenNavigationBuilder.Destination.BROWSE_LIST)).setup().get();
        // The Browse fragment is read before navigating away, so the same instance can be checked
        // after the result comes back.
        BrowseFragment browse = (BrowseFragment) main.navigator.currentFragment();
        main.findViewById(R.id.locationHeaderView).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The header asks for the picker with request code 1212, and the Discover test expects the
        // same code.
        assertEquals(1212, request.requestCode);

        // The picker is opened with the exact intent MainActivity started.
        open(request.intent);
        search("Rotterdam", place("Rotterdam", 51.9225, 4.4792));
        ((ViewGroup) picker.findViewById(R.id.placeList)).getChildAt(0).performClick();
        ((SeekBar) picker.findViewById(R.id.radiusSeekBar)).setProgress(9);
        picker.findViewById(R.id.confirmLocation).performClick();

        // Confirming saves the place and radius at once, before MainActivity receives anything.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(51.9225, StoreRepository.getInstance(app).getLatLngInfo().getLatitude(), 1e-9);
        assertEquals(10.0, StoreRepository.getInstance(app).getRadius(), 1e-9);
        // The picker's result is delivered to MainActivity by hand, as the system would after the
        // picker finishes.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Rotterdam", ((TextView) browse.getLocationHeaderView().findViewById(R.id.locationName)).getText().toString());
        BrowseList list = (BrowseList) browse.getPagerAdapter().fragmentAt(0);
        // Up to 200 rounds of 25 ms real sleep plus a looper idle, until the list reloaded for
        // Rotterdam shows "Dinner box" first.
        for (int i = 0; i < 200 && (list.getAdapter().getItemCount() == 0
                || !"Dinner box".equals(list.getAdapter().getAdapterItem(0).getItem().getInformation().getName())); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Dinner box", list.getAdapter().getAdapterItem(0).getItem().getInformation().getName());
    }

    @Test
    public void discoverWithoutALocationOffersThePicker() throws Exception {
        // With no stored location, Discover has nothing to load and offers the picker.
        AppPreferences.appsettings.edit().remove("location").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("DESTINATION", HomeScreenNavigationBuilder.Destination.DISCOVER)).setup().get();
        // The returned view is settled and the looper idled before the button's visibility is
        // read.
        StartApp.settle(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.chooseLocationButton).getVisibility());
        main.findViewById(R.id.chooseLocationButton).performClick();
        assertEquals(1212, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void useMyLocationTakesTheDevicePositionAndOnboardingGoesOnToDiscover() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.36);
        here.setLongitude(4.94);
        here.setTime(System.currentTimeMillis());
        // The device's last known GPS position is the one "Use my location" will take.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        open(new Intent(app, LocationPickerActivity.class).putExtra("IS_ONBOARDING", true));
        picker.findViewById(R.id.useMyLocation).performClick();
        // A device position is labelled "Your location" instead of a place name.
        assertEquals("Your location", text(R.id.selectedLocation));
        picker.findViewById(R.id.confirmLocation).performClick();
        assertEquals(52.36, StoreRepository.getInstance(app).getLatLngInfo().getLatitude(), 1e-9);
        assertEquals("Your location", AppPreferences.getSelectedLocation());
        // Opened during onboarding, confirming goes on to Discover instead of returning a result.
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(HomeScreenNavigationBuilder.Actions.FORCE_SHOW_DISCOVER, next.getSerializableExtra("ACTION"));
    }

    @Test
    public void locationRules() {
        open(new Intent(app, LocationPickerActivity.class));
        // Permission refused: the first refusal only records the question, a later one shows the denied state.
        picker.findViewById(R.id.useMyLocation).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION};
        int[] refused = {PackageManager.PERMISSION_DENIED};
        // The permission result is delivered by hand with request code 1. The first refusal leaves
        // the message hidden; the second shows the denied text.
        picker.onRequestPermissionsResult(1, asked, refused);
        assertEquals(View.GONE, picker.findViewById(R.id.locationMessage).getVisibility());
        picker.onRequestPermissionsResult(1, asked, refused);
        assertEquals(app.getString(R.string.location_picker_permission_denied), text(R.id.locationMessage));
        // A name the Geocoder doesn't know leaves nothing to confirm.
        search("Atlantis");
        assertEquals(app.getString(R.string.location_picker_not_found), text(R.id.locationMessage));
        assertFalse(picker.findViewById(R.id.confirmLocation).isEnabled());
        // The radius is shown as chosen but kept only with a confirmed place; back first drops the place, then closes.
        search("Utrecht", place("Utrecht", 52.09, 5.12));
        ((ViewGroup) picker.findViewById(R.id.placeList)).getChildAt(0).performClick();
        ((SeekBar) picker.findViewById(R.id.radiusSeekBar)).setProgress(0);
        assertEquals("Within 1 km", text(R.id.radiusLabel));
        // Allowed, but the device knows no position: its location settings open (answer under 222).
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        picker.findViewById(R.id.useMyLocation).performClick();
        assertEquals(app.getString(R.string.location_picker_unavailable), text(R.id.locationMessage));
        // Because of that, the location settings are opened for a result under request code 222.
        assertEquals(222, shadowOf(picker).getNextStartedActivityForResult().requestCode);
        // The first back only clears the chosen place; the second closes the picker.
        picker.onBackPressed();
        assertEquals(app.getString(R.string.location_picker_nothing_chosen), text(R.id.selectedLocation));
        assertFalse(picker.isFinishing());
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        // Nothing was confirmed, so the stored radius still reads 30.0 and the latitude is still
        // the 52.3702 saved in signIn. The Utrecht place and the 1 km radius were never kept.
        assertEquals(30.0, StoreRepository.getInstance(app).getRadius(), 1e-9);
        assertEquals(52.3702, StoreRepository.getInstance(app).getLatLngInfo().getLatitude(), 1e-9);
    }
}

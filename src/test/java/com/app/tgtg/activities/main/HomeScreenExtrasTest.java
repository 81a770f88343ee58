/*
 * Drives MainActivity under Robolectric against a StubServer as a freshly signed-up account,
 * changing server state through direct HTTP calls before opening or resuming the activity. Tests
 * buy bags, add a voucher, abort an order or move a pickup, then read the home screen's views: the
 * alert banner and its popup, the collection-time change popup, the update snackbar, the Browse
 * location header after a permission answer, and the debug drawer's server picker. Both open and
 * resume run StartApp.settle and then idle three seconds of main-looper time. That lets loads and
 * posted UI work finish before assertions read views.
 */
package com.app.tgtg.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.core.graphics.Insets;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import app.data.api.ApiClient;
import app.data.order.AppPreferences;
import app.data.order.AuthStore;
import app.data.order.StoreRepository;
import com.app.tgtg.R;
import com.app.tgtg.activities.StartApp;
import com.app.tgtg.activities.main.fragments.browse.BrowseFragment;
import com.app.tgtg.model.remote.Server;
import com.app.tgtg.model.remote.item.LatLngInfo;
import com.app.tgtg.util.HomeScreenNavigationBuilder.Actions;
import com.app.tgtg.util.HomeScreenNavigationBuilder.Destination;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.InstallStatus;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** The home screen's banners, popups, update snackbar, permission answer and debug server switch, against the replacement server, as a new user. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenExtrasTest {
    /**
     * One StubServer per test instance; stop() shuts it after every test so no orders or vouchers
     * carry into the next.
     */
    private final StubServer server = new StubServer();
    /**
     * Base URL from StartApp.useServer; it must end in a slash, because call appends paths such as
     * "api/orders/active" directly to it.
     */
    private String base;

    @Before
    public void signIn() throws Exception {
        // The server is chosen before signup because call builds every URL from base.
        base = StartApp.useServer(server);
        // A new account: the seed user already has orders to collect.
        JSONObject account = new JSONObject(call("POST", "api/auth/signup", "{\"email\":\"sam@example.com\",\"password\":\"secret123\",\"country_id\":\"NL\"}"));
        // Saving the tokens here lets every later call, and the app's own requests, authenticate
        // as the new account, since call reads the access token from AuthStore each time.
        AuthStore.instance.saveTokens(account.getString("access_token"), account.getString("refresh_token"));
        AuthStore.instance.getUserData().setUserId(account.getJSONObject("user").getString("user_id"));
        // A saved location gives the home screen coordinates to load around; DiscoverFragmentTest
        // shows that without one the Discover tab asks for a location instead.
        StoreRepository.getInstance(RuntimeEnvironment.getApplication()).saveLocation(new LatLngInfo(52.3702, 4.8952));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Sends one synchronous OkHttp request to base plus path with the current bearer token and
     * returns the body text. A non-null body makes it a JSON POST; otherwise it stays OkHttp's
     * default GET. The status code is not checked, so an error reply comes back as body text and
     * only fails when the caller parses it. try-with-resources closes the response after reading.
     */
    private String call(String method, String path, String body) throws Exception {
        Request.Builder request = new Request.Builder().url(base + path).header("Authorization", "Bearer " + AuthStore.instance.getAccessToken());
        if (body != null) request.post(RequestBody.create(body, MediaType.get("application/json")));
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    // Reserves one bag and pays it by card: the order is then the user's to collect.
    private String buy(String itemId) throws Exception {
        // Takes order.order_id from the create reply; the pay reply is discarded, so a failed
        // payment only shows up in later assertions.
        String id = new JSONObject(call("POST", "api/orders/create/" + itemId, "{\"quantity\":1}")).getJSONObject("order").getString("order_id");
        call("POST", "api/orders/" + id + "/pay", "{\"authorization\":{\"payment_provider\":\"ADYEN\",\"authorization_payload\":{\"payment_type\":\"CREDITCARD\"}}}");
        return id;
    }

    /**
     * setup() runs create, start and resume. Settling and then idling three seconds of virtual
     * main-looper time lets delayed work such as the banner and popups run before the caller reads
     * views.
     */
    private static ActivityController<MainActivity> open(Intent intent) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        StartApp.settle(controller.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return controller;
    }

    /**
     * MainActivity reads the starting tab from the "DESTINATION" extra; MainActivityTest checks
     * that mapping.
     */
    private static ActivityController<MainActivity> open(Destination destination) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("DESTINATION", destination));
    }

    /**
     * The tests use pause then resume to make the activity reload from the server, so that orders
     * and vouchers changed after opening become visible. The settle and idle steps match open.
     */
    private static ActivityController<MainActivity> resume(ActivityController<MainActivity> controller) throws Exception {
        controller.pause().resume();
        StartApp.settle(controller.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return controller;
    }

    /**
     * Casts, so id must name a TextView under root; an absent id gives a NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for any TextView whose text equals text exactly. Visibility is not
     * checked, so a hidden view still matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void anOrderToCollectShowsItsPickupBannerWithWhatsNextAndOpensTheOrder() throws Exception {
        // Buying before opening means the first load already sees exactly one order to collect.
        String id = buy("101");
        MainActivity main = open(Destination.DISCOVER).get();
        View banner = main.findViewById(R.id.alertBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Your order", text(banner, R.id.tvBannerTitle));
        // Only the prefix is compared, because the time of day after it depends on the server's
        // pickup window.
        assertTrue(text(banner, R.id.tvBannerSubtext).startsWith("Pickup starts tomorrow at "));
        assertEquals(View.VISIBLE, main.findViewById(R.id.clPopupBackground).getVisibility());
        assertEquals("What's next?", text(main.findViewById(R.id.svPopupBox), R.id.tvPopupTitle));
        // performClick runs the listener synchronously, so the shadow records the started intent
        // at once.
        banner.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("com.app.tgtg.activities.orderview.OrderActivity", next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("ORDERID"));
    }

    @Test
    public void bannerFollowsTheServersOrdersAndVouchers() throws Exception {
        // A new account has no orders and no vouchers, so the banner starts GONE.
        ActivityController<MainActivity> controller = open(Destination.DISCOVER);
        View banner = controller.get().findViewById(R.id.alertBanner);
        assertEquals(View.GONE, banner.getVisibility());
        // No order, an active voucher: the voucher banner, which opens the voucher.
        call("POST", "api/vouchers/add", "{\"code\":\"WELCOME\"}");
        // The voucher exists only on the server until this resume reloads it.
        resume(controller);
        assertEquals(View.VISIBLE, banner.findViewById(R.id.voucherTitle).getVisibility());
        banner.performClick();
        // Settling lets the voucher click's work finish before the next started activity is read.
        StartApp.settle(controller.get());
        assertTrue(shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName().endsWith("VoucherDetailActivity"));
        // Two orders: the multiple banner, which opens the order list.
        buy("101");
        buy("201");
        // With two orders the banner switches from the voucher to the multiple-order form.
        resume(controller);
        assertEquals("Your orders", text(banner, R.id.tvBannerTitle));
        // bannerStack is checked only in the multiple-order case.
        assertEquals(View.VISIBLE, banner.findViewById(R.id.bannerStack).getVisibility());
        banner.performClick();
        assertTrue(shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName().endsWith("OrderListView"));
    }

    @Test
    public void aMovedPickupShowsTheChangePopupUntilSeen() throws Exception {
        String id = buy("101");
        // Tomorrow in UTC, so the new window is 18:00 to 19:00 UTC on that day. The final
        // assertion reads back has_collection_time_changed, which this move sets on the server.
        String day = LocalDate.now(ZoneOffset.UTC).plusDays(1).toString();
        server.movePickup(id, day + "T18:00:00Z", day + "T19:00:00Z");
        MainActivity main = open(Destination.DISCOVER).get();
        // Robolectric returns the last popup shown for the app, so the change popup must be the
        // most recent one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The negative button dismisses the popup; settling lets the app tell the server the
        // change was seen.
        popup.getContentView().findViewById(R.id.btnNegative).performClick();
        StartApp.settle(main);
        assertFalse(popup.isShowing());
        // The only active order is at index 0; its flag is false once the dismissal has reached
        // the server.
        JSONArray active = new JSONArray(call("GET", "api/orders/active", null));
        assertFalse(active.getJSONObject(0).getBoolean("has_collection_time_changed"));
    }

    @Test
    public void aDownloadedUpdateOffersTheInstall() throws Exception {
        // The ACTION extra makes MainActivity start its update check.
        MainActivity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("ACTION", Actions.CHECK_FOR_UPDATE)).get();
        // The snackbar sits above the system bar, so it waits for the window's insets.
        ViewCompat.dispatchApplyWindowInsets(main.findViewById(android.R.id.content),
                new WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(0, 24, 0, 48)).build());
        // Calls the activity's install listener directly with a DOWNLOADED state built by Play
        // Core's factory, as an update flow would on a finished download.
        main.view.onStateUpdate(InstallState.a(InstallStatus.DOWNLOADED, 0, 0, 0, main.getPackageName()));
        // Runs the snackbar work that the state change posted.
        shadowOf(Looper.getMainLooper()).idle();
        // The snackbar is found by its text anywhere under the decor view, not by id.
        assertTrue(shows(main.getWindow().getDecorView(), "The update has been downloaded"));
    }

    @Test
    public void grantedLocationPermissionSwitchesBrowseToYourLocation() throws Exception {
        MainActivity main = open(Destination.BROWSE_LIST).get();
        // The shadow grants the permission first, so a permission check inside the result handler
        // also succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric shows no permission dialog, so the result with request code 201 is delivered
        // by hand.
        main.onRequestPermissionsResult(201, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});
        // Opened at BROWSE_LIST, so the current fragment is the Browse tab.
        BrowseFragment browse = (BrowseFragment) main.navigator.currentFragment();
        assertEquals("Your location", text(browse.getLocationHeaderView(), R.id.locationName));
        // The choice is also persisted in AppPreferences, not only shown in the header.
        assertEquals("Your location", AppPreferences.getSelectedLocation());
    }

    @Test
    public void debugDrawerSwitchesTheServer() throws Exception {
        MainActivity main = open(Destination.MORE).get();
        // On the test server the drawer starts unlocked, unlike the production case checked below.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) main.findViewById(R.id.drawerLayout)).getDrawerLockMode(GravityCompat.START));
        ((NavigationView) main.findViewById(R.id.navigationDrawer)).getMenu().performIdentifierAction(R.id.debugServer, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        StubServer other = new StubServer();
        // start(0) lets the second server take any free port and returns it; the URL ends with a
        // slash.
        String url = "http://127.0.0.1:" + other.start(0) + "/";
        try {
            ((EditText) popup.getContentView().findViewById(R.id.serverUrl)).setText(url);
            // Selecting the URL must close the popup and store the server in two places: as JSON
            // under currentServer in preferences, and in ApiClient.
            popup.getContentView().findViewById(R.id.serverSelect).performClick();
            assertFalse(popup.isShowing());
            assertEquals(url, Server.fromJson(AppPreferences.appsettings.getString("currentServer", null)).getUrl());
            assertEquals(url, ApiClient.currentServer().getUrl());
            assertEquals("Welcome to " + url.substring(7, url.length() - 1), ShadowToast.getTextOfLatestToast());
        } finally {
            // The second server is stopped in finally so its port is freed even when an assertion
            // fails.
            other.stop();
        }
        // On a production server the drawer stays locked.
        ApiClient.server = new Server("Live", url, true);
        // A new activity built without extras reads the Server whose third argument is true, and
        // it must lock the drawer closed.
        MainActivity live = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, ((DrawerLayout) live.findViewById(R.id.drawerLayout)).getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void aBannerShownAgainAfterItWasHiddenStays() throws Exception {
        // Starts with one order, so the banner is visible.
        String id = buy("101");
        ActivityController<MainActivity> controller = open(Destination.DISCOVER);
        View banner = controller.get().findViewById(R.id.alertBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Aborting the only order leaves nothing to show, so after resume the banner is GONE.
        call("POST", "api/orders/" + id + "/abort", "{}");
        resume(controller);
        assertEquals(View.GONE, banner.getVisibility());
        // A new purchase after the banner was hidden must make it visible again rather than leave
        // it GONE.
        buy("201");
        resume(controller);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}

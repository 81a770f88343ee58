/*
 * Hosts DiscoverFragment alone in a plain FragmentActivity and points ApiClient at a StubServer by
 * writing the server as JSON into preferences and clearing ApiClient.server. Each test opens the
 * fragment and polls the main looper with settle until the progress view is gone. It then reads
 * the visible texts of the bucket list or the state view. Cases cover the feed near a saved
 * location, the no-location prompt, the no-connection and server-error states with retry, and
 * adding a favourite from a bucket row.
 */
package com.app.tgtg.activities.main.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.data.api.ApiClient;
import app.data.order.AppPreferences;
import app.data.order.AuthStore;
import app.data.order.StoreRepository;
import app.discover.presenter.SessionHolder;
import app.client.core.ui.discover.views.DiscoverItemsView;
import app.discover.view.DiscoverItemView;
import com.app.tgtg.R;
import com.app.tgtg.activities.StartApp;
import com.app.tgtg.model.remote.Server;
import com.app.tgtg.model.remote.UserData;
import com.app.tgtg.model.remote.item.LatLngInfo;
import com.app.tgtg.model.remote.item.response.Item;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.server.StubServer;

/** The Discover tab against the replacement server, signed in as the seed user near the Amsterdam stores. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {
    private final StubServer server = new StubServer();
    private String base;
    private View root;

    @Before
    public void signIn() throws Exception {
        // start(0) takes any free port and returns it, so base is only known after the server
        // runs.
        base = "http://127.0.0.1:" + server.start(0) + "/";
        // Preferences must be initialised before useServer writes to appsettings.
        AppPreferences.init(RuntimeEnvironment.getApplication());
        useServer(base);
        StartApp.signIn();
        UserData user = new UserData();
        user.setUserId("u1");
        AuthStore.instance.setUserData(user);
        // Clears the shared Discover data, so a feed left by an earlier test cannot appear without
        // a new load.
        SessionHolder.Companion.getINSTANCE().setDiscoverData(null);
        // A location next to the stub's Amsterdam stores; one test removes it again to get the
        // no-location state.
        StoreRepository.getInstance(RuntimeEnvironment.getApplication()).saveLocation(new LatLngInfo(52.37, 4.9));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Writes the server under currentServer and nulls ApiClient.server. The tests rely on the next
     * API call picking up the stored server, which is how they swap in an unreachable or failing
     * server and back.
     */
    private void useServer(String url) {
        AppPreferences.appsettings.edit().putString("currentServer", new Server("test", url, false).toJson()).commit();
        ApiClient.server = null;
    }

    private void open() {
        // commitNow attaches the fragment synchronously, so root holds its views as soon as this
        // returns.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiscoverFragment()).commitNow();
        root = activity.findViewById(android.R.id.content);
    }

    // Runs the main looper until the condition holds (or about four seconds have passed).
    private void settle(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, each advancing 20 ms of looper time and sleeping 20 ms of real time,
        // because network replies arrive on other threads while the looper only moves virtual
        // time. The closing 100 ms idle runs work posted just after the condition became true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void settle() throws InterruptedException {
        settle(() -> root.findViewById(R.id.discoverProgress).getVisibility() == View.GONE);
    }

    /**
     * Names of the items behind row 0, which the tests treat as the favourites row; a row that is
     * not a DiscoverItemsView fails the cast.
     */
    private List<String> favourites() {
        List<String> names = new ArrayList<>();
        for (Item item : ((DiscoverItemsView) row(0)).source.getItems()) names.add(item.getInformation().getName());
        return names;
    }

    private static void texts(View view, List<String> out) {
        // Each TextView checks only its own visibility, so a visible TextView inside a GONE parent
        // is still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private List<String> textsOf(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    /**
     * Depth-first; returns the first DiscoverItemView whose visible texts include name, or null if
     * none does.
     */
    private View card(View view, String name) {
        if (view instanceof DiscoverItemView && textsOf(view).contains(name)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = card(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private ViewGroup row(int index) {
        // Returns null when index is past the last row, so callers then fail with a
        // NullPointerException.
        return (ViewGroup) ((ViewGroup) root.findViewById(R.id.bucketList)).getChildAt(index);
    }

    @Test
    public void feedShowsTheBucketsNearTheLocation() throws Exception {
        open();
        settle();
        List<String> shown = textsOf(root.findViewById(R.id.bucketList));
        // The collected texts serve as the failure message; Dinner box must not appear in the feed
        // near this location.
        assertTrue(shown.toString(), shown.containsAll(List.of("Your favourites", "Bread bag", "Near you", "Vegetable box", "Supermarkets", "Green Grocer")));
        assertTrue(shown.toString(), !shown.contains("Dinner box"));
    }

    @Test
    public void withoutALocationTheTabAsksForOne() throws Exception {
        // Removing the saved location before opening leaves the fragment no coordinates to load
        // around.
        AppPreferences.appsettings.edit().remove("location").commit();
        open();
        settle();
        List<String> shown = textsOf(root.findViewById(R.id.discoverState));
        assertTrue(shown.toString(), shown.containsAll(List.of("Choose a location to see bags near you.", "Allow location")));
        assertEquals(0, ((ViewGroup) root.findViewById(R.id.bucketList)).getChildCount());
    }

    @Test
    public void unreachableServerShowsNoConnectionAndRetryLoads() throws Exception {
        // The .invalid top-level domain is reserved never to resolve, so every request fails as a
        // connection error.
        useServer("http://discover.invalid/");
        open();
        settle();
        assertTrue(textsOf(root.findViewById(R.id.discoverState)).contains("No internet connection. Please try again later."));
        // The server is restored before Retry, so the reload reaches the stub.
        useServer(base);
        root.findViewById(R.id.retryButton).performClick();
        settle();
        // After a successful retry the state view's first child is hidden again.
        assertEquals(View.GONE, ((ViewGroup) root.findViewById(R.id.discoverState)).getChildAt(0).getVisibility());
        assertTrue(textsOf(root.findViewById(R.id.bucketList)).contains("Vegetable box"));
    }

    @Test
    public void serverErrorShowsTheErrorState() throws Exception {
        // Adding "gone/" keeps the host reachable but moves every path, so calls get an error
        // reply rather than a connection failure.
        useServer(base + "gone/");
        open();
        settle();
        String error = RuntimeEnvironment.getApplication().getString(R.string.core_ui_generic_error);
        assertTrue(textsOf(root.findViewById(R.id.discoverState)).contains(error));
    }

    @Test
    public void favouriteButtonPutsTheItemInTheFavouritesRow() throws Exception {
        open();
        settle();
        assertEquals(List.of("Bread bag"), favourites());
        // Row 3 is expected to be the Groceries bucket; the text check confirms that before the
        // click.
        ViewGroup groceries = row(3);
        assertTrue(textsOf(groceries).contains("Groceries"));
        card(groceries, "Vegetable box").findViewById(R.id.favoriteButton).performClick();
        // Waits until the favourites row holds two items, since the favourite is saved through the
        // server.
        settle(() -> favourites().size() == 2);
        assertEquals(List.of("Bread bag", "Vegetable box"), favourites());
    }
}

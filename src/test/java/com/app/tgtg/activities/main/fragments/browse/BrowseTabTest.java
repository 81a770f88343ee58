/*
 * Drives the Browse tab's list and map pages in Robolectric against a StubServer. Each test signs
 * in, saves a location, builds a fresh BrowseFragment on one start page, then polls until the
 * server's answers reach the page's adapter. Shared singletons carry the user, the location and
 * the filter into the fragment, so they must be set before open is called. Clicks go to views laid
 * out by hand, and their effects are checked with another poll.
 */
package com.app.tgtg.activities.main.fragments.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.client.core.model.types.FoodCategory;
import app.data.order.AuthStore;
import app.data.order.FilterSettings;
import app.data.order.StoreRepository;
import com.app.tgtg.R;
import com.app.tgtg.activities.StartApp;
import com.app.tgtg.activities.main.fragments.browse.ui.BrowseList;
import com.app.tgtg.activities.main.fragments.browse.ui.BrowseMapHuawei;
import com.app.tgtg.model.local.StoreFilter;
import com.app.tgtg.model.remote.item.LatLngInfo;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubServer;

/** The Browse tab against the replacement server, signed in as the seed user at the Amsterdam bakery. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTabTest {
    private final StubServer server = new StubServer();
    private FragmentActivity activity;

    @Before
    public void signIn() throws Exception {
        // The server must be chosen before signing in, so that the sign-in request and every later
        // browse request go to it.
        StartApp.useServer(server);
        AuthStore.instance.getUserData().setUserId(StartApp.signIn().getString("user_id"));
        // The list and map search around this saved location, so it has to be stored before open
        // builds the fragment.
        StoreRepository.getInstance(RuntimeEnvironment.getApplication()).saveLocation(new LatLngInfo(52.3702, 4.8952));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Each call builds a new host activity and fragment and overwrites the activity field, so a
     * fragment opened after a FilterSettings save reads the new filter. STARTPAGE 0 gives the list
     * page and 1 the map page, as the casts below show.
     */
    private BrowseFragment open(int page) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BrowseFragment fragment = new BrowseFragment();
        Bundle args = new Bundle();
        args.putInt("STARTPAGE", page);
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so requireView works on return. The 100 ms
        // looper idle then runs the work the fragment posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return fragment;
    }

    /**
     * Tries the condition up to 200 times. Each round sleeps 25 ms so other threads can answer,
     * then advances the paused main looper by 20 ms so their posted results run. That comes to
     * about 5 s of real time, and the last check fails the test if the condition still does not
     * hold.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.call());
    }

    @Test
    public void filterSummaryLeavesOutTheWholeDay() throws Exception {
        // After each save the fragment is opened again to read the new summary. A 0:00 to 24:00
        // window gives no time in the text, while 17:00 to 21:30 is shown in 12-hour form.
        TextView summary = open(0).requireView().findViewById(R.id.filterList);
        assertEquals("Filters: Any time", summary.getText().toString());
        FilterSettings.INSTANCE.save(new StoreFilter(true, new ArrayList<>(List.of(FoodCategory.MEAL)), new ArrayList<>(), 0, 0, 24, 0));
        assertEquals("Filters: meal, hide sold out", ((TextView) open(0).requireView().findViewById(R.id.filterList)).getText().toString());
        FilterSettings.INSTANCE.save(new StoreFilter(false, new ArrayList<>(), new ArrayList<>(), 17, 0, 21, 30));
        assertEquals("Filters: 5:00 PM - 9:30 PM", ((TextView) open(0).requireView().findViewById(R.id.filterList)).getText().toString());
    }

    @Test
    public void listShowsTheItemsNearTheLocationAndARowHeartTogglesTheFavourite() throws Exception {
        BrowseList list = (BrowseList) open(0).getPagerAdapter().fragmentAt(0);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        RecyclerView rows = list.requireView().findViewById(R.id.browseItems);
        // Robolectric does not lay views out by itself. Without this measure and layout the
        // RecyclerView has no child rows and getChildAt(0) would be null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 5000);
        assertEquals("Corner Bakery - Old Town", ((TextView) rows.getChildAt(0).findViewById(R.id.storeName)).getText().toString());
        // The heart's effect only lands after the server answers, so the favourite flag of adapter
        // item 0 is polled.
        rows.getChildAt(0).findViewById(R.id.ivFavorite).performClick();
        waitFor(() -> list.getAdapter().getAdapterItem(0).getItem().getFavorite());
    }

    @Test
    public void mapGroupsItemsByStoreAndACardOpensTheStorePreview() throws Exception {
        BrowseMapHuawei map = (BrowseMapHuawei) open(1).getPagerAdapter().fragmentAt(1);
        // The six items of the list page become three cards here, one for each store.
        waitFor(() -> map.getAdapter().getItemCount() == 3);
        RecyclerView cards = map.requireView().findViewById(R.id.itemList);
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 400);
        cards.getChildAt(0).performClick();
        // The card opens the store preview as a dialog whose bag list loads separately, so the bag
        // count is polled too.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        RecyclerView bags = ShadowDialog.getLatestDialog().findViewById(R.id.rvItemList);
        waitFor(() -> bags.getAdapter().getItemCount() == 2);
        assertEquals("Corner Bakery", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.storeName)).getText().toString());
    }

    @Test
    public void locationButtonRecentresOnTheNewLocationAroundTheFarthestStore() throws Exception {
        BrowseMapHuawei map = (BrowseMapHuawei) open(1).getPagerAdapter().fragmentAt(1);
        waitFor(() -> map.huaweiMap != null && map.getAdapter().getItemCount() == 3);
        StoreRepository.getInstance(RuntimeEnvironment.getApplication()).saveLocation(new LatLngInfo(51.9225, 4.4792));
        map.requireView().findViewById(R.id.btnMyLocation).performClick();
        // This exact equality holds only once the camera target is the newly saved latitude
        // itself.
        waitFor(() -> map.huaweiMap.getCameraPosition().target.latitude == 51.9225);
        // The Amsterdam stores are about 57 km from Rotterdam: zoom 14 - log2(57) = 8.2.
        assertEquals(8.2f, map.huaweiMap.getCameraPosition().zoom, 0.1f);
    }
}

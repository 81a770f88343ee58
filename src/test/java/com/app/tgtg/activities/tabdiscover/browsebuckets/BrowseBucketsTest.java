/*
 * Robolectric tests that open the Discover feed's "see all" for one bucket and drive the resulting
 * BrowseBuckets screen against a StubServer. Before each test, the app is pointed at that server,
 * the seed user is signed in and a location is saved. The server is stopped after each test.
 * discover builds MainActivity on the Discover tab. discoverRow polls with waitFor until the
 * titled row is attached. seeAll clicks that row's see-all button, builds BrowseBuckets from the
 * intent it started, and forces a layout so the list's rows exist as child views.
 */
package com.app.tgtg.activities.tabdiscover.browsebuckets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.client.core.ui.discover.browse.BucketCache;
import app.data.order.StoreRepository;
import com.app.tgtg.R;
import com.app.tgtg.activities.StartApp;
import com.app.tgtg.activities.main.MainActivity;
import com.app.tgtg.model.remote.item.LatLngInfo;
import com.app.tgtg.util.HomeScreenNavigationBuilder.Destination;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** A Discover row's "see all" against the replacement server, signed in as the seed user in Amsterdam. */
@RunWith(RobolectricTestRunner.class)
public class BrowseBucketsTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets its own server, which
     * stop() shuts down.
     */
    private final StubServer server = new StubServer();

    @Before
    public void signIn() throws Exception {
        StartApp.useServer(server);
        StartApp.signInUser();
        // The location is saved before any activity is built, so it is already stored when
        // MainActivity first loads the feed.
        StoreRepository.getInstance(RuntimeEnvironment.getApplication()).saveLocation(new LatLngInfo(52.3702, 4.8952));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Checks the condition first, then sleeps 40 ms and runs the main looper's pending tasks, for
     * at most 100 rounds (about 4 s). Idling the looper lets posted UI updates run, which
     * Robolectric's paused looper would otherwise hold back. The final assertTrue checks the
     * condition again, so a timeout fails the test instead of returning quietly.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(40);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the home screen on Discover and returns the feed row with this title once it has loaded. */
    public static ViewGroup discoverRow(MainActivity main, String title) throws InterruptedException {
        ViewGroup rows = main.findViewById(R.id.bucketList);
        // A one-element array, because the lambda can only capture effectively final locals but
        // must hand the found row back out.
        ViewGroup[] row = new ViewGroup[1];
        waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView rowTitle = rows.getChildAt(i).findViewById(R.id.bucketTitle);
                // Rows without a bucketTitle view are skipped; the loop does not break, so if two
                // rows share the title the later one is kept.
                if (rowTitle != null && rowTitle.getText().toString().equals(title)) row[0] = (ViewGroup) rows.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    public static MainActivity discover() {
        // The DESTINATION extra selects the Discover tab; setup() runs the activity through
        // create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("DESTINATION", Destination.DISCOVER);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static BrowseBuckets seeAll(String title) throws InterruptedException {
        MainActivity main = discover();
        discoverRow(main, title).findViewById(R.id.seeAll).performClick();
        // See all starts its screen for a result; the shadow hands back that intent so
        // BrowseBuckets is built with the same extras.
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        BrowseBuckets bucket = Robolectric.buildActivity(BrowseBuckets.class, next).setup().get();
        RecyclerView rows = bucket.findViewById(R.id.rvView);
        // Without a measure and layout pass the RecyclerView attaches no children and getChildAt
        // returns null; the 5000 px height leaves room for every row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 5000);
        return bucket;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void seeAllShowsTheWholeBucketAndARowOpensTheItem() throws Exception {
        BrowseBuckets bucket = seeAll("Near you");
        assertEquals("Near you", text(bucket.getWindow().getDecorView(), R.id.tvToolbarTitle));
        RecyclerView rows = bucket.findViewById(R.id.rvView);
        // Bread bag, Last loaf, Vegetable box, Dairy bag (nearest first), then the quick tip.
        assertEquals(5, rows.getAdapter().getItemCount());
        // Index 3 is the fourth bucket row in the nearest-first order listed above.
        assertEquals("Dairy bag", text(rows.getChildAt(3), R.id.itemName));
        rows.getChildAt(0).performClick();
        // Row 0 is Bread bag, so the item screen is expected to get item id 101.
        Intent item = shadowOf(bucket).getNextStartedActivityForResult().intent;
        assertEquals("com.app.tgtg.activities.itemview.ItemViewActivity", item.getComponent().getClassName());
        assertEquals("101", item.getStringExtra("item_id"));
        bucket.findViewById(R.id.ivToolbarBack).performClick();
        assertTrue(bucket.isFinishing());
    }

    @Test
    public void supermarketSeeAllListsTheStoresAndAStoreOpensItsPreview() throws Exception {
        BrowseBuckets bucket = seeAll("Supermarkets");
        RecyclerView rows = bucket.findViewById(R.id.rvView);
        // Child 0 of the supermarket list is a plain TextView header, so the first store is child
        // 1.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.browse_buckets_supermarket_header), ((TextView) rows.getChildAt(0)).getText().toString());
        rows.getChildAt(1).performClick();
        // The store preview is a dialog whose item list fills asynchronously, so this waits until
        // it exists and holds exactly 2 items.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rvItemList)).getAdapter().getItemCount() == 2);
        assertEquals("Green Grocer", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.storeName));
    }

    @Test
    public void anotherBucketThanTheCachedOneClosesWithAnError() {
        // The cache holds MEALS while the intent asks for GROCERIES, and that mismatch is what
        // makes the screen refuse to open.
        BucketCache.INSTANCE.setBucketId("MEALS");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowseBuckets.class).putExtra("bucket_id", "GROCERIES");
        // Finishing in onCreate, the screen is never resumed.
        BrowseBuckets bucket = Robolectric.buildActivity(BrowseBuckets.class, intent).create().get();
        // Only create() was run above, so the toast and finish must both come from onCreate.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.generic_err_undefined_error), ShadowToast.getTextOfLatestToast());
        assertTrue(bucket.isFinishing());
    }
}

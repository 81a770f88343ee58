/*
 * Opens StoreViewActivity three ways against a StubServer: from the store preview in the Discover
 * tab's Supermarkets row, by store id with expired access tokens, and by an unknown id. The
 * Discover helpers and the polling come from BrowseBucketsTest. open runs StartApp.settle on the
 * built screen before any assertion, so loaded text can be read directly.
 */
package com.app.tgtg.activities.storeview;

import static com.app.tgtg.activities.tabdiscover.browsebuckets.BrowseBucketsTest.discover;
import static com.app.tgtg.activities.tabdiscover.browsebuckets.BrowseBucketsTest.discoverRow;
import static com.app.tgtg.activities.tabdiscover.browsebuckets.BrowseBucketsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.data.order.StoreRepository;
import com.app.tgtg.R;
import com.app.tgtg.activities.StartApp;
import com.app.tgtg.activities.main.MainActivity;
import com.app.tgtg.model.remote.item.LatLngInfo;
import com.app.tgtg.model.remote.item.StoreInformation;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** The store page against the replacement server, signed in as the seed user in Amsterdam. */
@RunWith(RobolectricTestRunner.class)
public class StoreViewActivityTest {
    private final StubServer server = new StubServer();

    @Before
    public void signIn() throws Exception {
        StartApp.useServer(server);
        StartApp.signInUser();
        // The server, the sign-in and the location are all set before any test builds a screen.
        StoreRepository.getInstance(RuntimeEnvironment.getApplication()).saveLocation(new LatLngInfo(52.3702, 4.8952));
    }

    @After
    public void stop() {
        server.stop();
    }

    private static StoreViewActivity open(Intent intent) throws InterruptedException {
        StoreViewActivity store = Robolectric.buildActivity(StoreViewActivity.class, intent).setup().get();
        StartApp.settle(store);
        return store;
    }

    private static String text(StoreViewActivity store, int id) {
        return ((TextView) store.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutInTheSupermarketRowsPreviewOpensTheStorePage() throws Exception {
        MainActivity main = discover();
        ((RecyclerView) discoverRow(main, "Supermarkets").findViewById(R.id.bucketItems)).getChildAt(0).performClick();
        // The preview is a dialog whose bag list only fills after its server answer. The wait
        // therefore requires two bags, not just the dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rvItemList)).getAdapter().getItemCount() == 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.storePreviewAbout).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        // The store goes with its sold-out bag too.
        assertEquals(2, ((StoreInformation) about.getParcelableExtra("store")).getItems().size());
        // The store page is opened from the intent the preview started, so it receives that store
        // parcelable.
        StoreViewActivity store = open(about);
        assertEquals("Green Grocer", text(store, R.id.tvToolbarTitle));
        assertEquals("Oostweg 12, Amsterdam", text(store, R.id.storeAddress));
        RecyclerView bags = store.findViewById(R.id.rvItemList);
        assertEquals(2, bags.getAdapter().getItemCount());
        assertEquals(false, store.getLoading());
    }

    @Test
    public void anExpiredTokenIsRefreshedOnce() throws Exception {
        // Every access token is made stale before the store is fetched. The test passes only if
        // the app gets a new token and repeats the request.
        server.expireAccessTokens();
        StoreViewActivity store = open(new Intent(RuntimeEnvironment.getApplication(), StoreViewActivity.class).putExtra("store_id", "1"));
        assertEquals("Corner Bakery", text(store, R.id.storeName));
    }

    @Test
    public void anUnknownStoreShowsAnErrorAndGoesHome() throws Exception {
        StoreViewActivity store = open(new Intent(RuntimeEnvironment.getApplication(), StoreViewActivity.class).putExtra("store_id", "99"));
        // Store 99 is unknown, so the expected result is the generic undefined-error toast
        // followed by a started MainActivity.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.generic_err_undefined_error), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }
}

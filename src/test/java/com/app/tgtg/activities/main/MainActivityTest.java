/*
 * Opens MainActivity under Robolectric against a StubServer, signed in through StartApp, and
 * checks tab navigation. Each navigation test reads navigator.currentFragment() and the selected
 * bottom-bar item after one of these: a Destination extra, a bar click, recreation, back press,
 * business settings, a My Store result or the business-mode switch. Further tests cover the
 * favourites list loaded from the server, the More tab's voucher entry and the margin stream fed
 * by window insets. Business settings go into the shared AuthStore, so stop() resets them.
 */
package com.app.tgtg.activities.main;

import static com.app.tgtg.activities.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.data.order.AuthStore;
import com.app.tgtg.R;
import com.app.tgtg.activities.StartApp;
import com.app.tgtg.activities.main.fragments.MoreFragment;
import com.app.tgtg.activities.main.fragments.FragmentMyStore;
import com.app.tgtg.activities.main.fragments.DiscoverFragment;
import com.app.tgtg.activities.main.fragments.favorites.FavoritesFragment;
import com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.addvoucher.AddVoucherActivity;
import com.app.tgtg.model.remote.UserSettings;
import com.app.tgtg.util.HomeScreenNavigationBuilder.Destination;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** The home screen against the replacement server, signed in as the seed user. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final StubServer server = new StubServer();

    @Before
    public void signIn() throws Exception {
        StartApp.useServer(server);
        StartApp.signInUser();
    }

    @After
    public void stop() {
        // AuthStore.instance outlives the test, so business settings set by a test are cleared
        // here before the next one runs.
        AuthStore.instance.setUserSettings(null);
        server.stop();
    }

    /**
     * Unlike HomeScreenExtrasTest.open, this neither settles nor idles. Tests that need server
     * data must wait themselves, as the favourites test does with waitFor.
     */
    private static ActivityController<MainActivity> open(Destination destination) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("DESTINATION", destination);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static BottomNavigationView bar(MainActivity activity) {
        return activity.findViewById(R.id.bottomNavigationBar);
    }

    @Test
    public void opensAtTheTabTheDestinationNames() {
        MainActivity activity = open(Destination.MORE).get();
        assertTrue(activity.navigator.currentFragment() instanceof MoreFragment);
        assertEquals(R.id.item_more, bar(activity).getSelectedItemId());
    }

    @Test
    public void bottomBarSwitchesTheTab() {
        MainActivity activity = open(Destination.DISCOVER).get();
        // Clicking the bar item switches fragments synchronously; no idling is needed before the
        // check.
        activity.findViewById(R.id.item_more).performClick();
        assertTrue(activity.navigator.currentFragment() instanceof MoreFragment);
    }

    @Test
    public void recreationRestoresTheShownTab() {
        ActivityController<MainActivity> controller = open(Destination.DISCOVER);
        controller.get().findViewById(R.id.item_more).performClick();
        // recreate() destroys the activity and rebuilds it from saved instance state. The intent
        // still says DISCOVER, so seeing More proves the tab came from that state.
        MainActivity recreated = controller.recreate().get();
        assertTrue(recreated.navigator.currentFragment() instanceof MoreFragment);
        assertEquals(R.id.item_more, bar(recreated).getSelectedItemId());
    }

    @Test
    public void backOnAnotherTabGoesToDiscover() {
        MainActivity activity = open(Destination.MORE).get();
        // Back on a tab other than Discover switches to Discover rather than finishing the
        // activity.
        activity.onBackPressed();
        assertTrue(activity.navigator.currentFragment() instanceof DiscoverFragment);
        assertEquals(R.id.item_discover, bar(activity).getSelectedItemId());
    }

    @Test
    public void businessUserStartsOnMyStore() {
        // These settings, with true as the first argument and a my-store URL, make the user a
        // business user; DEFAULT then resolves to My Store.
        AuthStore.instance.setUserSettings(new UserSettings(true, "http://127.0.0.1/my-store", null));
        MainActivity activity = open(Destination.DEFAULT).get();
        assertTrue(activity.navigator.currentFragment() instanceof FragmentMyStore);
        assertEquals(R.id.item_my_store, bar(activity).getSelectedItemId());
    }

    @Test
    public void myStoreResultReopensMainOnMyStore() {
        MainActivity activity = open(Destination.MORE).get();
        // Request code 710 with RESULT_OK must restart MainActivity with MY_STORE and finish the
        // current instance.
        activity.onActivityResult(710, Activity.RESULT_OK, null);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Destination.MY_STORE, next.getSerializableExtra("DESTINATION"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void favouritesTabListsTheUsersFavouritesFromTheServer() throws Exception {
        MainActivity activity = open(Destination.FAVORITES).get();
        assertTrue(activity.navigator.currentFragment() instanceof FavoritesFragment);
        RecyclerView list = activity.findViewById(R.id.favoritesList);
        // The list fills from the server asynchronously, so waitFor polls until exactly one row is
        // bound.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Bread bag", ((TextView) list.getChildAt(0).findViewById(R.id.itemName)).getText().toString());
        // Turning the heart off on the server takes the row away.
        list.getChildAt(0).findViewById(R.id.ivFavorite).performClick();
        // The server reply to the heart click removes the item, so the wait is on the adapter
        // count reaching zero.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvFavoritesEmpty).getVisibility());
    }

    @Test
    public void moreTabOpensAddVoucher() {
        MainActivity activity = open(Destination.MORE).get();
        activity.findViewById(R.id.moreAddVoucher).performClick();
        assertEquals(AddVoucherActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void businessModeSwitchSwapsTheTabs() {
        AuthStore.instance.setUserSettings(new UserSettings(true, "http://127.0.0.1/my-store", null));
        MainActivity activity = open(Destination.MORE).get();
        activity.findViewById(R.id.moreBusinessMode).performClick();
        // Runs the work posted by the switch; afterwards My Store is gone from the bar and More
        // stays shown.
        ShadowLooper.idleMainLooper();
        assertTrue(bar(activity).getMenu().findItem(R.id.item_my_store) == null);
        assertTrue(activity.navigator.currentFragment() instanceof MoreFragment);
    }

    @Test
    public void aLateSubscriberGetsTheWholeInset() {
        MainActivity activity = open(Destination.DISCOVER).get();
        View content = activity.findViewById(android.R.id.content);
        // Three top insets are dispatched, 24, 40 and 48, all before anyone subscribes.
        for (int top : new int[] {24, 40, 48}) {
            ViewCompat.dispatchApplyWindowInsets(content, new WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(0, top, 0, 0)).build());
        }
        int[] padding = {0};
        // Sums getTopDelta over every emission a late subscriber receives. The total must equal
        // the latest inset, 48: e.g. deltas 24, 16 and 8 replayed, or one delta of 48, but not 8
        // alone.
        activity.getMargins().subscribe(margins -> padding[0] += margins.getTopDelta());
        assertEquals(48, padding[0]);
    }
}

/*
 * Opens the order list the way a user does, from MainActivity's More tab, and checks its active
 * and past pages against the seed orders of a fresh StubServer. Robolectric only records started
 * activities, so each test builds the next screen from the recorded intent and passes results back
 * by hand with receiveResult. OrderTesting.until polls the main looper for each server answer.
 * OrderEvents is a shared singleton, so the listener test compares against the count it finds
 * first.
 */
package com.app.tgtg.activities.orderview;

import static com.app.tgtg.activities.orderview.OrderTesting.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.events.OrderEvents;
import com.app.tgtg.R;
import com.app.tgtg.activities.main.MainActivity;
import com.app.tgtg.activities.tabmorestuff.orders.ui.OrderListView;
import com.app.tgtg.util.HomeScreenNavigationBuilder.Destination;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import stubs.server.StubServer;

/** The order list, opened from the More tab, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        // A new server for each test restores the seed orders, including the rating that the
        // rating test adds.
        server = OrderTesting.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static OrderListView openFromMoreTab(boolean pastTab) {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("DESTINATION", Destination.MORE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        main.findViewById(R.id.moreOrders).performClick();
        // The More tab click only records the list intent. Setting startOnInactive to true opens
        // the list on the past page, index 1, as the rating test asserts.
        Intent list = shadowOf(main).getNextStartedActivity().putExtra("startOnInactive", pastTab);
        return Robolectric.buildActivity(OrderListView.class, list).setup().get();
    }

    private static RecyclerView page(OrderListView activity, int position) {
        // Position 0 is the active page and position 1 the past page. The fragment must already
        // have its view.
        return activity.getOrderPagerAdapter().getFragment(position).requireView().findViewById(R.id.orderListRecycler);
    }

    private static String store(RecyclerView list, int row) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // wait for the item count first.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.orderItemStore)).getText().toString();
    }

    @Test
    public void listsTheUsersOrdersAndOpensOne() throws Exception {
        OrderListView activity = openFromMoreTab(false);
        RecyclerView active = page(activity, 0);
        until(() -> active.getAdapter().getItemCount() == 3);
        // Active orders, next pickup first: s2 (open now), s3, s1.
        assertEquals("Corner Bakery", store(active, 0));
        active.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The row click starts the order screen for a result, with request code 333 and the order
        // id in ORDERID.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(333, opened.requestCode);
        assertEquals("s3", opened.intent.getStringExtra("ORDERID"));
        // The past orders come a page (of two) at a time until the server has no more.
        RecyclerView past = page(activity, 1);
        until(() -> past.getAdapter().getItemCount() == 3);
    }

    @Test
    public void ratingACollectedOrderUpdatesItsRow() throws Exception {
        OrderListView activity = openFromMoreTab(true);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.orderListViewPager)).getCurrentItem());
        until(() -> page(activity, 1).getAdapter().getItemCount() == 3);
        // s4 is the collected one, second newest; only it offers a rating.
        View row = page(activity, 1).findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.orderItemRate).getVisibility());
        row.findViewById(R.id.orderItemRate).performClick();
        ShadowActivity.IntentForResult rate = shadowOf(activity).getNextStartedActivityForResult();

        // The rating screen is built from the very intent the list started, so it gets that
        // order's extras.
        RatingActivity rating = Robolectric.buildActivity(RatingActivity.class, rate.intent).setup().get();
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
        rating.findViewById(R.id.ratingSubmit).performClick();
        until(rating::isFinishing);
        assertEquals(128, shadowOf(rating).getResultCode());

        // receiveResult gives the rating's result to the list's onActivityResult, matched by the
        // request code recorded for this intent.
        shadowOf(activity).receiveResult(rate.intent, 128, shadowOf(rating).getResultIntent());
        // The page is looked up each time: the pager may have made its view again meanwhile.
        until(() -> page(activity, 1).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.orderItemRate).getVisibility() == View.GONE);
        // The server keeps the rating: a fresh list shows s4 rated.
        OrderListView again = openFromMoreTab(true);
        RecyclerView reloaded = page(again, 1);
        until(() -> reloaded.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, reloaded.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.orderItemRate).getVisibility());
    }

    @Test
    public void closedListStopsListeningForOrderChanges() throws Exception {
        // Taken as a baseline, since other screens may already have listeners on the shared
        // OrderEvents.
        int listeners = OrderEvents.INSTANCE.getListeners().size();
        ActivityController<OrderListView> list = Robolectric.buildActivity(OrderListView.class).setup();
        until(() -> OrderEvents.INSTANCE.getListeners().size() > listeners);
        // The listener count has to be back at the baseline only after destroy.
        list.pause().stop().destroy();
        assertEquals(listeners, OrderEvents.INSTANCE.getListeners().size());
    }
}

/*
 * Opens OrderActivity on single seed orders and checks what the screen offers and what each action
 * does to the order's state and to the activity's result code. open waits for both the view
 * model's order data and the bound rvOrder rows, because the row and state helpers read them.
 * Actions then go through the real views and dialogs, and their effects are polled with until
 * while server answers arrive on other threads. Tests that change shared state reset it
 * themselves: the settings cache, the notification scheduler and the server's orders.
 */
package com.app.tgtg.activities.orderview;

import static com.app.tgtg.activities.orderview.OrderTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.core.common.services.notifications.OrderNotificationScheduler;
import app.data.order.AppSettingsRepository;
import app.navigation.base.StartupRepository;
import com.app.tgtg.R;
import com.app.tgtg.model.remote.order.OrderState;
import java.util.Calendar;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/**
 * The order screen against the replacement server. Seed orders: s1 pickup in 3 h (cancellable), s2 pickup
 * open now, s3 pickup in 1 h (past the cancel deadline), s5 pickup passed without collecting.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderScreenTest {
    private StubServer server;

    /**
     * A fresh server and sign-in for each test means an order cancelled or collected in one test
     * is back in its seed state in the next.
     */
    @Before
    public void start() throws Exception {
        server = OrderTesting.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static OrderActivity open(String orderId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("ORDERID", orderId);
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        until(() -> activity.getViewModel().getOrderData().getValue() != null && row(activity, R.id.orderStateText) != null);
        return activity;
    }

    private static View row(OrderActivity activity, int id) {
        // The order details are rows of the RecyclerView, so this returns null until the row
        // holding that id is bound.
        return ((RecyclerView) activity.findViewById(R.id.rvOrder)).findViewById(id);
    }

    private static OrderState state(OrderActivity activity) {
        return activity.getViewModel().getOrderData().getValue().getState();
    }

    @Test
    public void showsTheOrder() throws Exception {
        OrderActivity activity = open("s1");
        assertEquals("Green Grocer", ((TextView) activity.findViewById(R.id.storeNameBottomSheet)).getText().toString());
        assertEquals("Active", ((TextView) row(activity, R.id.orderStateText)).getText().toString());
        assertEquals(View.VISIBLE, row(activity, R.id.orderCancelButton).getVisibility());
        // s1's pickup is hours away, so collecting is not offered yet even though cancelling is.
        assertFalse(activity.findViewById(R.id.tapToCollectBtn).isEnabled());
    }

    private static void collect(OrderActivity activity) throws InterruptedException {
        activity.findViewById(R.id.tapToCollectBtn).performClick();
        OrderRedeemer redeemer = activity.findViewById(R.id.orderRedeemer);
        until(() -> redeemer.getVisibility() == View.VISIBLE);
        // A setProgress call from code does not trigger onStopTrackingTouch, so the listener
        // recorded by the shadow is called directly to end the swipe at its maximum.
        redeemer.setProgress(redeemer.getMax());
        shadowOf(redeemer).getOnSeekBarChangeListener().onStopTrackingTouch(redeemer);
        until(() -> state(activity) == OrderState.REDEEMED);
    }

    @Test
    public void tapThenSwipeCollects() throws Exception {
        OrderActivity activity = open("s2");
        collect(activity);
        assertEquals(130, shadowOf(activity).getResultCode());
        until(() -> row(activity, R.id.orderRateButton) != null);
    }

    @Test
    public void ratingReminderFollowsTheServersRatingWindow() throws Exception {
        // Loads the app settings, including the rating window, before the scheduler runs.
        // runBlocking waits until the suspend call is done.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> new StartupRepository().fetchAppSettings(c));
        OrderNotificationScheduler.Companion.setInstance(null); // the scheduler keeps the context of the first order screen
        OrderActivity activity = open("s2");
        collect(activity);
        // The seed's window is 10:00 to 21:00: in 90 minutes if that falls inside today's window, else at the next day's start.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 10);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        // Example: at 20:00 the 90-minute mark is 21:30, after 21:00, so the expected alarm is
        // 10:00 tomorrow, 14 h away. At 08:00 the mark 09:30 is before today's start, and the
        // expected alarm is still tomorrow at 10:00, not today.
        Calendar end = (Calendar) start.clone();
        end.set(Calendar.HOUR_OF_DAY, 21);
        long notify = System.currentTimeMillis() + 90 * 60_000;
        boolean inside = notify >= start.getTimeInMillis() && notify <= end.getTimeInMillis();
        start.add(Calendar.DATE, 1);
        long delay = inside ? 90 * 60_000 : start.getTimeInMillis() - System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The alarm is compared on the elapsed-realtime clock. The 60 s tolerance covers the
        // milliseconds left unset in start and the time between scheduling and this check.
        assertEquals(SystemClock.elapsedRealtime() + delay, alarm.triggerAtTime, 60_000);
        // The settings cache is shared, so it is cleared for the tests that follow.
        AppSettingsRepository.instance.cachedValue = null;
    }

    @Test
    public void cancelAfterConfirming() throws Exception {
        OrderActivity activity = open("s1");
        row(activity, R.id.orderCancelButton).performClick();
        // The cancel button opens an action sheet dialog, and its primary button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.actionSheetPrimary).performClick();
        until(() -> state(activity) == OrderState.CANCELLED);
        assertEquals(123, shadowOf(activity).getResultCode());
    }

    @Test
    public void pastTheCancelDeadlineNeitherCancelNorCollect() throws Exception {
        OrderActivity activity = open("s3");
        assertEquals(View.GONE, row(activity, R.id.orderCancelButton).getVisibility());
        assertEquals(View.VISIBLE, row(activity, R.id.orderNoCancelText).getVisibility());
        assertFalse(activity.findViewById(R.id.tapToCollectBtn).isEnabled());
    }

    @Test
    public void refusedCancelShowsTheServersReason() throws Exception {
        OrderActivity first = open("s1");
        // Both screens load s1 before either one cancels. The second screen therefore still shows
        // its cancel button after the server already holds the order as cancelled.
        OrderActivity second = open("s1");
        row(first, R.id.orderCancelButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.actionSheetPrimary).performClick();
        until(() -> state(first) == OrderState.CANCELLED);
        row(second, R.id.orderCancelButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.actionSheetPrimary).performClick();
        until(() -> second.getString(R.string.cancel_order_error_already_cancelled).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void uncollectedOrderAsksAndTakesTheAnswer() throws Exception {
        OrderActivity yes = open("s5");
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> state(yes) == OrderState.REDEEMED);
        // The yes answer redeemed s5 on this server, so a new server with fresh seed orders is
        // needed to ask again. Assigning the field makes the teardown stop the new server.
        server.stop();
        server = OrderTesting.start();
        OrderActivity no = open("s5");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(() -> state(no) == OrderState.EXPIRED);
        assertEquals(131, shadowOf(no).getResultCode());
    }
}

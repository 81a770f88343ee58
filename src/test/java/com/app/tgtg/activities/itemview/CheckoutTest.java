/*
 * Robolectric tests of the item page's embedded checkout sheet, run against a StubServer that each
 * test installs and signs in to first and stops afterwards. Most tests reach the sheet through
 * atCheckout, which reuses ItemViewActivityTest's open and reserve, accepts the allergen notice
 * and waits for the checkout panel. They then click buttons, or set view-model state directly, and
 * poll with waitFor until a sheet step, an "error_view" dialog, a toast or a started activity
 * appears. getCurrentStep() 1 is the checkout step, and 2 is the step reached once an order is
 * reserved. Several tests stop the server partway through to force network failures.
 */
package com.app.tgtg.activities.itemview;

import static com.app.tgtg.activities.itemview.ItemViewActivityTest.open;
import static com.app.tgtg.activities.itemview.ItemViewActivityTest.option;
import static com.app.tgtg.activities.itemview.ItemViewActivityTest.reserve;
import static com.app.tgtg.activities.itemview.ItemViewActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelKt;
import com.app.tgtg.R;
import com.app.tgtg.activities.StartApp;
import app.checkout.payment.PaymentViewModel;
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment;
import com.app.tgtg.model.remote.order.CancelOrderErrorState;
import com.app.tgtg.model.remote.payment.PaymentMethods;
import com.app.tgtg.model.remote.payment.PaymentType;
import app.data.api.ApiClient;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** The checkout sheet's rules and error paths, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /**
     * JUnit builds a new test instance for every test method, so each test gets a StubServer of
     * its own.
     */
    private final StubServer server = new StubServer();

    @Before
    public void signIn() throws Exception {
        // The stub is installed before sign-in, so the sign-in runs with this test's server in
        // place.
        StartApp.useServer(server);
        StartApp.signInUser();
    }

    @After
    public void stop() {
        // Tests that already stopped the server themselves reach this second stop too.
        server.stop();
    }

    /**
     * The cast assumes the fragment under the "CHECKOUT" tag is an EmbeddedCheckoutFragment.
     * reserve returns only once btnBuy is enabled. Accepting the allergen notice is what brings
     * llCheckout into view, and this helper waits for that.
     */
    private static EmbeddedCheckoutFragment atCheckout(ItemViewActivity activity) throws InterruptedException {
        EmbeddedCheckoutFragment sheet = (EmbeddedCheckoutFragment) reserve(activity);
        sheet.requireView().findViewById(R.id.btnAllergensPositive).performClick();
        waitFor(() -> sheet.requireView().findViewById(R.id.llCheckout).getVisibility() == View.VISIBLE);
        return sheet;
    }

    /**
     * Returns the quantity as the label shows it, so callers compare strings such as "1" rather
     * than numbers.
     */
    private static String quantity(EmbeddedCheckoutFragment sheet) {
        return ((TextView) sheet.requireView().findViewById(R.id.tvSelectedQuantity)).getText().toString();
    }

    @Test
    public void quantityStaysBetweenOneAndThePurchaseLimit() throws Exception {
        // Item "201" is the stub's vegetable box, which has a per-customer limit of 3.
        EmbeddedCheckoutFragment sheet = atCheckout(open("201"));
        View view = sheet.requireView();
        // Tapping decrease at the starting quantity leaves the label at "1", so the lower bound
        // holds.
        view.findViewById(R.id.ivDecreaseQuantity).performClick();
        assertEquals("1", quantity(sheet));
        // Without a cap, three taps from 1 would reach 4; the assert shows the count stops at 3.
        for (int i = 0; i < 3; i++) view.findViewById(R.id.ivIncreaseQuantity).performClick();
        // The vegetable box allows three per customer: the fourth tap shows the limit instead.
        assertEquals("3", quantity(sheet));
        // The limit is shown as a label, and the test also checks that the label is visible.
        assertEquals("At most 3 per customer", ((TextView) view.findViewById(R.id.tvMaxQuantity)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tvMaxQuantity).getVisibility());
    }

    @Test
    public void closedSaleRefusesTheReservation() throws Exception {
        // Buying item "302" from the stub must bring up the sale-closed dialog.
        EmbeddedCheckoutFragment sheet = atCheckout(open("302"));
        sheet.requireView().findViewById(R.id.btnBuy).performClick();
        waitFor(() -> sheet.getChildFragmentManager().findFragmentByTag("error_view") != null);
        DialogFragment error = (DialogFragment) sheet.getChildFragmentManager().findFragmentByTag("error_view");
        // The dialog's "title" argument holds a string resource id, so it is compared with the
        // R.string constant rather than with text.
        assertEquals(R.string.reservation_error_title_sale_closed, error.requireArguments().getInt("title"));
        // After the refusal the sheet goes back to the checkout step.
        waitFor(() -> sheet.getCurrentStep() == 1);
    }

    @Test
    public void cancellingAfterReservingReleasesTheOrder() throws Exception {
        EmbeddedCheckoutFragment sheet = atCheckout(open("201"));
        sheet.requireView().findViewById(R.id.btnBuy).performClick();
        // Step 2 means the order is reserved, which is when btnCancel is offered.
        waitFor(() -> sheet.getCurrentStep() == 2);
        sheet.requireView().findViewById(R.id.btnCancel).performClick();
        // The test waits for any value first and only then asserts, so a late LiveData update
        // cannot fail the assertEquals.
        waitFor(() -> sheet.viewModel.getCancelOrderStateLiveData().getValue() != null);
        assertEquals(CancelOrderErrorState.CANCELLED, sheet.viewModel.getCancelOrderStateLiveData().getValue());
        waitFor(() -> sheet.getCurrentStep() == 1);
    }

    @Test
    public void failedReservationShowsTheErrorAndStaysAtCheckout() throws Exception {
        EmbeddedCheckoutFragment sheet = atCheckout(open("201"));
        // With the server stopped after the sheet has loaded, only the reservation request meets a
        // connection failure.
        server.stop();
        sheet.requireView().findViewById(R.id.btnBuy).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(sheet.getString(R.string.core_ui_no_connection), ShadowToast.getTextOfLatestToast());
        // Both conditions sit in one check, so waitFor keeps polling until the step has reset and
        // btnBuy is enabled again.
        waitFor(() -> sheet.getCurrentStep() == 1 && sheet.requireView().findViewById(R.id.btnBuy).isEnabled());
    }

    @Test
    public void refusedPaymentShowsWhyAndReturnsToCheckout() throws Exception {
        EmbeddedCheckoutFragment sheet = atCheckout(open("201"));
        // A selected method is set first. The failure is then posted straight into the
        // PaymentViewModel's LiveData, with no request to the server.
        sheet.selectedPaymentMethods = sheet.viewModel.getPaymentMethods().get(0);
        sheet.paymentViewModel.getPaymentFailureReason().setValue("TIME_OUT");
        waitFor(() -> sheet.getChildFragmentManager().findFragmentByTag("error_view") != null);
        DialogFragment error = (DialogFragment) sheet.getChildFragmentManager().findFragmentByTag("error_view");
        // The posted reason "TIME_OUT" must give the time-out title.
        assertEquals(R.string.payment_error_title_time_out, error.requireArguments().getInt("title"));
    }

    @Test
    public void otherPaymentReservesAndPaysByRedirect() throws Exception {
        // The activity is kept so its shadow can show the activities it starts.
        ItemViewActivity activity = open("101");
        EmbeddedCheckoutFragment sheet = atCheckout(activity);
        sheet.requireView().findViewById(R.id.btnPaymentOther).performClick();
        ListView options = sheet.requireView().findViewById(R.id.optionList);
        // Choosing the other-payment button reserves the order. The options list can only be used
        // once the step is 2 and its adapter is set.
        waitFor(() -> sheet.getCurrentStep() == 2 && options.getAdapter() != null);
        // The item click passes a null view and id 0; only the position found by option matters
        // here.
        options.performItemClick(null, option(options, "PAYPAL"), 0);
        // The provider's page opens in the browser.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser's return is simulated by handing the redirect address to onNewIntent, just
        // as the system would deliver it.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("adyencheckout://com.app.tgtg.itemview?redirectResult=ok")));
        // The earlier getNextStartedActivity removed the browser intent from the queue, so this
        // peek sees only activities started after the redirect.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.app.tgtg.activities.postpurchase.success.purchase.PurchaseSuccessActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orderThatEndsUnreservedShowsTheReservationError() throws Exception {
        EmbeddedCheckoutFragment sheet = atCheckout(open("201"));
        sheet.requireView().findViewById(R.id.btnBuy).performClick();
        waitFor(() -> sheet.getCurrentStep() == 2);
        // The order id is read while the order is still reserved, so the same order can be polled
        // after it is cancelled.
        String orderId = sheet.viewModel.getOrderId();
        sheet.requireView().findViewById(R.id.btnCancel).performClick();
        waitFor(() -> sheet.getCurrentStep() == 1);
        // The order is cancelled on the server: polling it ends with the reservation error, not a silent stop.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> sheet.viewModel.pollCreateOrder(false, orderId, c));
        waitFor(() -> sheet.getChildFragmentManager().findFragmentByTag("error_view") != null);
        DialogFragment error = (DialogFragment) sheet.getChildFragmentManager().findFragmentByTag("error_view");
        // An order that ends cancelled is reported with the unknown-state reservation title.
        assertEquals(R.string.reservation_error_title_unknown_state, error.requireArguments().getInt("title"));
    }

    @Test
    public void paymentPollsBackOffAndGiveUpWhileTheServerIsUnreachable() throws Exception {
        EmbeddedCheckoutFragment sheet = atCheckout(open("201"));
        PaymentViewModel payments = sheet.paymentViewModel;
        // The port is read before the server stops, so a socket can be bound to that same port
        // afterwards.
        int port = Uri.parse(ApiClient.currentServer().getUrl()).getPort();
        server.stop();
        // A redirect's poll whose time is up gives up on a network error too.
        BuildersKt.launch(ViewModelKt.getViewModelScope(payments), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, c) -> payments.pollPaymentStatus("p1", "o1", 0, 0, c));
        // The timeout event is what shows that the poll gave up after the network error.
        waitFor(() -> payments.getPollTimeoutEvent().getValue() != null);
        // In its place a server that drops every connection: the payment poll waits longer after each failure.
        AtomicInteger attempts = new AtomicInteger();
        // The socket is bound on loopback with a backlog of 50. try-with-resources closes it at
        // the end, which makes accept throw and lets the counting thread exit.
        try (ServerSocket dropping = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try {
                    // Each connection is counted and closed at once, so every request from the app
                    // fails right after it connects.
                    while (true) try (Socket connection = dropping.accept()) { attempts.incrementAndGet(); }
                } catch (IOException closed) { }
            }).start();
            // The raw Continuation cast passes the lambda's continuation to getPaymentStatus as it
            // is declared.
            BuildersKt.launch(ViewModelKt.getViewModelScope(payments), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, c) -> payments.getPaymentStatus("p1", (Continuation) c));
            // 20 rounds of 500 ms give 10 s of main-looper time. The real 100 ms sleeps let the
            // accept thread and the network calls run between rounds.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(100);
            }
        }
        // Waits of 0, 1, 2, 3 and 4 s fit in these 10 s.
        assertTrue(attempts.get() <= 5);
    }

    @Test
    public void paymentListRecyclesHeadersOnlyIntoHeaders() throws Exception {
        EmbeddedCheckoutFragment sheet = atCheckout(open("201"));
        // A saved card is built by hand so the list holds a row kind that the server's methods do
        // not supply.
        PaymentMethods saved = new PaymentMethods();
        saved.setProviderType("adyenSavedPaymentMethod");
        saved.setPaymentType(PaymentType.CREDITCARD);
        saved.setLastFourDigits("4242");
        List<Object> rows = new ArrayList<>();
        rows.add(saved);
        // A plain String row serves as a header among the PaymentMethods rows.
        rows.add("Header");
        // Ten copies of the methods make the list far taller than the 400 px viewport, so rows
        // scroll off the screen and their views are reused.
        for (int i = 0; i < 10; i++) rows.addAll(sheet.viewModel.getPaymentMethods());
        ListView options = new ListView(sheet.requireContext());
        // The adapter is built directly on the mixed list of saved card, header and methods.
        options.setAdapter(new EmbeddedCheckoutFragment.PaymentOptionAdapter(sheet.requireContext(), rows));
        // Scrolling row by row hands rows that leave the screen to rows that come in.
        for (int i = 0; i < rows.size(); i++) {
            // Robolectric draws no frames, so every step measures and lays out the list by hand at
            // exactly 600 by 400 px.
            options.setSelection(i);
            options.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
            options.layout(0, 0, 600, 400);
        }
        // Reaching the final index shows that every row down the list was laid out while views
        // passed between the row kinds.
        assertEquals(rows.size() - 1, options.getLastVisiblePosition());
    }
}

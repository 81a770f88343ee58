/*
 * Robolectric tests for the voucher screens against a StubServer, signed in as the seed user. add
 * types a code on AddVoucherActivity and presses continue. It waits for either of the two
 * outcomes: the screen finishing on success or the error text showing. It returns null for success
 * so assertions compare directly with messages. The tests cover the added voucher in the list, the
 * buttons on the voucher detail screen, and the message for each kind of refused code.
 */
package com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers;

import static com.app.tgtg.activities.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.app.tgtg.R;
import app.navigation.base.StartupRepository;
import com.app.tgtg.activities.StartApp;
import com.app.tgtg.activities.main.MainActivity;
import com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.addvoucher.AddVoucherActivity;
import com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.voucherdetail.VoucherDetailActivity;
import com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.voucherlist.VoucherListActivity;
import com.app.tgtg.activities.webview.WebViewActivity;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.server.StubServer;

/** The voucher list and the add-voucher screen's answers, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class VoucherScreensTest {
    private final StubServer server = new StubServer();

    @Before
    public void signIn() throws Exception {
        StartApp.useServer(server);
        StartApp.signInUser();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Submits the code on the add screen; returns the error shown, or null when the detail screen opened. */
    private static String add(String code) throws InterruptedException {
        AddVoucherActivity activity = Robolectric.buildActivity(AddVoucherActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.textField)).setText(code);
        activity.findViewById(R.id.btnContinue).performClick();
        TextView error = activity.findViewById(R.id.tvError);
        // Whichever outcome comes first ends the wait; if neither comes, waitFor's assertion fails
        // the test.
        waitFor(() -> activity.isFinishing() || error.getVisibility() == View.VISIBLE);
        // A finishing screen means the code was accepted, so no error text is read.
        return activity.isFinishing() ? null : error.getText().toString();
    }

    @Test
    public void addedVoucherIsListedActiveAndOpens() throws Exception {
        // Adds the voucher whose id is v1, checked below when its row opens the detail screen.
        assertEquals(null, add("welcome"));
        VoucherListActivity list = Robolectric.buildActivity(VoucherListActivity.class).setup().get();
        RecyclerView active = list.findViewById(R.id.rvActiveVouchers);
        waitFor(() -> active.getAdapter().getItemCount() == 1);
        // With one active voucher and none inactive, only the active heading shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvActiveVouchers).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.tvInactiveVouchers).getVisibility());
        // Forces a layout so the active list's first row exists as a child view to click.
        active.measure(0, 0);
        active.layout(0, 0, 1000, 1000);
        active.getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(VoucherDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("v1", detail.getStringExtra("voucher_id"));
        list.findViewById(R.id.clAddVoucher).performClick();
        assertEquals(AddVoucherActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailButtonsShowTheStoresTheTermsAndHome() throws Exception {
        // fetchAppSettings is a suspend function; runBlocking runs it to completion on this
        // thread, with the lambda passing the continuation through, before anything else happens.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> new StartupRepository().fetchAppSettings(c));
        assertEquals(null, add("BAKERY3"));
        // v2 is the voucher added by the BAKERY3 code just above; show_button makes the
        // use-voucher button part of the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoucherDetailActivity.class)
                .putExtra("voucher_id", "v2").putExtra("show_button", true);
        VoucherDetailActivity detail = Robolectric.buildActivity(VoucherDetailActivity.class, intent).setup().get();
        // The store list loads asynchronously, and the additional-details popup shows it, so this
        // waits for it before opening the popup.
        waitFor(() -> detail.getFilteredStores() != null);
        detail.findViewById(R.id.tvViewAdditionalDetails).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("Only at these stores:\nCorner Bakery Old Town",
                ((TextView) popup.getContentView().findViewById(R.id.tvStores)).getText().toString());
        popup.getContentView().findViewById(R.id.btnClose).performClick();
        // The close button must dismiss the popup, not just hide its content.
        assertFalse(popup.isShowing());
        detail.findViewById(R.id.tvTermsLink).performClick();
        Intent terms = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("https://example.com/terms", terms.getStringExtra("URL"));
        detail.findViewById(R.id.btnUseVoucher).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachRefusalHasItsMessage() throws Exception {
        // A blank code gets the same message as an unknown one.
        assertEquals("This code is not valid.", add("  "));
        assertEquals("This code is not valid.", add("NOSUCHCODE"));
        assertEquals("This voucher has expired.", add("SUMMER20"));
        assertEquals("This voucher has no uses left.", add("GONE"));
        assertEquals("This voucher has no uses left.", add("NOTHARBOUR"));
        // The same code works the first time; adding it a second time is refused with a different
        // message.
        assertEquals(null, add("WELCOME"));
        assertEquals("You can't use this voucher.", add("WELCOME"));
    }
}

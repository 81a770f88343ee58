/*
 * Robolectric tests for the payment-methods screen, signed in against a StubServer. post calls the
 * server's API directly with the signed-in user's token. It is used to set up server state (a paid
 * order with a remembered card, an unsupported country) and to read the stored payment methods
 * back. The tests open PaymentDetailActivity and check the saved-card list, the voucher rows, the
 * back button and the dialog for an unsupported country.
 */
package com.app.tgtg.activities.tabmorestuff.paymentdetail;

import static com.app.tgtg.activities.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.data.api.ApiClient;
import app.data.order.AuthStore;
import com.app.tgtg.R;
import com.app.tgtg.activities.StartApp;
import com.app.tgtg.activities.main.fragments.MoreFragment;
import com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.addvoucher.AddVoucherActivity;
import com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.voucherlist.VoucherListActivity;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.server.StubServer;

/** The payment-methods screen from the More tab, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PaymentDetailActivityTest {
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

    /**
     * Synchronous call on the test thread. The path is appended straight to the server's base URL,
     * which is why callers pass it without a leading slash. It returns the raw response body, and
     * try-with-resources closes the response.
     */
    static String post(String path, String body) throws Exception {
        Request request = new Request.Builder().url(ApiClient.currentServer().getUrl() + path)
                .header("Authorization", "Bearer " + AuthStore.instance.getAccessToken())
                .post(RequestBody.create(body, MediaType.get("application/json"))).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    private PaymentDetailActivity open() {
        return Robolectric.buildActivity(PaymentDetailActivity.class).setup().get();
    }

    @Test
    public void moreTabOpensPaymentMethods() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoreFragment()).commitNow();
        host.findViewById(R.id.morePaymentMethods).performClick();
        assertEquals(PaymentDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedCardIsListedAndDeleted() throws Exception {
        // A card paid with and remembered becomes a saved method.
        String order = new JSONObject(post("api/orders/create/201", "{\"quantity\":1}")).getJSONObject("order").getString("order_id");
        // store_payment_card true makes the card a saved method; the screen titles it by its last
        // four digits, "1234".
        post("api/orders/" + order + "/pay", "{\"authorization\":{\"payment_provider\":\"ADYEN\",\"authorization_payload\":"
                + "{\"payment_type\":\"CREDITCARD\",\"store_payment_card\":true,\"payload\":\"4111111111111234\"}}}");
        PaymentDetailActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rvPaymentMethods);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The add-a-method explanation is hidden while at least one method exists and shown again
        // once the list is empty.
        assertEquals(View.GONE, activity.findViewById(R.id.clAddExplanation).getVisibility());
        // Forces a layout so the adapter's first row exists as a child view to read and click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("1234", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        list.getChildAt(0).findViewById(R.id.tvDelete).performClick();
        // Deleting asks for confirmation; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clAddExplanation).getVisibility());
        // Checks the server too, not just the screen: its stored list must be empty after the
        // delete.
        assertEquals("[]", new JSONObject(post("api/payment-methods", "{}")).getJSONArray("payment_methods").toString());
    }

    @Test
    public void voucherRowsOpenTheListOrTheAddScreen() throws Exception {
        PaymentDetailActivity activity = open();
        // The add-voucher row only becomes visible after the screen has loaded, so the click waits
        // for it.
        waitFor(() -> activity.findViewById(R.id.clAddVoucher).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.clAddVoucher).performClick();
        assertEquals(AddVoucherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.cvGoToVoucherListButton).performClick();
        assertEquals(VoucherListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backLeavesTheScreen() {
        PaymentDetailActivity activity = open();
        activity.findViewById(R.id.ivToolbarBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unsupportedCountryShowsDialogThatLeaves() throws Exception {
        // The country is changed on the server before the screen opens, so its first load sees the
        // unsupported country.
        post("api/user/update", "{\"country_iso\":\"XX\"}");
        PaymentDetailActivity activity = open();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The finish after the dialog button is posted to the main looper, so it is idled before
        // checking isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}

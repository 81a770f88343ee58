/*
 * Robolectric tests of the item page, plus the shared helpers that CheckoutTest also uses. open
 * starts ItemViewActivity for an item id, reserve goes from the reserve button to a ready checkout
 * sheet, option finds a payment row by type, and payWithIdeal completes an iDEAL payment. Before
 * every test a fresh StubServer is installed, the user signs in, the held Discover data is cleared
 * and a fixed location is saved; the server is stopped after. Outcomes are read through
 * Robolectric shadows: started intents, result intents and dialogs.
 */
package com.app.tgtg.activities.itemview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import app.data.order.StoreRepository;
import app.discover.presenter.SessionHolder;
import app.discover.view.DiscoverItemView;
import com.app.tgtg.R;
import com.app.tgtg.model.remote.payment.PaymentMethods;
import com.app.tgtg.activities.StartApp;
import com.app.tgtg.activities.main.fragments.DiscoverFragment;
import com.app.tgtg.model.remote.item.LatLngInfo;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubServer;

/** The item page and its checkout sheet against the replacement server, signed in as the seed user. */
@RunWith(RobolectricTestRunner.class)
public class ItemViewActivityTest {
    private final StubServer server = new StubServer();

    @Before
    public void signIn() throws Exception {
        StartApp.useServer(server);
        StartApp.signInUser();
        // The Discover data held by the SessionHolder singleton is dropped, and coordinates 52.37,
        // 4.9 are saved, so screens that need a location have one.
        SessionHolder.Companion.getINSTANCE().setDiscoverData(null);
        StoreRepository.getInstance(RuntimeEnvironment.getApplication()).saveLocation(new LatLngInfo(52.37, 4.9));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Shared with CheckoutTest. It passes 300 to StartApp.waitForClock, where IxneLorActivityTest
     * passes 200.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        StartApp.waitForClock(condition, 300);
    }

    /**
     * Depth-first, pre-order search. It returns the first TextView whose text contains the given
     * string, or null when none matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The view must sit inside a DiscoverItemView, because the loop climbs parents with no stop at
     * the root.
     */
    private static View card(View view) {
        while (!(view instanceof DiscoverItemView)) view = (View) view.getParent();
        return view;
    }

    static ItemViewActivity open(String itemId) throws InterruptedException {
        // The item id travels as the "item_id" extra, the same way it does when the page is opened
        // from Discover.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemViewActivity.class).putExtra("item_id", itemId);
        ItemViewActivity activity = Robolectric.buildActivity(ItemViewActivity.class, intent).setup().get();
        // setup() runs the activity up to resumed. The button's label appears only once the item
        // has loaded, so its text is used as the signal that loading is done.
        waitFor(() -> ((TextView) activity.findViewById(R.id.btnPositive)).getText().length() > 0);
        return activity;
    }

    @Test
    public void itemOpenedFromDiscoverShowsIt() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist before the first wait.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiscoverFragment()).commitNow();
        View root = host.findViewById(android.R.id.content);
        waitFor(() -> withText(root, "Vegetable box") != null);
        card(withText(root, "Vegetable box")).performClick();
        // The intent Discover starts is used to build the item page, so its extras reach the page
        // exactly as the card set them.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ItemViewActivity.class.getName(), next.getComponent().getClassName());
        ItemViewActivity activity = Robolectric.buildActivity(ItemViewActivity.class, next).setup().get();
        // storeName fills only after the item loads, and the checks on itemName and btnPositive
        // depend on that load.
        waitFor(() -> ((TextView) activity.findViewById(R.id.storeName)).getText().length() > 0);
        assertTrue(((TextView) activity.findViewById(R.id.itemName)).getText().toString().startsWith("Vegetable box"));
        assertTrue(activity.findViewById(R.id.btnPositive).isEnabled());
    }

    @Test
    public void soldOutItemCanNotBeReserved() throws Exception {
        // The stub serves item "202" as sold out.
        ItemViewActivity activity = open("202");
        Button reserve = activity.findViewById(R.id.btnPositive);
        assertEquals("Sold out", reserve.getText().toString());
        assertFalse(reserve.isEnabled());
    }

    @Test
    public void favouriteToggleIsSavedAndReportedToTheCaller() throws Exception {
        ItemViewActivity activity = open("201");
        activity.findViewById(R.id.ibFavorite).performClick();
        // The result intent is set after the favourite change is handled, so the test waits for
        // it.
        waitFor(() -> shadowOf(activity).getResultIntent() != null);
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("favorite", false));
        assertEquals("201", result.getStringExtra("itemId"));
    }

    /** Reserve: the date confirmation (for a later pick-up) and then the checkout sheet. */
    static DialogFragment reserve(ItemViewActivity activity) throws InterruptedException {
        // For a later pick-up, the click shows a date confirmation before the sheet opens.
        activity.findViewById(R.id.btnPositive).performClick();
        // getLatestDialog may return null or an older dialog. The dialog is clicked only if it is
        // an AlertDialog that is still showing.
        Dialog confirm = ShadowDialog.getLatestDialog();
        if (confirm instanceof android.app.AlertDialog && confirm.isShowing()) {
            ((android.app.AlertDialog) confirm).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // The sheet is added under the "CHECKOUT" tag, and the wait covers its asynchronous
        // arrival.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CHECKOUT") != null);
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CHECKOUT");
        // btnBuy being enabled is the signal that the sheet is ready to use.
        waitFor(() -> sheet.requireView().findViewById(R.id.btnBuy).isEnabled());
        return sheet;
    }

    /** The row of the checkout's payment options that offers the given payment type. */
    static int option(ListView options, String type) {
        // A linear scan over the adapter's rows. Non-PaymentMethods rows, such as String headers,
        // are skipped.
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            Object row = options.getAdapter().getItem(i);
            if (row instanceof PaymentMethods && type.equals(((PaymentMethods) row).getPaymentType().name())) return i;
        }
        // When nothing matches, the test fails with the missing type named.
        throw new AssertionError("no " + type + " option");
    }

    /** Pays on the open checkout sheet with iDEAL: the provider's form lists the server's banks, the shopper picks the second. */
    public static void payWithIdeal(View sheet) throws InterruptedException {
        ListView options = sheet.findViewById(R.id.optionList);
        // The options show once the order is reserved.
        waitFor(() -> sheet.findViewById(R.id.llPaymentOptions).getVisibility() == View.VISIBLE && options.getAdapter() != null);
        options.performItemClick(null, option(options, "IDEAL"), 0);
        // The bank Spinner is taken as the first child of idealUi.
        Spinner banks = (Spinner) ((ViewGroup) sheet.findViewById(R.id.idealUi)).getChildAt(0);
        // The server's two banks must load before one can be picked.
        waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 2);
        // Robolectric does not fire the selection callback the way a device would, so the listener
        // is called directly with position 1 and id 1, the second bank.
        banks.getOnItemSelectedListener().onItemSelected(banks, null, 1, 1);
        // Pay is enabled only once a bank is chosen.
        waitFor(() -> sheet.findViewById(R.id.btnPay).isEnabled());
        sheet.findViewById(R.id.btnPay).performClick();
    }

    @Test
    public void reserveAndPayWithIdealOpensPurchaseSuccess() throws Exception {
        ItemViewActivity activity = open("201");
        DialogFragment sheet = reserve(activity);
        View view = sheet.requireView();
        view.findViewById(R.id.btnAllergensPositive).performClick();
        waitFor(() -> view.findViewById(R.id.llCheckout).getVisibility() == View.VISIBLE);
        view.findViewById(R.id.btnBuy).performClick();
        payWithIdeal(view);
        // The bank's page opens in the browser, which loads it and follows it back to the item page's return address.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser is simulated by opening the bank URL directly.
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read, then passed
        // to the item page as the return intent.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.app.tgtg.activities.postpurchase.success.purchase.PurchaseSuccessActivity", next.getComponent().getClassName());
        // The stub's order ids begin with "o", and the receipt carries that id.
        assertTrue(next.getStringExtra("receiptId").startsWith("o"));
    }
}

/*
 * Tests donating. A DonationActivity is built from an Item passed as the donation extra, and its
 * positive button opens the checkout sheet fragment under the tag CHECKOUT, whose amount buttons
 * fill in once the server's prices arrive. One test checks the amounts and that no terms show. The
 * other pays with iDEAL through the shared helper from the item view tests, follows the redirect
 * out and the return intent back, and expects the thank-you screen. Each test installs a
 * StubServer, signs in, and stops the server afterwards.
 */
package com.app.tgtg.activities.donations;

import static com.app.tgtg.activities.itemview.ItemViewActivityTest.payWithIdeal;
import static com.app.tgtg.activities.itemview.ItemViewActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import com.app.tgtg.R;
import com.app.tgtg.activities.StartApp;
import com.app.tgtg.activities.postpurchase.success.donation.DonationSuccessActivity;
import com.app.tgtg.model.remote.item.response.Item;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.server.StubServer;

/** Donating: the checkout sheet opens in donation mode, priced by the server. */
@RunWith(RobolectricTestRunner.class)
public class DonationActivityTest {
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

    /** The donation screen for the vegetable box, with the checkout sheet opened from it. */
    private static DonationActivity donate() throws InterruptedException {
        // A new Item already has its information and store objects. The test sets the id,
        // description, store name and available count, and the screen's title must show the store
        // name.
        Item donation = new Item();
        donation.getInformation().setItemId("201");
        donation.getInformation().setDescription("Meals for the shelter");
        donation.getStore().setStoreName("Green Grocer");
        donation.setItemsAvailable(8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DonationActivity.class).putExtra("donation", donation);
        DonationActivity activity = Robolectric.buildActivity(DonationActivity.class, intent).setup().get();
        assertEquals("Green Grocer", ((TextView) activity.findViewById(R.id.donationTitle)).getText().toString());
        activity.findViewById(R.id.btnPositive).performClick();
        // The sheet fragment appears only after the click is handled, so the test waits for it
        // before taking its view. It then waits for the third amount to become visible.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CHECKOUT") != null);
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("CHECKOUT").requireView();
        waitFor(() -> sheet.findViewById(R.id.donationThree).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Looks the sheet up again on each call; requireView throws if the fragment has no view.
     */
    private static View sheet(DonationActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("CHECKOUT").requireView();
    }

    @Test
    public void donateOpensTheCheckoutWithTheDonationAmounts() throws Exception {
        View sheet = sheet(donate());
        // Three amounts, each the server's price for one, two or three meals.
        assertEquals("€15.00", ((TextView) sheet.findViewById(R.id.donationThree)).getText().toString());
        // The terms line is GONE in donation mode.
        assertEquals(View.GONE, sheet.findViewById(R.id.tvTerms).getVisibility());
    }

    @Test
    public void paidDonationOpensTheThanks() throws Exception {
        DonationActivity activity = donate();
        View sheet = sheet(activity);
        // Picks the second amount before buying.
        sheet.findViewById(R.id.donationTwo).performClick();
        sheet.findViewById(R.id.btnBuy).performClick();
        payWithIdeal(sheet);
        // Paying first leaves the app with a VIEW intent to the provider, which the test waits for
        // and checks.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // Back from the provider at the donation screen's return address.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("adyencheckout://com.app.tgtg.donation?redirectResult=ok")));
        // Handling the return intent leads on to the thank-you screen, which starts only after
        // that, so the test waits again.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(DonationSuccessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

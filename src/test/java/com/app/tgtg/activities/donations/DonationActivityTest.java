package com.app.tgtg.activities.donations;

import static com.app.tgtg.activities.itemview.ItemViewActivityTest.option;
import static com.app.tgtg.activities.itemview.ItemViewActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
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

    @Test
    public void donateOpensTheCheckoutWithTheDonationAmounts() throws Exception {
        Item donation = new Item();
        donation.getInformation().setItemId("201");
        donation.getInformation().setDescription("Meals for the shelter");
        donation.getStore().setStoreName("Green Grocer");
        donation.setItemsAvailable(8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DonationActivity.class).putExtra("donation", donation);
        DonationActivity activity = Robolectric.buildActivity(DonationActivity.class, intent).setup().get();
        assertEquals("Green Grocer", ((TextView) activity.findViewById(R.id.donationTitle)).getText().toString());
        activity.findViewById(R.id.btnPositive).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CHECKOUT") != null);
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("CHECKOUT");
        waitFor(() -> sheet.requireView().findViewById(R.id.donationThree).getVisibility() == View.VISIBLE);
        // Three amounts, each the server's price for one, two or three meals.
        assertEquals("€15.00", ((TextView) sheet.requireView().findViewById(R.id.donationThree)).getText().toString());
        assertEquals(View.GONE, sheet.requireView().findViewById(R.id.tvTerms).getVisibility());
    }

    @Test
    public void paidDonationOpensTheThanks() throws Exception {
        Item donation = new Item();
        donation.getInformation().setItemId("201");
        donation.getInformation().setDescription("Meals for the shelter");
        donation.getStore().setStoreName("Green Grocer");
        donation.setItemsAvailable(8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DonationActivity.class).putExtra("donation", donation);
        DonationActivity activity = Robolectric.buildActivity(DonationActivity.class, intent).setup().get();
        activity.findViewById(R.id.btnPositive).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CHECKOUT") != null);
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("CHECKOUT").requireView();
        waitFor(() -> sheet.findViewById(R.id.donationTwo).getVisibility() == View.VISIBLE);
        sheet.findViewById(R.id.donationTwo).performClick();
        sheet.findViewById(R.id.btnBuy).performClick();
        ListView options = sheet.findViewById(R.id.optionList);
        waitFor(() -> options.getAdapter() != null && options.getAdapter().getCount() > 0);
        options.performItemClick(null, option(options, "IDEAL"), 0);
        Spinner banks = (Spinner) ((ViewGroup) sheet.findViewById(R.id.idealUi)).getChildAt(0);
        waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() > 0);
        banks.getOnItemSelectedListener().onItemSelected(banks, null, 0, 0);
        waitFor(() -> sheet.findViewById(R.id.btnPay).isEnabled());
        sheet.findViewById(R.id.btnPay).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // Back from the provider at the donation screen's return address.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("adyencheckout://com.app.tgtg.donation?redirectResult=ok")));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(DonationSuccessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

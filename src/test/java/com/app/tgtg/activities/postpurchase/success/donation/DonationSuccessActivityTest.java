/*
 * Follows the post-purchase flow from a plain checkout activity into DonationSuccessActivity and
 * checks its thank-you texts and the way home. startPostPurchaseFlow only records a started intent
 * here. The test builds the donation screen from that intent, which carries the receipt id, the
 * destinations and the store name.
 */
package com.app.tgtg.activities.postpurchase.success.donation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import app.util.ErrorUtils;
import com.app.tgtg.R;
import com.app.tgtg.activities.main.MainActivity;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screen after a donation: the post-purchase flow opens it, it thanks the donor and goes home. */
@RunWith(RobolectricTestRunner.class)
public class DonationSuccessActivityTest {

    @Test
    public void postPurchaseFlowThanksForTheDonationAndGoesHome() {
        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("receiptId", "o1");
        extras.putStringArrayList("destinations", new ArrayList<>(Arrays.asList("DONATION_SUCCESS_SCREEN", "EMAIL_EXPLANATION", "EMAIL_PROMPT", "DISCOVER")));
        // The store name given here is the one the success message names.
        extras.putString("storeName", "Food Bank");
        ErrorUtils.INSTANCE.startPostPurchaseFlow(checkout, extras);
        Intent started = shadowOf(checkout).getNextStartedActivity();
        DonationSuccessActivity activity = Robolectric.buildActivity(DonationSuccessActivity.class, started).setup().get();
        assertEquals("Thank you for your donation!", ((TextView) activity.findViewById(R.id.tvSuccessTitle)).getText().toString());
        assertEquals("Your donation to Food Bank has been received.", ((TextView) activity.findViewById(R.id.tvSuccessMessage)).getText().toString());
        // The positive button starts MainActivity, which is checked by class name on the recorded
        // intent.
        activity.findViewById(R.id.btnPositive).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Checks PurchaseSuccessActivity's title, its Instagram story and feed share buttons, and its way
 * home. Share results are not there yet when the click returns. Each test therefore polls up to
 * 100 rounds of a 20 ms sleep plus a main looper idle, about 2 s in all, before it reads the
 * started intent or the toast.
 */
package com.app.tgtg.activities.postpurchase.success.purchase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.app.tgtg.R;
import com.app.tgtg.activities.main.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screen after a purchase: thanks, sharing to an Instagram story, and on to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseSuccessActivityTest {

    @Test
    public void thanksSharesTheStoryAndGoesHome() throws Exception {
        // The store name in these extras is the one the title names.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseSuccessActivity.class)
                .putExtra("receiptId", "o1").putExtra("storeName", "Green Grocer");
        PurchaseSuccessActivity activity = Robolectric.buildActivity(PurchaseSuccessActivity.class, intent).setup().get();
        assertEquals("Thanks! Your food at Green Grocer is waiting for you.", ((TextView) activity.findViewById(R.id.tvSuccessTitle)).getText().toString());
        activity.findViewById(R.id.btnShareStory).performClick();
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.share.ADD_TO_STORY", share.getAction());
        assertEquals("com.instagram.android", share.getPackage());
        // The negative button makes the positive button visible, and the positive button then
        // leads home.
        activity.findViewById(R.id.btnNegative).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPositive).getVisibility());
        activity.findViewById(R.id.btnPositive).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedShareWithoutInstagramSaysTheAppIsMissing() throws Exception {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no installed activity resolves. No Instagram activity is installed here, so the feed
        // share hits that failure, and the expected toast says the app is missing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PurchaseSuccessActivity activity = Robolectric.buildActivity(PurchaseSuccessActivity.class).setup().get();
        activity.findViewById(R.id.btnShareFeed).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertEquals(activity.getString(R.string.purchase_success_share_app_missing), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks a signed-in user's first visit to WeCareActivity against a local StubServer. The list
 * fills with the server's two stores, and a popup must be dismissed. Dismissing it records that in
 * user settings and reveals the read-more banner. Tapping a row then starts the store screen with
 * that store's id and the we_care flag.
 */
package com.app.tgtg.activities.wecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.data.api.ApiClient;
import app.data.order.AppPreferences;
import app.data.order.AuthStore;
import com.app.tgtg.R;
import com.app.tgtg.activities.StartApp;
import com.app.tgtg.model.remote.UserData;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubServer;

/** The We Care list against the replacement server, first visit. */
@RunWith(RobolectricTestRunner.class)
public class WeCareActivityTest {
    private final StubServer server = new StubServer();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void firstVisitShowsThePopupOnceAndARowOpensItsStore() throws Exception {
        StartApp.useServer(server);
        UserData user = ApiClient.json.decodeFromString(UserData.Companion.serializer(), StartApp.signIn().toString());
        AuthStore.instance.setUserData(user);
        WeCareActivity weCare = Robolectric.buildActivity(WeCareActivity.class).setup().get();
        StartApp.settle(weCare);
        RecyclerView list = weCare.findViewById(R.id.itemList);
        // A measure and a 1080 by 2000 layout make the RecyclerView create row views; without them
        // getChildAt(0) would return null, while the item count needs no layout.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Corner Bakery - Old Town", ((TextView) list.getChildAt(0).findViewById(R.id.weCareStoreName)).getText().toString());

        assertEquals(View.GONE, weCare.findViewById(R.id.readMoreBanner).getVisibility());
        // The clock is advanced one second so the popup is showing before the latest dialog is
        // read; button1 is its positive button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissal is stored under the user's id followed by _wecarepopupdismissed, so it is kept
        // per user.
        assertTrue(AppPreferences.usersettings.getBoolean(user.getUserId() + "_wecarepopupdismissed", false));
        assertEquals(View.VISIBLE, weCare.findViewById(R.id.readMoreBanner).getVisibility());

        list.getChildAt(0).performClick();
        Intent store = shadowOf(weCare).getNextStartedActivity();
        assertEquals("1", store.getStringExtra("store_id"));
        assertTrue(store.getBooleanExtra("we_care", false));
    }
}

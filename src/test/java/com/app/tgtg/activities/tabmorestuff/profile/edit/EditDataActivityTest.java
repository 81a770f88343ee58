/*
 * Drives the e-mail edit flow end to end: each test signs in against a local StubServer, stores
 * that user without an e-mail and opens EditDataActivity from the banner of a bare
 * DiscoverFragment. A well-formed address must finish the screen and end up in AuthStore as the
 * server returned it. A malformed one must keep the screen open with its error text shown.
 */
package com.app.tgtg.activities.tabmorestuff.profile.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.FragmentActivity;
import app.data.api.ApiClient;
import app.data.order.AuthStore;
import app.data.order.StoreRepository;
import app.discover.presenter.SessionHolder;
import com.app.tgtg.R;
import com.app.tgtg.activities.StartApp;
import com.app.tgtg.activities.main.fragments.DiscoverFragment;
import com.app.tgtg.model.remote.UserData;
import com.app.tgtg.model.remote.item.LatLngInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.server.StubServer;

/** The edit-e-mail screen the verify-e-mail banner opens, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class EditDataActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, which stop shuts
     * down.
     */
    private final StubServer server = new StubServer();

    @Before
    public void signIn() throws Exception {
        StartApp.useServer(server);
        // The sign-in answer is decoded into a UserData with the app's own JSON settings, and its
        // e-mail is cleared before it is stored.
        UserData user = ApiClient.json.decodeFromString(UserData.Companion.serializer(), StartApp.signIn().toString());
        user.setEmail(null);
        AuthStore.instance.setUserData(user);
        // Discover data is dropped and a fixed location (latitude 52.37, longitude 4.9) is saved,
        // so DiscoverFragment starts from this state.
        SessionHolder.Companion.getINSTANCE().setDiscoverData(null);
        StoreRepository.getInstance(RuntimeEnvironment.getApplication()).saveLocation(new LatLngInfo(52.37, 4.9));
    }

    @After
    public void stop() {
        server.stop();
    }

    private static EditDataActivity openFromBanner() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist for the findViewById
        // right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiscoverFragment()).commitNow();
        host.findViewById(R.id.verifyBannerText).performClick();
        // Idling the main looper runs work the click posted before the started intent is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent next = shadowOf(host).getNextStartedActivity();
        // The banner must ask for the EMAIL field through the DATA extra, and the same intent then
        // starts the screen under test.
        assertEquals("EMAIL", next.getStringExtra("DATA"));
        return Robolectric.buildActivity(EditDataActivity.class, next).setup().get();
    }

    @Test
    public void newEmailFromTheBannerIsSavedOnTheServer() throws Exception {
        EditDataActivity activity = openFromBanner();
        ((EditText) activity.findViewById(R.id.etEditValue)).setText("alex.new@example.com");
        activity.findViewById(R.id.btnEditSave).performClick();
        StartApp.settle(activity);
        assertTrue(activity.isFinishing());
        // The stored user is the one the server answered with.
        assertEquals("alex.new@example.com", AuthStore.instance.currentUser().getEmail());
    }

    @Test
    public void malformedEmailIsRefusedOnTheScreen() throws Exception {
        EditDataActivity activity = openFromBanner();
        ((EditText) activity.findViewById(R.id.etEditValue)).setText("not an address");
        activity.findViewById(R.id.btnEditSave).performClick();
        StartApp.settle(activity);
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEditError).getVisibility());
    }
}

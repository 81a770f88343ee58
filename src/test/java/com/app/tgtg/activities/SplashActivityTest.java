/*
 * Runs SplashActivity on Robolectric against a StubServer and checks where it sends the user. A
 * signed-in user goes home, and a signed-out user, or one whose tokens the server rejects, goes to
 * the chooser. An announced server message comes first. start builds the activity, can swap in a
 * FakeAppUpdateManager between create and start, then lets StartApp.settle run the main looper
 * until the activity's coroutines finish. A blocking announcement either shows only the message
 * or, when an update is on offer, starts the immediate update flow.
 */
package com.app.tgtg.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.data.order.AppPreferences;
import app.data.order.AppSettingsRepository;
import app.data.order.AuthStore;
import com.app.tgtg.R;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import stubs.server.StubServer;

/** The start: start-up data from the server, routing, and the server's message or block. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String MAIN = "com.app.tgtg.activities.main.MainActivity";
    private static final String CHOOSER = "com.app.tgtg.activities.access.LandingChooserActivity";
    private final StubServer server = new StubServer();

    @Before
    public void startServer() {
        StartApp.useServer(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void signIn() throws Exception {
        StartApp.signIn();
    }

    // The app's update manager under Robolectric never answers; the fake one says whether an update exists.
    private SplashActivity start(FakeAppUpdateManager updates) throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        // The manager is swapped between create and start. Passing null keeps the activity's own
        // manager.
        if (updates != null) controller.get().updateManager = updates;
        SplashActivity splash = controller.start().resume().visible().get();
        StartApp.settle(splash);
        return splash;
    }

    @Test
    public void signedInUserIsFetchedAndGoesHome() throws Exception {
        signIn();
        SplashActivity splash = start(null);
        assertEquals("alex@example.com", AuthStore.instance.getUserData().getEmail());
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call reads
        // the next screen that was started.
        assertEquals(MAIN, shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signedOutUserLandsOnTheChooserWithSettings() throws Exception {
        SplashActivity splash = start(null);
        assertEquals("https://example.com/terms", AppSettingsRepository.instance.getAppSettings().getTermsUrl());
        // The default passed here is true, so a missing key would also fail; start-up must have
        // stored false.
        assertFalse(AppPreferences.appsettings.getBoolean("_googlePlayAvailable", true));
        assertEquals(CHOOSER, shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rejectedSessionIsLoggedOutToTheChooser() throws Exception {
        AuthStore.instance.saveTokens("stale", "stale");
        SplashActivity splash = start(null);
        // The server rejects the stale tokens, and they are cleared, so the auth token reports
        // invalid.
        assertFalse(AuthStore.instance.getAuthToken().isValid());
        assertEquals(CHOOSER, shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverMessageComesFirstThenHome() throws Exception {
        signIn();
        server.announce("https://example.com/news", false);
        SplashActivity splash = start(null);
        ShadowActivity.IntentForResult message = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(911, message.requestCode);
        assertEquals("https://example.com/news", message.intent.getStringExtra("MESSAGE_URL"));
        // The message intent is also on the plain started queue, and nothing follows it until its
        // result comes back.
        assertEquals(message.intent.getComponent(), shadowOf(splash).getNextStartedActivity().getComponent());
        assertNull(shadowOf(splash).getNextStartedActivity());
        ServerMessageActivity page = Robolectric.buildActivity(ServerMessageActivity.class, message.intent).setup().get();
        assertEquals("https://example.com/news", shadowOf((android.webkit.WebView) page.findViewById(R.id.messageWebView)).getLastLoadedUrl());
        page.findViewById(R.id.messageContinue).performClick();
        assertTrue(page.isFinishing());
        // Passing the page's result code back to the splash is what lets it go on to MainActivity.
        shadowOf(splash).receiveResult(message.intent, shadowOf(page).getResultCode(), null);
        assertEquals(MAIN, shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blockedAppShowsOnlyTheMessage() throws Exception {
        signIn();
        server.announce("https://example.com/blocked", true);
        SplashActivity splash = start(new FakeAppUpdateManager(org.robolectric.RuntimeEnvironment.getApplication()));
        Intent message = shadowOf(splash).getNextStartedActivity();
        assertEquals(ServerMessageActivity.class.getName(), message.getComponent().getClassName());
        // No second screen is queued after the message, and the splash finishes.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        ServerMessageActivity page = Robolectric.buildActivity(ServerMessageActivity.class, message).setup().get();
        // For a blocking message the continue button is not shown, so the page offers no way past
        // it.
        assertFalse(page.findViewById(R.id.messageContinue).isShown());
    }

    @Test
    public void blockedAppWithUpdateStartsTheForcedUpdate() throws Exception {
        server.announce("https://example.com/blocked", true);
        FakeAppUpdateManager updates = new FakeAppUpdateManager(org.robolectric.RuntimeEnvironment.getApplication());
        // Makes the fake offer an update with available version code 2.
        updates.setUpdateAvailable(2);
        SplashActivity splash = start(updates);
        assertTrue(updates.isImmediateFlowVisible());
        // While the immediate flow is showing, the splash starts no screen of its own.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}

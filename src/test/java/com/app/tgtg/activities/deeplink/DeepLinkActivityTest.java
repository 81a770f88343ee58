package com.app.tgtg.activities.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import app.data.api.ApiClient;
import app.data.order.AuthStore;
import com.app.tgtg.activities.SplashActivity;
import com.app.tgtg.activities.StartApp;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;

/** Links into the app: notification settings, newsletter opt-in and opt-out, anything else through the start. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {
    private final StubServer server = new StubServer();

    @Before
    public void startServer() {
        StartApp.useServer(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds a VIEW intent from the query and runs the activity through setup, so whatever it
     * starts or saves at that point is visible to the caller.
     */
    private static DeepLinkActivity open(String query) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("surplusfood://open?" + query));
        return Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();
    }

    /**
     * Reads newsletter_opt_in straight from the server's api/user with the stored access token, so
     * the check does not depend on the app's cached user data.
     */
    private static boolean newsletterOnServer() throws Exception {
        Request get = new Request.Builder().url(ApiClient.currentServer().getUrl() + "api/user")
                .header("Authorization", "Bearer " + AuthStore.instance.getAccessToken()).build();
        try (Response response = new OkHttpClient().newCall(get).execute()) {
            return new JSONObject(response.body().string()).getBoolean("newsletter_opt_in");
        }
    }

    @Test
    public void notificationLinkOpensTheAppsNotificationSettings() {
        DeepLinkActivity activity = open("screen=settings&section=notifications");
        // The settings intent must carry the app's own package name in the system's APP_PACKAGE
        // extra.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newsletterLinksSaveTheChoiceOnTheServer() throws Exception {
        StartApp.signInUser();
        // settle lets the activity's server work finish before the checks. Both the local user
        // data and the server must then show the opt-in.
        StartApp.settle(open("screen=settings&section=email&action=opt-in"));
        assertTrue(AuthStore.instance.getUserData().getWantsNewsletter());
        assertTrue(newsletterOnServer());
        // The opt-out is checked on the server and by the activity finishing, not in the local
        // user data.
        DeepLinkActivity optOut = open("screen=settings&section=email&action=opt-out");
        StartApp.settle(optOut);
        assertFalse(newsletterOnServer());
        assertTrue(optOut.isFinishing());
    }

    @Test
    public void expiredSessionIsRefreshedAndTheChoiceStillSaved() throws Exception {
        StartApp.signInUser();
        // Only the access token is replaced with an unusable value and the refresh token is kept,
        // so the save can succeed only if the session is refreshed.
        AuthStore.instance.saveTokens("expired", AuthStore.instance.getRefreshToken());
        StartApp.settle(open("screen=settings&section=email&action=opt-in"));
        assertTrue(newsletterOnServer());
    }

    @Test
    public void newsletterLinkWhenLoggedOutOnlyCloses() {
        // After setUserData(null), the test still reads getUserData() and its newsletter flag must
        // stay false. Meanwhile the activity starts nothing and finishes.
        AuthStore.instance.setUserData(null);
        DeepLinkActivity activity = open("screen=settings&section=email&action=opt-in");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(AuthStore.instance.getUserData().getWantsNewsletter());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherLinksRestartTheAppWithTheirPayload() {
        // A link to a screen other than settings restarts the app at SplashActivity with
        // CLEAR_TASK set. The parsed link travels along as a serializable DeepLinkPayload.
        DeepLinkActivity activity = open("screen=item&section=details");
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("item", ((DeepLinkPayload) start.getSerializableExtra("DeepLinkPayload")).getScreen());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkWithoutAPayloadStillOpensTheApp() {
        // The query has only a tracking parameter and no screen, yet the splash screen still
        // opens.
        DeepLinkActivity activity = open("utm_source=mail");
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

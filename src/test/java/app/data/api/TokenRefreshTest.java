/*
 * Robolectric tests of the 401 retry path. Each test signs in against a StubServer, then tells the
 * server to expire access tokens so the next API call is refused. unlock sends one hidden-store
 * unlock through a new ApiClient and routes its error into RefreshTokenRetry, which also gets the
 * activity. The tests then check either the refresh token kept in AuthStore or the error that
 * comes out.
 */
package app.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import app.data.order.AuthStore;
import com.app.tgtg.activities.StartApp;
import com.app.tgtg.model.remote.hiddenstores.request.UnlockHiddenStoreRequest;
import com.app.tgtg.model.remote.hiddenstores.response.UnlockHiddenStoreResponse;
import io.reactivex.Maybe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import retrofit2.HttpException;
import stubs.server.StubServer;

/** An expired access token gets 401 from the server; the app refreshes the tokens once and sends the call again. */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {
    private final StubServer server = new StubServer();
    private Activity activity;

    @Before
    public void signIn() throws Exception {
        StartApp.useServer(server);
        StartApp.signIn();
        // The activity is only built, not created, and is handed to RefreshTokenRetry in unlock.
        activity = Robolectric.buildActivity(Activity.class).get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private Object unlock() {
        Maybe<UnlockHiddenStoreResponse> call = new ApiClient(true, true).service.unlockHiddenStore(new UnlockHiddenStoreRequest("STAFF42", "u1"));
        // blockingGet rethrows the final error on this thread, which is how the second test
        // catches the HttpException.
        return call.onErrorResumeNext(new RefreshTokenRetry<>(call, activity)).blockingGet();
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() {
        String refresh = AuthStore.instance.getRefreshToken();
        server.expireAccessTokens();
        unlock();
        // A changed refresh token shows that the refresh ran, and reaching this line shows that
        // the retried call did not throw.
        assertNotEquals(refresh, AuthStore.instance.getRefreshToken());
    }

    @Test
    public void unknownRefreshTokenPassesTheOriginal401On() {
        // Keeps the current access token but replaces the refresh token with a value the server
        // has never issued, so the refresh cannot succeed.
        AuthStore.instance.saveTokens(AuthStore.instance.getAccessToken(), "unknown");
        server.expireAccessTokens();
        try {
            unlock();
            // Reached only if unlock returns instead of throwing.
            fail();
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
    }
}

package app.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import app.data.order.AppSettings2;
import app.data.order.AuthStore;
import com.app.tgtg.model.remote.Server;
import com.app.tgtg.model.remote.hiddenstores.request.UnlockHiddenStoreRequest;
import io.reactivex.Maybe;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.HttpException;

/** A 401 refreshes the tokens once and sends the request again with the new access token. */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {
    private final MockWebServer server = new MockWebServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        AppSettings2.init(RuntimeEnvironment.getApplication());
        Server local = new Server("test", server.url("/").toString(), false);
        AppSettings2.appsettings.edit().putString("currentServer", local.toJson()).commit();
        ApiClient.server = null;
        AuthStore.instance.saveTokens("old-access", "refresh-1");
        activity = Robolectric.buildActivity(Activity.class).get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Object unlock() {
        Maybe<?> call = new ApiClient(true, true).service.unlockHiddenStore(new UnlockHiddenStoreRequest("CODE", "u1"));
        return call.onErrorResumeNext(new RefreshTokenRetry(call, activity)).blockingGet();
    }

    @Test
    public void unauthorizedRefreshesTokensAndRetriesOnce() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"new-access\",\"refresh_token\":\"refresh-2\"}"));
        server.enqueue(new MockResponse().setBody("{\"status\":\"OK\"}"));

        unlock();

        assertEquals("Bearer old-access", server.takeRequest().getHeader("Authorization"));
        RecordedRequest refresh = server.takeRequest();
        assertTrue(refresh.getBody().readUtf8().contains("\"refresh_token\":\"refresh-1\""));
        assertEquals("Bearer new-access", server.takeRequest().getHeader("Authorization"));
        assertEquals("refresh-2", AuthStore.instance.getRefreshToken());
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void failedRefreshPassesTheOriginal401On() {
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setResponseCode(400));
        try {
            unlock();
            fail();
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
        assertEquals(2, server.getRequestCount());
        assertEquals("old-access", AuthStore.instance.getAccessToken());
    }
}

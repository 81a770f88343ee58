package com.app.tgtg.activities.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import app.data.api.ApiClient;
import app.data.order.AppSettings2;
import app.navigation.base.StartupRepository;
import com.app.tgtg.R;
import com.app.tgtg.activities.main.MainActivity;
import com.app.tgtg.model.remote.Server;
import com.app.tgtg.util.HomeScreenNavigationBuilder.Destination;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.server.StubServer;

/** The More tab's terms entry opens the server's terms page in the web view. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private final StubServer server = new StubServer();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void termsFromTheMoreTabShowTheServersTermsPage() throws Exception {
        String base = "http://127.0.0.1:" + server.start(0) + "/";
        AppSettings2.appsettings.edit().putString("currentServer", new Server("test", base, false).toJson()).commit();
        ApiClient.server = null;
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> new StartupRepository().fetchAppSettings(c));

        Intent home = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("DESTINATION", Destination.MORE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        main.findViewById(R.id.moreTerms).performClick();

        Intent opened = shadowOf(main).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        assertEquals("https://example.com/terms?webview=1", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(web.getString(R.string.more_terms), ((TextView) web.findViewById(R.id.tvToolbarTitle)).getText().toString());
    }
}

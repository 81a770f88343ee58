/*
 * Covers WebViewActivity in five ways: opening the More tab's terms row after app settings were
 * fetched from a local StubServer, the back key, the JavaScript bridge named Android, the page's
 * file chooser, and a start with no URL. Apart from the terms test, each screen is built straight
 * from an intent by page, with a fixed form URL and a DESTINATION extra. The tests drive the
 * WebView through Robolectric's ShadowWebView instead of loading real pages.
 */
package com.app.tgtg.activities.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;
import app.data.api.ApiClient;
import app.data.order.AppPreferences;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import stubs.server.StubServer;

/** The web view: the More tab's terms page, back through the page history, the form bridge and file upload. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private final StubServer server = new StubServer();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void termsFromTheMoreTabShowTheServersTermsPage() throws Exception {
        // Port 0 lets the server pick a free port, and the number it returns builds the base URL
        // that is saved below as the current server.
        String base = "http://127.0.0.1:" + server.start(0) + "/";
        AppPreferences.appsettings.edit().putString("currentServer", new Server("test", base, false).toJson()).commit();
        ApiClient.server = null;
        // runBlocking calls the suspending fetchAppSettings from Java, passing the continuation c,
        // and blocks until it returns, so MainActivity is built only after the fetch.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> new StartupRepository().fetchAppSettings(c));

        Intent home = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("DESTINATION", Destination.MORE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        main.findViewById(R.id.moreTerms).performClick();

        Intent opened = shadowOf(main).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        // The loaded URL must carry webview=1 in its query, and the toolbar must show the
        // more_terms string.
        assertEquals("https://example.com/terms?webview=1", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(web.getString(R.string.more_terms), ((TextView) web.findViewById(R.id.tvToolbarTitle)).getText().toString());
    }

    private static WebViewActivity page(String destination) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("URL", "https://example.com/form").putExtra("DESTINATION", destination);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Marked as not the task root, so the screen behaves as one opened from another screen
        // rather than one started alone.
        shadowOf(web).setIsTaskRoot(false);
        return web;
    }

    @Test
    public void backWalksThePageHistoryBeforeClosing() {
        WebViewActivity web = page(null);
        ShadowWebView view = shadowOf((WebView) web.findViewById(R.id.webView));
        // With page history, back must call goBack once and keep the screen open; without history,
        // the same key finishes the activity.
        view.setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, view.getGoBackInvocations());
        assertEquals(false, web.isFinishing());
        view.setCanGoBack(false);
        web.onBackPressed();
        assertEquals(true, web.isFinishing());
    }

    @Test
    public void submittedStoreSignupFormReturns1267() {
        WebViewActivity web = page("alrivel");
        // The test reaches the bridge object registered under the JavaScript name Android and
        // calls it as the page would.
        WebViewActivity.AndroidBridge bridge = (WebViewActivity.AndroidBridge) shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("Android");
        bridge.submitBtnClicked();
        // Idling runs the work the bridge left on the main looper before the result is read; with
        // destination alrivel the result code must be 1267.
        ShadowLooper.idleMainLooper();
        assertEquals(1267, shadowOf(web).getResultCode());
        assertEquals(true, web.isFinishing());
    }

    @Test
    public void fileFieldHandsTheChosenFileToThePage() {
        WebViewActivity web = page(null);
        WebView view = web.findViewById(R.id.webView);
        // A one-slot holder is needed because the lambda can capture only an effectively final
        // variable, yet it must hand back the array it receives.
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        // The params ask for an image in open mode, and createIntent supplies the GET_CONTENT
        // intent that the activity starts inside a chooser.
        view.getWebChromeClient().onShowFileChooser(view, callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        ShadowActivity.IntentForResult chooser = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri file = Uri.parse("content://files/receipt.jpg");
        // Answering the chooser with RESULT_OK and the file as data must deliver that Uri as the
        // first element of the callback's array.
        shadowOf(web).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0][0]);
    }

    @Test
    public void withoutAUrlTheErrorIsShownAndTheAppGoesHome() {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // Without a URL extra, the activity shows the generic error toast and starts MainActivity.
        assertEquals(web.getString(R.string.generic_err_undefined_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }
}

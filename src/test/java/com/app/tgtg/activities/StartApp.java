package com.app.tgtg.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.data.api.ApiClient;
import app.data.order.AppPreferences;
import app.data.order.AuthStore;
import app.navigation.base.BaseMarginActivity;
import com.app.tgtg.model.remote.Server;
import com.google.android.gms.common.GoogleApiAvailability;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.Job;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.StubServer;
import com.app.tgtg.model.remote.UserData;
import java.util.function.BooleanSupplier;
import static org.junit.Assert.assertTrue;

/**
 * The start command (README), not part of the test run: launches the launcher activity against the
 * replacement server, follows the screens it opens, prints the last one's visible text and saves it
 * as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Points the app at the server. */
    public static String useServer(StubServer server) {
        String url = "http://127.0.0.1:" + server.start(0) + "/";
        AppPreferences.appsettings.edit().putString("currentServer", new Server("Local", url, false).toJson()).commit();
        ApiClient.server = null;
        // Play services keeps the first context it reads its manifest version through for the whole JVM: read it now, while
        // this test's application is the live one, or a later test's SplashActivity sees another test's torn-down package.
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(RuntimeEnvironment.getApplication());
        return url;
    }

    /** Signs in as the seed user and keeps the user in AuthStore, as the app does after logging in. */
    public static void signInUser() throws IOException {
        AuthStore.instance.setUserData(ApiClient.json.decodeFromString(UserData.Companion.serializer(), signIn().toString()));
    }

    /** Runs the main looper until the condition holds (server calls answer on OkHttp's threads), then asserts it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** As waitFor, but each round also moves the main looper's clock on 50 ms (delayed work runs), for at most the given rounds. */
    public static void waitForClock(BooleanSupplier condition, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Logs in as the seed user through the server the app points at, saves the tokens and returns the user. */
    public static JSONObject signIn() throws IOException {
        Request login = new Request.Builder().url(ApiClient.currentServer().getUrl() + "api/auth/login").post(RequestBody.create(
                "{\"email\":\"alex@example.com\",\"password\":\"secret123\"}", MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(login).execute()) {
            JSONObject body = new JSONObject(response.body().string());
            AuthStore.instance.saveTokens(body.getString("access_token"), body.getString("refresh_token"));
            return body.getJSONObject("user");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Runs the main looper until the activity's coroutines are done. */
    public static void settle(BaseMarginActivity activity) throws InterruptedException {
        Job job = (Job) activity.getCoroutineContext().get(Job.Key);
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (Job child : SequencesKt.asIterable(job.getChildren())) busy |= child.isActive();
            if (!busy) return;
            Thread.sleep(20);
        }
    }

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        useServer(server);
        try {
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            settle((BaseMarginActivity) activity);
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(screen, next).setup().get();
                if (activity instanceof BaseMarginActivity) settle((BaseMarginActivity) activity);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getClass().getName());
            print(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/start.png");
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}

package com.app.tgtg.activities.orderview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.app.tgtg.activities.StartApp;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import stubs.server.StubServer;

/** The order tests' start: the app on a fresh server, signed in as the seed user (who has the seed orders s1-s6). */
final class OrderTesting {
    static StubServer start() throws Exception {
        StubServer server = new StubServer();
        StartApp.useServer(server);
        StartApp.signInUser();
        return server;
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}

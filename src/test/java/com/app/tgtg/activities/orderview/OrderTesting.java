package com.app.tgtg.activities.orderview;

import com.app.tgtg.activities.StartApp;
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

    /** Runs the main looper until the condition holds (server answers arrive on other threads), giving up after no less than 20 s. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        StartApp.waitForClock(condition, 1000);
    }
}

// Stand-in for Firebase Crashlytics: the real library needs its Gradle plugin's build id and a Firebase project,
// neither of which exists here. Only the members the app calls; recorded exceptions go to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private String userId = "";

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w("Crashlytics", "non-fatal for user '" + userId + "'", throwable);
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }
}

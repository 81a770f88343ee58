/*
 * Checks the hidden-store unlock flow against a local StubServer with a signed-in user. From an
 * empty SolbeNiaActivity list, the unlock button starts UnlockHiddenStoreActivity, where a code is
 * typed and submitted. The code staff42 must finish that screen and reopen the list flagged with
 * SHOW_UNLOCK_SUCCESS. The code NOPE must leave the screen's error text visible.
 */
package com.app.tgtg.activities.tabmorestuff.profile.solbenia;

import static com.app.tgtg.activities.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import com.app.tgtg.R;
import com.app.tgtg.activities.StartApp;
import com.app.tgtg.activities.tabmorestuff.profile.solbenia.unlock.UnlockHiddenStoreActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;

/** Hidden stores: unlock by code, list, remove; a bad code is refused. */
@RunWith(RobolectricTestRunner.class)
public class SolbeNiaActivityTest {
    private final StubServer server = new StubServer();

    @Before
    public void signIn() throws Exception {
        StartApp.useServer(server);
        StartApp.signInUser();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static UnlockHiddenStoreActivity unlock(SolbeNiaActivity list, String code) throws InterruptedException {
        // The helper waits until the list shows its empty state, so the unlock button is clicked
        // only after the list has loaded.
        waitFor(() -> list.findViewById(R.id.noItems).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.btnUnlockStore).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        UnlockHiddenStoreActivity activity = Robolectric.buildActivity(UnlockHiddenStoreActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.tvCode)).setText(code);
        activity.findViewById(R.id.btnContinue).performClick();
        // Returns right after the click, and each caller does its own waiting, for finishing or
        // for the error.
        return activity;
    }

    @Test
    public void codeUnlocksTheStore() throws Exception {
        SolbeNiaActivity list = Robolectric.buildActivity(SolbeNiaActivity.class).setup().get();
        UnlockHiddenStoreActivity unlock = unlock(list, "staff42");
        waitFor(unlock::isFinishing);
        // Started alone (task root), the unlock screen opens the list with its success message.
        Intent next = shadowOf(unlock).getNextStartedActivity();
        assertEquals(SolbeNiaActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("SHOW_UNLOCK_SUCCESS", false));
    }

    @Test
    public void unknownCodeIsRefused() throws Exception {
        SolbeNiaActivity list = Robolectric.buildActivity(SolbeNiaActivity.class).setup().get();
        UnlockHiddenStoreActivity unlock = unlock(list, "NOPE");
        // The wait for the error text is this test's only check.
        waitFor(() -> unlock.findViewById(R.id.tvError).getVisibility() == View.VISIBLE);
    }
}

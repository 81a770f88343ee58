/*
 * Checks ShareableMomentActivity against the saved-meals picture held in AuthStore's user
 * settings. With a picture, the share button sends a link to it and the close button finishes the
 * screen. Without one, the screen finishes as soon as it is created.
 */
package com.app.tgtg.activities.shareablemoment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import app.data.order.AuthStore;
import com.app.tgtg.R;
import com.app.tgtg.activities.StartApp;
import com.app.tgtg.model.remote.UserSettings;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;

/** The saved-meals moment: shared as a link, or closed at once without a picture. */
@RunWith(RobolectricTestRunner.class)
public class ShareableMomentActivityTest {
    private final StubServer server = new StubServer();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pictureIsSharedThenClosed() throws Exception {
        // useServer returns the server's base address, so the picture is a file served by that
        // server.
        String picture = StartApp.useServer(server) + "meals.png";
        AuthStore.instance.setUserSettings(new UserSettings(false, null, new UserSettings.MealsSaved(picture)));
        ShareableMomentActivity moment = Robolectric.buildActivity(ShareableMomentActivity.class).setup().get();
        moment.findViewById(R.id.btnShare).performClick();
        // The share goes through a chooser, so the text intent is the one wrapped in the chooser's
        // EXTRA_INTENT.
        Intent send = shadowOf(moment).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(picture));
        moment.findViewById(R.id.ibClose).performClick();
        assertEquals(View.GONE, moment.findViewById(R.id.shareableImageCard).getVisibility());
        assertTrue(moment.isFinishing());
    }

    @Test
    public void withoutAPictureTheScreenCloses() {
        AuthStore.instance.setUserSettings(new UserSettings());
        // Only create is run, because the screen already finishes in onCreate when there is no
        // picture.
        assertTrue(Robolectric.buildActivity(ShareableMomentActivity.class).create().get().isFinishing());
    }
}

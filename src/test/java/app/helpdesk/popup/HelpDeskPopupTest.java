/*
 * Drives HelpDeskPopup's two dismiss click listeners on Robolectric's paused main looper, moving
 * its clock by hand. The plain listener must close the popup at once and run the dismiss callback
 * 300 ms later. The delayed listener must run only the delayed callback. Each test builds its own
 * activity and popup.
 */
package app.helpdesk.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HelpDeskPopupTest {
    @Test
    public void dismissClickClosesAtOnceAndRunsCallbackLater() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HelpDeskPopup popup = new HelpDeskPopup(activity);
        View anchor = new TextView(activity);
        activity.setContentView(anchor);
        popup.setContentView(new TextView(activity));
        // The anchor was set as the activity's content just above, so it is attached to a window
        // when the popup is shown over it.
        popup.showAtLocation(anchor, 0, 0, 0);
        AtomicInteger runs = new AtomicInteger();
        popup.setDismissCallback(runs::incrementAndGet);

        new PopupDismissClickListener(popup).invoke(anchor);
        assertFalse(popup.isShowing());
        // 299 ms is one short of the delay, so the callback has not run yet. The next 1 ms reaches
        // 300 and runs it exactly once.
        ShadowLooper.idleMainLooper(299, TimeUnit.MILLISECONDS);
        assertEquals(0, runs.get());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(1, runs.get());
    }

    @Test
    public void delayedDismissWithoutCallbackDoesNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HelpDeskPopup popup = new HelpDeskPopup(activity);
        // The popup here was never shown and has no callback, so the test passes as long as
        // nothing throws and the popup stays closed.
        new PopupDelayedDismissClickListener(popup).invoke(new View(activity));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(popup.isShowing());
    }

    @Test
    public void delayedDismissRunsTheDelayedCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HelpDeskPopup popup = new HelpDeskPopup(activity);
        AtomicInteger plain = new AtomicInteger();
        AtomicInteger delayed = new AtomicInteger();
        popup.setDismissCallback(plain::incrementAndGet);
        popup.setDelayedDismissCallback(delayed::incrementAndGet);
        new PopupDelayedDismissClickListener(popup).invoke(new View(activity));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The plain callback stays at 0 because the delayed listener runs only the delayed
        // callback.
        assertEquals(0, plain.get());
        assertEquals(1, delayed.get());
    }
}

/*
 * Robolectric tests of IxneLorActivity, the how-it-works explainer, opened both from the Discover
 * card on MainActivity and with the onboarding flags. Each test installs a StubServer, signs in,
 * clears the held Discover data and saves a location. The card is found by walking the window's
 * view tree. Navigation is checked through the next started intent and isFinishing. The onboarding
 * test advances the main looper by hand and drives scroll events itself, because Robolectric draws
 * no frames.
 */
package com.app.tgtg.activities.ixnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.base.core.ui.discover.cards.HowItWorksCardView;
import app.data.order.AppPreferences;
import app.data.order.StoreRepository;
import app.discover.presenter.SessionHolder;
import com.app.tgtg.R;
import com.app.tgtg.activities.StartApp;
import com.app.tgtg.activities.locationpicker.LocationPickerActivity;
import com.app.tgtg.activities.main.MainActivity;
import com.app.tgtg.model.remote.item.LatLngInfo;
import com.app.tgtg.util.HomeScreenNavigationBuilder.Actions;
import com.app.tgtg.util.HomeScreenNavigationBuilder.Destination;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.server.StubServer;

/** The how-it-works explainer: from the Discover card, and as the onboarding step after opt-in. */
@RunWith(RobolectricTestRunner.class)
public class IxneLorActivityTest {
    private final StubServer server = new StubServer();

    @Before
    public void signIn() throws Exception {
        StartApp.useServer(server);
        StartApp.signInUser();
        SessionHolder.Companion.getINSTANCE().setDiscoverData(null);
        StoreRepository.getInstance(RuntimeEnvironment.getApplication()).saveLocation(new LatLngInfo(52.37, 4.9));
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The same helper as ItemViewActivityTest's, with 200 passed instead of 300.
        StartApp.waitForClock(condition, 200);
    }

    /**
     * Depth-first search. It returns the first HowItWorksCardView in the tree, or null when there
     * is none.
     */
    private static HowItWorksCardView find(View view) {
        if (view instanceof HowItWorksCardView) return (HowItWorksCardView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                HowItWorksCardView card = find(((ViewGroup) view).getChildAt(i));
                if (card != null) return card;
            }
        }
        return null;
    }

    private MainActivity discover() {
        // The DESTINATION extra makes MainActivity open straight on Discover.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("DESTINATION", Destination.DISCOVER);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void discoverCardOpensTheExplainerWhoseButtonReturnsToDiscover() throws Exception {
        MainActivity main = discover();
        waitFor(() -> find(main.getWindow().getDecorView()) != null);
        find(main.getWindow().getDecorView()).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(IxneLorActivity.class.getName(), opened.getComponent().getClassName());

        IxneLorActivity explainer = Robolectric.buildActivity(IxneLorActivity.class, opened).setup().get();
        assertEquals("How it works", ((TextView) explainer.findViewById(R.id.toolbarTitle)).getText().toString());
        // Opened from the card, with no onboarding flag, the explainer hides its skip button.
        assertEquals(View.GONE, explainer.findViewById(R.id.skipButton).getVisibility());
        explainer.findViewById(R.id.readMoreText).performClick();
        // "Read more" leads to the helpdesk topic chooser.
        assertEquals("com.app.tgtg.activities.helpdesk.ui.ChooseTopicActivity", shadowOf(explainer).getNextStartedActivity().getComponent().getClassName());
        explainer.findViewById(R.id.btnPositive).performClick();
        // The primary button sends the user back to Discover and also closes the explainer.
        assertEquals(Destination.DISCOVER, shadowOf(explainer).getNextStartedActivity().getSerializableExtra("DESTINATION"));
        assertTrue(explainer.isFinishing());
    }

    @Test
    public void dismissedCardLeavesTheCarouselForThisUser() throws Exception {
        MainActivity main = discover();
        waitFor(() -> find(main.getWindow().getDecorView()) != null);
        HowItWorksCardView card = find(main.getWindow().getDecorView());
        // The card's direct parent is taken to be the carousel RecyclerView.
        RecyclerView carousel = (RecyclerView) card.getParent();
        int cards = carousel.getAdapter().getItemCount();
        card.findViewById(R.id.cardDismiss).performClick();
        // The item count drops by one right after the click, with no wait.
        assertEquals(cards - 1, carousel.getAdapter().getItemCount());
        assertTrue(AppPreferences.usersettings.getBoolean("u1ixneLorCardDismissed", false));
        // Clearing the held data makes the second MainActivity load Discover again. The test waits
        // for the progress view to go, so it checks the card only after loading ends.
        SessionHolder.Companion.getINSTANCE().setDiscoverData(null);
        MainActivity again = discover();
        waitFor(() -> again.findViewById(R.id.discoverProgress).getVisibility() == View.GONE);
        // The stored dismissal keeps the card out of the carousel when Discover reloads.
        assertEquals(null, find(again.getWindow().getDecorView()));
    }

    @Test
    public void onboardingStepsFollowTheScrollAndSkipGoesToDiscover() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IxneLorActivity.class).putExtra("IS_FROM_OPT_IN", true);
        IxneLorActivity onboarding = Robolectric.buildActivity(IxneLorActivity.class, intent).setup().get();
        // The onboarding screen hides its back button.
        assertEquals(View.GONE, onboarding.findViewById(R.id.btnBack).getVisibility());
        ScrollView scroll = onboarding.findViewById(R.id.scrollView);
        // The first steps play by themselves; the rest wait until they are scrolled into view.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // At least one step has played by itself, and the last step (6) has not been reached
        // without scrolling.
        assertTrue(onboarding.getCurrentStep() >= 1 && onboarding.getCurrentStep() < 6);
        // The user scrolls on while no step is playing. Robolectric draws no frames, so the view
        // tree's scroll dispatch is done here.
        waitFor(() -> {
            // The view scrolls 60 px only while no step is playing. The listener is called every
            // round, so the steps that wait can check whether they are in view.
            if (!onboarding.isTransitioning()) scroll.scrollBy(0, 60);
            onboarding.getScrollListener().onScrollChanged();
            return onboarding.getCurrentStep() == 6;
        });
        // At the last step the primary button is fully opaque. The read-more link stays hidden
        // during onboarding.
        assertEquals(1f, onboarding.findViewById(R.id.btnPositive).getAlpha(), 0f);
        assertEquals(View.GONE, onboarding.findViewById(R.id.readMoreText).getVisibility());

        onboarding.findViewById(R.id.skipButton).performClick();
        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Skip opens MainActivity with FORCE_SHOW_DISCOVER and closes the explainer.
        assertEquals(Actions.FORCE_SHOW_DISCOVER, next.getSerializableExtra("ACTION"));
        assertTrue(onboarding.isFinishing());
    }

    @Test
    public void explainerOverAnotherScreenJustCloses() {
        // Built with no extras, so no onboarding flag is set.
        IxneLorActivity explainer = Robolectric.buildActivity(IxneLorActivity.class).setup().get();
        // Not being the task root, the explainer's back button only finishes and starts nothing.
        shadowOf(explainer).setIsTaskRoot(false);
        explainer.findViewById(R.id.btnBack).performClick();
        assertEquals(null, shadowOf(explainer).getNextStartedActivity());
        assertTrue(explainer.isFinishing());
    }

    private static Intent primaryButtonLeadsTo(String flag) {
        // Opens the explainer with a single boolean flag. It returns whatever the primary button
        // starts, or null if it starts nothing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IxneLorActivity.class).putExtra(flag, true);
        IxneLorActivity onboarding = Robolectric.buildActivity(IxneLorActivity.class, intent).setup().get();
        onboarding.findViewById(R.id.btnPositive).performClick();
        return shadowOf(onboarding).getNextStartedActivity();
    }

    @Test
    public void afterOptInAUserWithoutALocationPicksOne() {
        // The stored "location" preference is removed before the explainer opens.
        AppPreferences.appsettings.edit().remove("location").commit();
        Intent next = primaryButtonLeadsTo("IS_FROM_OPT_IN");
        assertEquals(LocationPickerActivity.class.getName(), next.getComponent().getClassName());
        // The picker is told it is part of onboarding through the IS_ONBOARDING extra.
        assertTrue(next.getBooleanExtra("IS_ONBOARDING", false));
    }
}

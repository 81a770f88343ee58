/*
 * Follows the Discover trivia card through three screens. MainActivity, opened on the Discover
 * tab, shows a TriviaCardView, and clicking it starts TriviaActivity. Answering there reveals the
 * answer and a positive button, which starts ShareableTriviaActivity, and its story share must
 * send the trivia description as text. Each step builds the next activity from the intent the
 * previous one started, and waitFor polls on the Robolectric clock until each screen has filled
 * in.
 */
package com.app.tgtg.activities.trivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import app.base.core.ui.discover.cards.TriviaCardView;
import app.data.order.StoreRepository;
import app.discover.presenter.SessionHolder;
import com.app.tgtg.R;
import com.app.tgtg.activities.StartApp;
import com.app.tgtg.activities.main.MainActivity;
import com.app.tgtg.model.remote.item.LatLngInfo;
import com.app.tgtg.util.HomeScreenNavigationBuilder.Destination;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.server.StubServer;

/** The Discover trivia card: answer the question, then share the answer. */
@RunWith(RobolectricTestRunner.class)
public class TriviaActivityTest {
    private final StubServer server = new StubServer();

    @After
    public void stop() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        StartApp.waitForClock(condition, 200);
    }

    /**
     * Depth-first search of the view tree that returns the first TriviaCardView in child order, or
     * null. A view that is not a ViewGroup fails the loop test at once, so leaves end the
     * recursion.
     */
    private static TriviaCardView find(View view) {
        if (view instanceof TriviaCardView) return (TriviaCardView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TriviaCardView card = find(((ViewGroup) view).getChildAt(i));
            if (card != null) return card;
        }
        return null;
    }

    @Test
    public void cardOpensTheQuestionWhoseAnswerIsShared() throws Exception {
        StartApp.useServer(server);
        StartApp.signInUser();
        SessionHolder.Companion.getINSTANCE().setDiscoverData(null);
        StoreRepository.getInstance(RuntimeEnvironment.getApplication()).saveLocation(new LatLngInfo(52.37, 4.9));
        Intent home = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("DESTINATION", Destination.DISCOVER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // The card is looked up again for the click rather than kept, since the wait only checks
        // that one exists.
        waitFor(() -> find(main.getWindow().getDecorView()) != null);
        find(main.getWindow().getDecorView()).performClick();

        TriviaActivity trivia = Robolectric.buildActivity(TriviaActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        trivia.findViewById(R.id.answerBtn).performClick();
        waitFor(() -> trivia.findViewById(R.id.btnPositive).getVisibility() == View.VISIBLE);
        // Answering hides the question block as INVISIBLE, not GONE, and shows the description.
        assertEquals(View.INVISIBLE, trivia.findViewById(R.id.questionBlock).getVisibility());
        assertEquals(View.VISIBLE, trivia.findViewById(R.id.description).getVisibility());
        trivia.findViewById(R.id.btnPositive).performClick();

        ShareableTriviaActivity share = Robolectric.buildActivity(ShareableTriviaActivity.class, shadowOf(trivia).getNextStartedActivity()).setup().get();
        share.findViewById(R.id.btnShareStory).performClick();
        waitFor(() -> share.getViewModel().getShareIntent().getValue() != null);
        // The started activity is a chooser, and the ACTION_SEND intent it wraps is read from
        // EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(share.getString(R.string.trivia_description), send.getStringExtra(Intent.EXTRA_TEXT));
        // Once the share intent exists, sharing must no longer be marked as in progress.
        assertEquals(false, share.getViewModel().sharingInProgress.getValue());
    }
}

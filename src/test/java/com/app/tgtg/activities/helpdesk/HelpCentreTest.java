/*
 * Walks the help centre screens with Robolectric, each built from the intent the screen before it
 * started. The path goes from ChooseTopicActivity to ChooseQuestionActivity for the tapped topic,
 * then to AnswerActivity for the tapped question. The tests check the question text, the contact
 * reason the answer's action button sends, that an order passed in at the start reaches the
 * contact form, and that answers without an action hide both buttons. No server is used.
 */
package com.app.tgtg.activities.helpdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.app.tgtg.R;
import com.app.tgtg.activities.helpdesk.ui.AnswerActivity;
import com.app.tgtg.activities.helpdesk.ui.ChooseQuestionActivity;
import com.app.tgtg.activities.helpdesk.ui.ChooseTopicActivity;
import com.app.tgtg.activities.tabmorestuff.contactus.ContactUsActivity;
import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactReason;
import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactUsEntryData;
import com.app.tgtg.model.remote.Order;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The help centre: topic, question, answer and the answer's contact button. */
@RunWith(RobolectricTestRunner.class)
public class HelpCentreTest {

    /**
     * Takes the intent the given screen last started, asserts that it targets the expected class,
     * and builds that activity from it. getNextStartedActivity removes the intent, so a later call
     * sees the one after it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the topic's question at the position and returns its answer screen. */
    private static AnswerActivity answer(Intent topics, int topic, int question) {
        ChooseTopicActivity start = Robolectric.buildActivity(ChooseTopicActivity.class, topics).setup().get();
        start.findViewById(topic).performClick();
        ChooseQuestionActivity questions = next(start, ChooseQuestionActivity.class);
        RecyclerView list = questions.findViewById(R.id.rvQuestions);
        // The RecyclerView has no child views until it is measured and laid out. The 1000 by 4000
        // size leaves room for the rows the tests click, up to position 5, so getChildAt can
        // address them by position.
        list.measure(1000, 4000);
        list.layout(0, 0, 1000, 4000);
        list.getChildAt(question).performClick();
        return next(questions, AnswerActivity.class);
    }

    @Test
    public void questionOfATopicShowsItsAnswerAndContactsUs() {
        // The first question under the my-order topic. Its action button opens the contact form
        // for a bad order experience and, since no order was given, carries no order.
        AnswerActivity answer = answer(new Intent(RuntimeEnvironment.getApplication(), ChooseTopicActivity.class), R.id.myOrderLayout, 0);
        assertEquals("The store was closed when I came", ((TextView) answer.findViewById(R.id.tvQuestion)).getText().toString());
        answer.findViewById(R.id.btnAnswerAction).performClick();
        ContactUsEntryData entry = shadowOf(answer).getNextStartedActivity().getParcelableExtra("entryData");
        assertEquals(ContactReason.BAD_ORDER_EXPERIENCE, entry.getReason());
        assertNull(entry.getOrder());
    }

    @Test
    public void helpForAnOrderHidesJoiningAndTakesTheOrderToTheContactForm() {
        Order order = new Order();
        order.setOrderId("s4");
        Intent topics = new Intent(RuntimeEnvironment.getApplication(), ChooseTopicActivity.class).putExtra("ORDER", order);
        // With an order passed in, the topic screen hides the join layout (INVISIBLE).
        assertEquals(View.INVISIBLE, Robolectric.buildActivity(ChooseTopicActivity.class, topics).setup().get().findViewById(R.id.layoutJoin).getVisibility());
        // The sixth question of the same topic has a contact button, and the button passes the
        // order on in the entry data.
        AnswerActivity answer = answer(topics, R.id.myOrderLayout, 5);
        answer.findViewById(R.id.btnAnswerContact).performClick();
        Intent contact = shadowOf(answer).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals("s4", ((ContactUsEntryData) contact.getParcelableExtra("entryData")).getOrder().getOrderId());
    }

    @Test
    public void answersWithoutAnActionShowNoActionButton() {
        // The first question under the something-else topic has neither an action button nor a
        // contact button.
        AnswerActivity answer = answer(new Intent(RuntimeEnvironment.getApplication(), ChooseTopicActivity.class), R.id.somethingElseLayout, 0);
        assertEquals(View.GONE, answer.findViewById(R.id.btnAnswerAction).getVisibility());
        assertEquals(View.GONE, answer.findViewById(R.id.btnAnswerContact).getVisibility());
    }
}

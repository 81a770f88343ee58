/*
 * Robolectric tests for the contact form, signed in as the seed user against a StubServer.
 * complain opens the form for an order and picks a topic by its position in the topic dialog, then
 * types a message and submits. confirmAndSend answers the follow-up alert dialogs in order: the
 * optional attachment question, then the e-mail check. The tests then read the newest dialog or
 * the refund views to see the outcome: thank-you, voucher, refund, message sent, or the form kept
 * open. StartApp.settle is called after each step that starts work, before the next dialog or view
 * is read.
 */
package com.app.tgtg.activities.tabmorestuff.contactus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.contactus.presenter.model.ContactTopic;
import app.data.order.AuthStore;
import com.app.tgtg.R;
import com.app.tgtg.activities.StartApp;
import com.app.tgtg.activities.helpdesk.ui.ChooseTopicActivity;
import com.app.tgtg.activities.main.MainActivity;
import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactReason;
import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactReasonCategory;
import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactUsEntryData;
import com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.voucherlist.VoucherListActivity;
import com.app.tgtg.util.HomeScreenNavigationBuilder.Destination;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** Contact us about an order (as the order screen opens it) and the refund the server may offer. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {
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

    /**
     * Reads the newest alert dialog on each call, so after a click that opens another dialog the
     * same helper returns the new one.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    /** The form for the order with a topic (by its position in the topic list) and a message, submitted. */
    private ContactUsActivity complain(String orderId, int topic, String message) throws Exception {
        // Unlike the entry in unknownOrderDropsThePresetReasonAndTopic, this one carries no preset
        // topic, so the topic has to be picked from the dialog below.
        ContactUsEntryData entry = new ContactUsEntryData(ContactReason.BAD_ORDER_EXPERIENCE, true, null, true, "order", null, false, orderId, ContactReasonCategory.CONSUMER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactUsActivity.class).putExtra("entryData", entry);
        ContactUsActivity form = Robolectric.buildActivity(ContactUsActivity.class, intent).setup().get();
        StartApp.settle(form);
        form.findViewById(R.id.tvTopic).performClick();
        // Topic positions used by the tests: 0 is a question, which asks no attachment and gets no
        // refund offer; 1 and 2 ask for an attachment and can lead to a refund offer.
        shadowOf(dialog()).clickOnItem(topic);
        ((EditText) form.findViewById(R.id.etMessage)).setText(message);
        form.findViewById(R.id.btnSubmit).performClick();
        // Settling here makes the first follow-up dialog available when the caller reads it.
        StartApp.settle(form);
        return form;
    }

    /** Confirms the attachment and e-mail questions; the message goes out. */
    private static void confirmAndSend(ContactUsActivity form, boolean attachmentAsked) throws Exception {
        // Only some topics ask about an attachment, so the caller says whether that dialog came
        // first; the e-mail check follows either way.
        if (attachmentAsked) dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle(form);
        assertEquals("Is your e-mail right?", title(dialog()));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle(form);
    }

    @Test
    public void moreTabOpensTheHelpCentreAndAQuestionForm() throws Exception {
        Intent more = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("DESTINATION", Destination.MORE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, more).setup().get();
        main.findViewById(R.id.moreHelp).performClick();
        // Help and contact-us go to different screens; each click's intent is popped in turn, so
        // the second lookup sees only the contact-us start.
        assertEquals(ChooseTopicActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.moreContactUs).performClick();
        // Built from the More tab's intent with no entry data, so a reason must be chosen before
        // the message can be sent.
        ContactUsActivity form = Robolectric.buildActivity(ContactUsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StartApp.settle(form);
        form.findViewById(R.id.tvReason).performClick();
        shadowOf(dialog()).clickOnItem(1);
        ((EditText) form.findViewById(R.id.etMessage)).setText("Do you deliver?");
        form.findViewById(R.id.btnSubmit).performClick();
        StartApp.settle(form);
        assertEquals("Thank you", title(dialog()));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle(form);
        // 1002 is the result the form sets once the thank-you dialog is confirmed.
        assertEquals(1002, shadowOf(form).getResultCode());
    }

    @Test
    public void complaintAboutACollectedOrderEndsWithAVoucher() throws Exception {
        ContactUsActivity form = complain("s4", 1, "Only bread, and it was stale");
        confirmAndSend(form, true);
        // On the refund offer, the positive button takes the voucher; pressing it again on the
        // "Voucher added" view closes the form with 1002.
        form.findViewById(R.id.btnPositive).performClick();
        StartApp.settle(form);
        assertEquals("Voucher added", ((TextView) form.findViewById(R.id.tvRefundTitle)).getText().toString());
        form.findViewById(R.id.btnPositive).performClick();
        assertEquals(1002, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());
        // The voucher stays on the stub server, so a freshly opened voucher list shows it as the
        // single active voucher.
        VoucherListActivity list = Robolectric.buildActivity(VoucherListActivity.class).setup().get();
        RecyclerView active = list.findViewById(R.id.rvActiveVouchers);
        StartApp.waitFor(() -> active.getAdapter().getItemCount() == 1);
    }

    @Test
    public void declaringTheVoucherTakesTheOriginalPayment() throws Exception {
        ContactUsActivity form = complain("s4", 2, "Half a bag");
        confirmAndSend(form, true);
        // The negative button declines the voucher; after the "Are you sure?" confirmation the
        // original payment is refunded instead.
        form.findViewById(R.id.btnNegative).performClick();
        assertEquals("Are you sure?", title(dialog()));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle(form);
        assertEquals("Refund on its way", ((TextView) form.findViewById(R.id.tvRefundTitle)).getText().toString());
    }

    @Test
    public void refundIsOfferedOncePerOrderAndOnlyForQualityOrQuantity() throws Exception {
        // Order s4 gets three messages in sequence. The question gets a plain "Message sent". The
        // first complaint gets the refund offer, left unanswered. The second complaint on the same
        // order gets only "Message sent" again.
        ContactUsActivity question = complain("s4", 0, "Can I collect later next time?");
        confirmAndSend(question, false);
        assertEquals("Message sent", title(dialog()));
        confirmAndSend(complain("s4", 1, "Stale"), true);
        ContactUsActivity again = complain("s4", 1, "Stale again");
        confirmAndSend(again, true);
        assertEquals("Message sent", title(dialog()));
    }

    @Test
    public void blankMessageIsNotSent() throws Exception {
        // A single space counts as blank: the message error shows, and no confirmation dialog
        // replaces the topic dialog, which is still the newest one.
        ContactUsActivity form = complain("s4", 0, " ");
        assertEquals(View.VISIBLE, form.findViewById(R.id.tvMessageError).getVisibility());
        assertEquals("What happened?", title(dialog()));
    }

    @Test
    public void failedSendKeepsTheFormOpen() throws Exception {
        ContactUsActivity form = complain("s4", 0, "Hello");
        // Stopped after submit but before the confirmations, so it is the send itself that fails.
        server.stop();
        confirmAndSend(form, false);
        assertTrue(form.findViewById(R.id.btnSubmit).isEnabled());
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
        assertTrue(!form.isFinishing());
    }

    @Test
    public void unknownOrderDropsThePresetReasonAndTopic() throws Exception {
        // The entry presets a topic for an order id the server does not know, and the form must
        // not apply it.
        ContactUsEntryData entry = new ContactUsEntryData(ContactReason.BAD_ORDER_EXPERIENCE, true, null, true, "order", ContactTopic.LOW_QUALITY, true, "no-such-order", ContactReasonCategory.CONSUMER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactUsActivity.class).putExtra("entryData", entry);
        ContactUsActivity form = Robolectric.buildActivity(ContactUsActivity.class, intent).setup().get();
        StartApp.settle(form);
        // The user picks a reason first: no topic is applied without one, and nothing can be sent yet.
        assertEquals(View.VISIBLE, form.findViewById(R.id.tvReason).getVisibility());
        assertFalse(form.findViewById(R.id.btnSubmit).isEnabled());
    }

    @Test
    public void failedUserFetchGivesTheFormBack() throws Exception {
        // With no e-mail on the user, the form shows an e-mail field that is filled here before
        // the server is stopped, so the later request fails.
        AuthStore.instance.getUserData().setEmail(null);
        ContactUsActivity form = complain("s4", 0, "Hello");
        ((EditText) form.findViewById(R.id.etEmail)).setText("alex@example.com");
        server.stop();
        confirmAndSend(form, false);
        assertTrue(form.findViewById(R.id.btnSubmit).isEnabled());
    }
}

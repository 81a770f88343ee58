/*
 * Drives the store sign-up activity through Robolectric against a StubServer that each test
 * installs before signing in and stops afterwards. Helpers find the step fragment on screen inside
 * the sign-up nav host, fill in and submit the e-mail step, and chain the e-mail, phone and
 * country steps. The tests check several things: the exact request body the server receives and
 * the form that opens after it, the validation errors and disabled Next buttons, an address
 * refused by the server, back navigation, and the contact-form route for a country that stores
 * cannot join.
 */
package com.app.tgtg.activities.alrivel;

import static com.app.tgtg.activities.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import app.data.api.ApiClient;
import app.data.order.AuthStore;
import com.app.tgtg.R;
import com.app.tgtg.activities.StartApp;
import com.app.tgtg.activities.main.MainActivity;
import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactReason;
import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactUsEntryData;
import com.app.tgtg.util.HomeScreenNavigationBuilder.Actions;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** Store sign-up: e-mail, phone and country steps against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AlriVelActivityTest {
    /**
     * JUnit 4 builds a new test instance for each test method, so every test gets its own server.
     */
    private final StubServer server = new StubServer();

    /**
     * Runs before each test: it points the app at this instance's server first and then signs a
     * user in, so every test starts signed in against its own server.
     */
    @Before
    public void signIn() throws Exception {
        StartApp.useServer(server);
        StartApp.signInUser();
    }

    /**
     * JUnit runs this after each test, whether the test passed or failed, so no server is left
     * running.
     */
    @After
    public void stop() {
        server.stop();
    }

    /**
     * Takes the first child fragment of the fragment found at storeSignupNavHost as the step on
     * screen. A missing host gives a NullPointerException, and an empty child list gives an
     * IndexOutOfBoundsException.
     */
    private static Fragment step(AlriVelActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.storeSignupNavHost).getChildFragmentManager().getFragments().get(0);
    }

    /**
     * setText fires any TextWatcher on the field as typing would; the tests rely on this when Next
     * turns itself back on without a click. The cast fails if the id is not an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Puts the same value in both address fields, so the repeat check passes and only the address
     * itself decides whether the step moves on.
     */
    private static void emailStep(AlriVelActivity a, String email) throws InterruptedException {
        type(a, R.id.emailEditField, email);
        type(a, R.id.repeatEmailEditField, email);
        a.findViewById(R.id.btnEmailNext).performClick();
    }

    /** Through the phone step to the country step with its countries loaded, then picks the country at index. */
    private static void toCountry(AlriVelActivity a, int index) throws InterruptedException {
        // The phone step appears only after the e-mail step is accepted, so the helper waits for
        // it before typing.
        emailStep(a, "shop@example.com");
        waitFor(() -> step(a) instanceof AlriVelPhoneFragment);
        type(a, R.id.countryCodeEditField, "44");
        type(a, R.id.phoneEditField, "7700900123");
        a.findViewById(R.id.btnNext).performClick();
        // Waits for both the country step and its popup window, because the row click below reads
        // that popup and it is null until the countries are there.
        waitFor(() -> step(a) instanceof AlriVelCountryFragment && ((AlriVelCountryFragment) step(a)).getPopupWindow() != null);
        // Tapping the country field shows the popup. The item click then picks the row at index,
        // passing index as both the position and the id, with no row view.
        a.findViewById(R.id.countryTextView).performClick();
        ((ListView) ((AlriVelCountryFragment) step(a)).getPopupWindow().getContentView()).performItemClick(null, index, index);
        a.findViewById(R.id.btnCountryNext).performClick();
    }

    @Test
    public void signUpFromHomeSendsTheStoreToTheServerAndOpensTheForm() throws Exception {
        // Starting MainActivity with the CREATE_STORE action makes it start the sign-up activity.
        // The test builds that activity from the intent MainActivity started, so the path from
        // home is covered.
        Intent home = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("ACTION", Actions.CREATE_STORE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        AlriVelActivity a = Robolectric.buildActivity(AlriVelActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        toCountry(a, 1); // United Kingdom
        // The next activity is started only after the server answers, so the test waits for it
        // before reading what the server recorded.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The body is compared as a string, so field order counts. It joins the signed-in user's
        // id with the entered e-mail, country code, phone number and the chosen country's ISO
        // code.
        assertEquals("{\"user_id\":\"u1\",\"email\":\"shop@example.com\",\"phone_country_code\":\"44\",\"phone_number\":\"7700900123\",\"country_iso\":\"GB\"}",
                server.storeSignups().get(0));
        // peek left the intent in place; getNextStartedActivity now takes it.
        Intent form = shadowOf(a).getNextStartedActivity();
        assertEquals("alrivel", form.getStringExtra("DESTINATION"));
        // Sends back a result for the form under request code 1267 with no data, and the activity
        // must finish on it.
        shadowOf(a).receiveResult(form, 1267, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void emailFieldsFlagABadOrRepeatedlyDifferentAddressAndAnAddressInUse() throws Exception {
        // Built with no intent, the activity opens straight on the e-mail step.
        AlriVelActivity a = Robolectric.buildActivity(AlriVelActivity.class).setup().get();
        View next = a.findViewById(R.id.btnEmailNext);
        // A partial address: clicking Next shows the error and turns the button off.
        type(a, R.id.emailEditField, "shop@");
        next.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvEmailError).getVisibility());
        assertFalse(next.isEnabled());
        // Correcting the address alone hides the error (INVISIBLE, not GONE) and turns Next back
        // on, with no click needed.
        type(a, R.id.emailEditField, "shop@example.com");
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tvEmailError).getVisibility());
        assertTrue(next.isEnabled());
        // The repeat field now differs from the first field, and the click reports this on the
        // repeat field's own error.
        type(a, R.id.repeatEmailEditField, "shop@example.org");
        next.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvRepeatEmailError).getVisibility());
        assertFalse(next.isEnabled());

        // Another account's address: the server refuses it.
        Request signUp = new Request.Builder().url(ApiClient.currentServer().getUrl() + "api/auth/signup").post(RequestBody.create(
                "{\"email\":\"sam@example.com\",\"password\":\"secret123\",\"country_id\":\"NL\"}", MediaType.get("application/json"))).build();
        // Signing up a second account straight through the auth endpoint and saving its tokens
        // makes the activity act as that account. The address entered next is then checked as that
        // account's.
        try (Response response = new OkHttpClient().newCall(signUp).execute()) {
            JSONObject body = new JSONObject(response.body().string());
            AuthStore.instance.saveTokens(body.getString("access_token"), body.getString("refresh_token"));
        }
        emailStep(a, "alex@example.com");
        // The refusal shows only as a toast with the in-use message, and the flow stays on the
        // e-mail step.
        waitFor(() -> a.getString(R.string.generic_error_email_already_in_use).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(step(a) instanceof AlriVelEmailFragment);
    }

    @Test
    public void phoneAndCountryStepsFlagEmptyFieldsAndAClosedCountryLeadsToSuggestingTheStore() throws Exception {
        AlriVelActivity a = Robolectric.buildActivity(AlriVelActivity.class).setup().get();
        emailStep(a, "alex@example.com");
        waitFor(() -> step(a) instanceof AlriVelPhoneFragment);
        View next = a.findViewById(R.id.btnNext);
        // An empty country code blocks the step with its own error and a disabled Next. Typing any
        // code turns Next back on.
        type(a, R.id.countryCodeEditField, "");
        next.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvCCError).getVisibility());
        assertFalse(next.isEnabled());
        type(a, R.id.countryCodeEditField, "31");
        assertTrue(next.isEnabled());
        // An empty phone number shows a separate error.
        type(a, R.id.phoneEditField, "");
        next.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvPNoError).getVisibility());

        a.findViewById(R.id.ivToolbarBack).performClick(); // back to the e-mail step
        // Idling the main looper lets the back navigation finish before the step is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(step(a) instanceof AlriVelEmailFragment);

        toCountry(a, 2); // United States: stores can't join there yet
        // For this country, the activity opens the contact form with the store-suggestion reason
        // instead of the sign-up form. The class is compared by its name string.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent suggest = shadowOf(a).getNextStartedActivity();
        assertEquals("com.app.tgtg.activities.tabmorestuff.contactus.ContactUsActivity", suggest.getComponent().getClassName());
        assertEquals(ContactReason.STORE_SUGGESTION, ((ContactUsEntryData) suggest.getParcelableExtra("entryData")).getReason());
    }
}

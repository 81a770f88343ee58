/*
 * Robolectric tests of the e-mail sign-in screen, each run against a fresh StubServer. choose
 * clicks a button on LandingChooserActivity and builds EmailAccessActivity from the intent that
 * click started, so the screen comes up in that button's mode. Server calls finish off the main
 * thread, so next and the other waits use StartApp.waitFor to idle the main looper until the
 * expected screen, view or toast appears. The tests follow sign-up on through onboarding, the
 * opt-in and the location picker, and check how each refusal is shown, whether it is made on the
 * screen or by the server.
 */
package com.app.tgtg.activities.access;

import static com.app.tgtg.activities.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import app.data.order.AppPreferences;
import app.data.order.AuthStore;
import com.app.tgtg.R;
import com.app.tgtg.activities.StartApp;
import com.app.tgtg.activities.ixnelor.IxneLorActivity;
import com.app.tgtg.activities.locationpicker.LocationPickerActivity;
import com.app.tgtg.activities.main.MainActivity;
import com.app.tgtg.activities.optin.genericOptIn.OptInActivity;
import com.app.tgtg.activities.webview.WebViewActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** Sign-in from the chooser against the replacement server: log in, sign up with the opt-in, password reset, and what each refusal shows. */
@RunWith(RobolectricTestRunner.class)
public class EmailAccessActivityTest {
    private final StubServer server = new StubServer();

    @Before
    public void start() {
        StartApp.useServer(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The chooser's button opens the e-mail screen in its mode. */
    private static EmailAccessActivity choose(int button) {
        LandingChooserActivity chooser = Robolectric.buildActivity(LandingChooserActivity.class).setup().get();
        chooser.findViewById(button).performClick();
        // Building from the started intent carries the chooser's extras into the new screen.
        return Robolectric.buildActivity(EmailAccessActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
    }

    private static void submit(EmailAccessActivity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.emailInput)).setText(email);
        ((EditText) screen.findViewById(R.id.passwordInput)).setText(password);
        // The same button submits both log-in and sign-up.
        screen.findViewById(R.id.btnSignup).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity activity) throws InterruptedException {
        // peekNextStartedActivity looks without removing, so the intent is still there for
        // getNextStartedActivity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static EmailAccessActivity signUpScreen() throws InterruptedException {
        EmailAccessActivity screen = choose(R.id.landingSignUp);
        // The sign-up tests wait until the country field reads United States before acting on the
        // screen.
        waitFor(() -> text(screen, R.id.etCountryText).equals("United States"));
        return screen;
    }

    /**
     * The first child of the terms row is clicked to accept the terms; the termsLink test reads
     * the second child, which holds the linked text.
     */
    private static void tickTerms(EmailAccessActivity screen) {
        ((ViewGroup) screen.findViewById(R.id.termsView)).getChildAt(0).performClick();
    }

    @Test
    public void logInFromTheChooserLandsHome() throws Exception {
        EmailAccessActivity screen = choose(R.id.landingLogIn);
        assertEquals(screen.getString(R.string.log_in_title), text(screen, R.id.toolbarTitle));
        submit(screen, "alex@example.com", "secret123");
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertTrue(AuthStore.instance.getAuthToken().isValid());
        assertEquals("u1", AuthStore.instance.getUserData().getUserId());
    }

    @Test
    public void signUpInAChosenCountryNeedsTheTermsThenShowsHowItWorksAndAsksTheNewsletter() throws Exception {
        EmailAccessActivity screen = signUpScreen();
        screen.findViewById(R.id.etCountryText).performClick();
        ((ListView) screen.getCountryPopup().getContentView()).performItemClick(null, 0, 0);
        assertEquals("Netherlands", text(screen, R.id.etCountryText));
        // Sign-up stays disabled until the terms are ticked.
        assertFalse(screen.findViewById(R.id.btnSignup).isEnabled());
        tickTerms(screen);
        submit(screen, "sam@example.com", "secret");
        Intent howItWorks = next(screen);
        assertEquals(IxneLorActivity.class.getName(), howItWorks.getComponent().getClassName());
        // The new user is stored with the ISO code of the chosen country, NL.
        assertEquals("NL", AuthStore.instance.getUserData().getCountryIso());
        IxneLorActivity onboarding = Robolectric.buildActivity(IxneLorActivity.class, howItWorks).setup().get();
        onboarding.findViewById(R.id.btnPositive).performClick();
        Intent optIn = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(OptInActivity.class.getName(), optIn.getComponent().getClassName());
        // Going past the onboarding stores a flag for this user, keyed by the user id followed by
        // _reOptInEmailPopupSeen.
        assertTrue(AppPreferences.usersettings.getBoolean(AuthStore.instance.currentUser().getUserId() + "_reOptInEmailPopupSeen", false));

        OptInActivity page = Robolectric.buildActivity(OptInActivity.class, optIn).setup().get();
        page.findViewById(R.id.optInYes).performClick();
        // settle waits for the opt-in save to finish before the stored user is read.
        StartApp.settle(page);
        assertTrue(AuthStore.instance.getUserData().getWantsNewsletter());
        Intent location = shadowOf(page).getNextStartedActivity();
        assertEquals(LocationPickerActivity.class.getName(), location.getComponent().getClassName());
        // The location picker is opened in onboarding mode.
        assertTrue(location.getBooleanExtra("IS_ONBOARDING", false));
    }

    @Test
    public void termsLinkOpensTheCountrysTermsInTheWebView() throws Exception {
        EmailAccessActivity screen = signUpScreen();
        TextView terms = (TextView) ((ViewGroup) screen.findViewById(R.id.termsView)).getChildAt(1);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The terms address belongs to the screen's current country, here the US.
        assertEquals("https://example.com/us/terms", web.getStringExtra("URL"));
    }

    @Test
    public void forgottenPasswordSendsTheResetMail() throws Exception {
        EmailAccessActivity screen = choose(R.id.landingLogIn);
        ((EditText) screen.findViewById(R.id.emailInput)).setText("alex@example.com");
        screen.findViewById(R.id.btnForgotPw).performClick();
        // The info view turns visible once the reset request has come back, and the button then
        // offers to resend.
        waitFor(() -> screen.findViewById(R.id.info).getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.log_in_forgot_password_resend), text(screen, R.id.btnForgotPw));
    }

    @Test
    public void badEmailOrShortPasswordIsRefusedOnTheScreen() {
        EmailAccessActivity screen = choose(R.id.landingLogIn);
        // An address with nothing after the @ is refused with a field error.
        submit(screen, "alex@", "secret123");
        assertTrue(screen.findViewById(R.id.emailError).isShown());
        submit(screen, "alex@example.com", "abc");
        assertEquals(screen.getString(R.string.log_in_invalid_password_error), text(screen, R.id.passwordError));
        // Neither local refusal leaves the loading view showing.
        assertFalse(screen.findViewById(R.id.loading).isShown());
    }

    @Test
    public void serverRefusalsShowTheirMessages() throws Exception {
        // Wrong password: a field error.
        EmailAccessActivity login = choose(R.id.landingLogIn);
        // The steps run in order, and each one reuses a screen that an earlier step set up.
        submit(login, "alex@example.com", "wrong-one");
        waitFor(() -> login.findViewById(R.id.passwordError).isShown());
        assertEquals(login.getString(R.string.login_password_error), text(login, R.id.passwordError));

        // Reset for an e-mail without account: an error, and the screen closes.
        ((EditText) login.findViewById(R.id.emailInput)).setText("nobody@example.com");
        login.findViewById(R.id.btnForgotPw).performClick();
        // After a failed reset the screen finishes itself, and the error shows as a toast.
        waitFor(login::isFinishing);
        assertEquals(login.getString(R.string.core_ui_generic_error), ShadowToast.getTextOfLatestToast());

        // Sign-up with an e-mail in use: a dialog whose second button switches to log in.
        EmailAccessActivity signUp = signUpScreen();
        tickTerms(signUp);
        submit(signUp, "alex@example.com", "secret");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(signUp.getString(R.string.terms_sign_up_error_description, "alex@example.com"), shadowOf(dialog).getMessage().toString());
        // The negative button is the one that switches the screen to log in.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets pending main-thread work run before the title is read.
        ShadowLooper.idleMainLooper();
        assertEquals(signUp.getString(R.string.log_in_title), text(signUp, R.id.toolbarTitle));

        // No server: the connection message.
        server.stop();
        // With the server stopped, the request cannot connect: the connection toast appears and
        // the loading view is hidden.
        submit(signUp, "alex@example.com", "secret123");
        waitFor(() -> signUp.getString(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signUp.findViewById(R.id.loading).isShown());
        // No country to sign up in (the server had none to offer): nothing is sent and the spinner goes again.
        EmailAccessActivity noCountry = choose(R.id.landingSignUp);
        submit(noCountry, "sam@example.com", "secret123");
        // The check is made right after the click, with no wait.
        assertFalse(noCountry.findViewById(R.id.loading).isShown());
    }
}

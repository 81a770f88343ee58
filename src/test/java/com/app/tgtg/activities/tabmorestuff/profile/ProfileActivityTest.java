/*
 * Robolectric tests for the profile area, reached from the More tab, against a StubServer with the
 * seed user signed in. next checks which activity was just started and builds it from that intent,
 * so each test walks the same screens a user would: profile, then change password, notification
 * settings or privacy. changePassword and privacyAction stop before the last confirmation so the
 * tests can take different paths from there. login and an inline user fetch call the server's API
 * directly to confirm that a change reached the server, not just the screen. The tests cover
 * password change, newsletter, export, account deletion, logout, and the input rules.
 */
package com.app.tgtg.activities.tabmorestuff.profile;

import static com.app.tgtg.activities.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.FragmentActivity;
import app.data.api.ApiClient;
import app.data.order.AuthStore;
import com.app.tgtg.R;
import com.app.tgtg.activities.StartApp;
import com.app.tgtg.activities.access.LandingChooserActivity;
import com.app.tgtg.activities.main.fragments.MoreFragment;
import com.app.tgtg.activities.tabmorestuff.profile.changepassword.ChangePasswordActivity;
import com.app.tgtg.activities.tabmorestuff.profile.notificationsettings.NotificationSettingsActivity;
import com.app.tgtg.activities.tabmorestuff.profile.privacy.PrivacyActivity;
import com.app.tgtg.activities.tabmorestuff.profile.privacy.privacyaction.PrivacyActionActivity;
import com.app.tgtg.customview.MenuItemView;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import stubs.server.StubServer;

/** Profile, password, newsletter, privacy (export, delete) and log out, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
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
     * Asserts the class before building, so a wrong navigation fails with a clear message. The
     * generic type gives the caller a typed activity.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ProfileActivity openProfile() {
        // MoreFragment is hosted in a plain FragmentActivity. commitNow attaches it at once, so
        // its profile row can be found and clicked on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoreFragment()).commitNow();
        host.findViewById(R.id.moreProfile).performClick();
        return next(host, ProfileActivity.class);
    }

    /**
     * The newest dialog is cast to AlertDialog so its positive button can be pressed; tests call
     * this right after the click that opens the confirmation.
     */
    private static void confirmDialog() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Logs in as the seed account's e-mail with no token and returns only the status code: 200
     * means the password is accepted, 401 means it is refused.
     */
    private static int login(String password) throws Exception {
        Request request = new Request.Builder().url(ApiClient.currentServer().getUrl() + "api/auth/login").post(RequestBody.create(
                "{\"email\":\"alex@example.com\",\"password\":\"" + password + "\"}", MediaType.get("application/json"))).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return response.code();
        }
    }

    /**
     * The three fields are filled but nothing is submitted; each test decides whether to press
     * ibAction and what to expect.
     */
    private static ChangePasswordActivity changePassword(String current, String next, String repeat) {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.miChangePassword).performClick();
        ChangePasswordActivity activity = next(profile, ChangePasswordActivity.class);
        ((EditText) activity.findViewById(R.id.etCurrentPassword)).setText(current);
        ((EditText) activity.findViewById(R.id.etNewPassword)).setText(next);
        ((EditText) activity.findViewById(R.id.etNewPasswordRepeat)).setText(repeat);
        return activity;
    }

    /**
     * The row id picks the privacy action. btnOk starts it and leaves the confirmation dialog or
     * e-mail popup for the caller.
     */
    private static PrivacyActionActivity privacyAction(int row) {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.miPrivacy).performClick();
        PrivacyActivity privacy = next(profile, PrivacyActivity.class);
        privacy.findViewById(row).performClick();
        PrivacyActionActivity action = next(privacy, PrivacyActionActivity.class);
        action.findViewById(R.id.btnOk).performClick();
        return action;
    }

    @Test
    public void moreTabOpensTheProfileWithTheUserData() {
        ProfileActivity profile = openProfile();
        assertEquals("alex@example.com", ((MenuItemView) profile.findViewById(R.id.miEmail)).getSubTitle());
    }

    @Test
    public void changedPasswordIsSavedOnTheServer() throws Exception {
        // secret123 is the seed user's current password; once the change is saved, the server must
        // accept the new one.
        ChangePasswordActivity activity = changePassword("secret123", "newpass1", "newpass1");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ibAction).getVisibility());
        activity.findViewById(R.id.ibAction).performClick();
        waitFor(activity::isFinishing);
        // 1 is the result the change-password screen sets on success.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(200, login("newpass1"));
    }

    @Test
    public void newsletterSwitchIsSentToTheServer() throws Exception {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.miNotificationSettings).performClick();
        NotificationSettingsActivity activity = next(profile, NotificationSettingsActivity.class);
        activity.findViewById(R.id.newsletterSwitch).performClick();
        // Each poll fetches the user from the server. Any exception counts as "not yet", so a slow
        // request only delays the wait.
        waitFor(() -> {
            try {
                Request me = new Request.Builder().url(ApiClient.currentServer().getUrl() + "api/user")
                        .header("Authorization", "Bearer " + AuthStore.instance.getAccessToken()).build();
                try (okhttp3.Response response = new OkHttpClient().newCall(me).execute()) {
                    return response.body().string().contains("\"newsletter_opt_in\":true");
                }
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void exportGoesToTheAccountEmail() throws Exception {
        PrivacyActionActivity action = privacyAction(R.id.miExportData);
        confirmDialog();
        waitFor(action::isFinishing);
        // RESULT_SNACK is the result PrivacyActionActivity sets after the export request succeeds.
        assertEquals(PrivacyActionActivity.RESULT_SNACK, shadowOf(action).getResultCode());
    }

    @Test
    public void deletedAccountIsLoggedOutToTheChooser() throws Exception {
        PrivacyActionActivity action = privacyAction(R.id.miDeleteAccount);
        confirmDialog();
        waitFor(action::isFinishing);
        // Deletion sends the user to the chooser with deleted set to true, clears the stored
        // token, and makes the old password stop working on the server.
        Intent chooser = shadowOf(action).getNextStartedActivity();
        assertEquals(LandingChooserActivity.class.getName(), chooser.getComponent().getClassName());
        assertTrue(chooser.getBooleanExtra("deleted", false));
        assertNull(AuthStore.instance.getAccessToken());
        assertEquals(401, login("secret123"));
    }

    @Test
    public void logoutClearsTheSessionAndShowsTheChooser() throws Exception {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.miLogout).performClick();
        confirmDialog();
        waitFor(profile::isFinishing);
        assertEquals(LandingChooserActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // Logging out must both open the chooser and clear the stored access token.
        assertNull(AuthStore.instance.getAccessToken());
    }

    // Rules

    @Test
    public void passwordRulesKeepTheSubmitHidden() {
        // "abcd" and "abce" differ only in the last character, which gives the mismatch error;
        // "abc" has 3 characters, which gives the less-than-4 error. In both cases the submit
        // action stays hidden.
        ChangePasswordActivity mismatch = changePassword("secret123", "abcd", "abce");
        assertEquals(View.GONE, mismatch.findViewById(R.id.ibAction).getVisibility());
        assertEquals(mismatch.getString(R.string.profile_change_password_error_passwords_dont_match),
                ((android.widget.TextView) mismatch.findViewById(R.id.tvNewPasswordError)).getText().toString());
        ChangePasswordActivity tooShort = changePassword("secret123", "abc", "abc");
        assertEquals(View.GONE, tooShort.findViewById(R.id.ibAction).getVisibility());
        assertEquals(tooShort.getString(R.string.profile_change_password_error_less_than_4),
                ((android.widget.TextView) tooShort.findViewById(R.id.tvNewPasswordError)).getText().toString());
    }

    @Test
    public void wrongCurrentPasswordIsRefused() throws Exception {
        // A wrong current password leaves the screen open with an error, and the server keeps the
        // old password: secret123 still gets 200.
        ChangePasswordActivity activity = changePassword("wrong", "newpass1", "newpass1");
        activity.findViewById(R.id.ibAction).performClick();
        waitFor(() -> activity.findViewById(R.id.tvCurrentPasswordError).getVisibility() == View.VISIBLE);
        assertFalse(activity.isFinishing());
        assertEquals(200, login("secret123"));
    }

    @Test
    public void withoutAccountEmailTheTypedOneMustBeValid() throws Exception {
        // With no account e-mail, export asks for one in a popup. The typed address must pass
        // validation before the request goes out.
        AuthStore.instance.currentUser().setEmail(null);
        PrivacyActionActivity action = privacyAction(R.id.miExportData);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.etEmail)).setText("not an address");
        popup.findViewById(R.id.btnPositive).performClick();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.tvError).getVisibility());
        ((EditText) popup.findViewById(R.id.etEmail)).setText("alex.copy@example.com");
        popup.findViewById(R.id.btnPositive).performClick();
        waitFor(action::isFinishing);
        assertEquals(PrivacyActionActivity.RESULT_SNACK, shadowOf(action).getResultCode());
    }
}

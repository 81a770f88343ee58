/*
 * Handlers for the rows of a profile menu, each run against the ProfileActivity held in target and
 * ignoring the click argument. Kinds 0 to 3 open the edit screen for name, email, phone or
 * country. Kinds 4 to 6 open notification settings, SolbeNiaActivity and the change-password
 * screen with a right-to-left slide. Kind 7 asks the user to confirm logout. Any other kind
 * throws.
 */
package unnamed;

import android.content.Intent;

import app.dialogs.AlertDialogBuilder;
import app.client.core.features.account.profile.LogoutClickListener;

import com.app.tgtg.R;
import com.app.tgtg.activities.tabmorestuff.profile.ProfileActivity;
import com.app.tgtg.activities.tabmorestuff.profile.changepassword.ChangePasswordActivity;
import com.app.tgtg.activities.tabmorestuff.profile.solbenia.SolbeNiaActivity;
import com.app.tgtg.activities.tabmorestuff.profile.notificationsettings.NotificationSettingsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ProfileMenuClickAction extends Lambda implements Function1 {
    // Selects which profile menu entry this instance handles.
    public final int kind;
    public final Object target;

    public ProfileMenuClickAction(int kind, Object target) {
        super(1);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                // openEditData takes the field as a string key, and the keys used here are NAME,
                // EMAIL, PHONE and COUNTRY.
                ProfileActivity.openEditData((ProfileActivity) this.target, "EMAIL");
                return Unit.INSTANCE;
            } else if (i == 2) {
                ProfileActivity.openEditData((ProfileActivity) this.target, "PHONE");
                return Unit.INSTANCE;
            } else if (i == 3) {
                ProfileActivity.openEditData((ProfileActivity) this.target, "COUNTRY");
                return Unit.INSTANCE;
            } else if (i == 4) {
                ProfileActivity profileActivity = (ProfileActivity) this.target;
                Intrinsics.checkNotNullParameter(profileActivity, "activity");
                Intent intent = new Intent(profileActivity, NotificationSettingsActivity.class);
                // This entry always sends OPEN_SYSTEM_SETTINGS as false.
                intent.putExtra("OPEN_SYSTEM_SETTINGS", false);
                profileActivity.startActivity(intent);
                // The slide pair is applied right after startActivity, which is the point at which
                // overridePendingTransition affects the opening transition.
                profileActivity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left);
                return Unit.INSTANCE;
            } else if (i == 5) {
                ProfileActivity profileActivity = (ProfileActivity) this.target;
                Intrinsics.checkNotNullParameter(profileActivity, "activity");
                Intent intent = new Intent(profileActivity, SolbeNiaActivity.class);
                // This entry always sends SHOW_UNLOCK_SUCCESS as false.
                intent.putExtra("SHOW_UNLOCK_SUCCESS", false);
                profileActivity.startActivity(intent);
                profileActivity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left);
                return Unit.INSTANCE;
            } else if (i == 6) {
                ProfileActivity profileActivity = (ProfileActivity) this.target;
                Intrinsics.checkNotNullParameter(profileActivity, "activity");
                // The screen is started for a result with request code 1, so the activity's result
                // handling must check that code to react when the screen closes.
                profileActivity.startActivityForResult(new Intent(profileActivity, ChangePasswordActivity.class), 1);
                profileActivity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left);
                return Unit.INSTANCE;
            } else if (i == 7) {
                ProfileActivity profileActivity = (ProfileActivity) this.target;
                // A null target throws below instead of building the dialog.
                if (profileActivity != null) {
                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(profileActivity);
                    alertDialogBuilder.setTitle(R.string.logout_alert_dialog_title);
                    alertDialogBuilder.setPositiveText(R.string.logout_alert_dialog_positive_btn_text);
                    // The confirm button uses the danger color and its click goes to
                    // LogoutClickListener with this activity. The negative button has no listener
                    // set here.
                    alertDialogBuilder.positiveTextColor = R.color.danger;
                    alertDialogBuilder.setPositiveListener(new LogoutClickListener(profileActivity));
                    alertDialogBuilder.setNegativeText(R.string.logout_alert_dialog_negative_btn_text);
                    alertDialogBuilder.show();
                    return Unit.INSTANCE;
                }
                throw null;
            } else {
                throw null;
            }
        } else {
            // Kind 0 opens the editor for the NAME field.
            ProfileActivity.openEditData((ProfileActivity) this.target, "NAME");
            return Unit.INSTANCE;
        }
    }
}

/*
 * Click handlers for the notification settings screen, each bound to the
 * NotificationSettingsActivity in target. Kind 0 reads the newsletter switch and launches a
 * coroutine with its checked state. Kind 1 opens the system page for this app's notification
 * settings, and kind 2 acts as back navigation. Other kinds throw.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Switch;

import app.profile.notifications.NewsletterSwitchCoroutine;

import com.app.tgtg.R;
import com.app.tgtg.activities.tabmorestuff.profile.notificationsettings.NotificationSettingsActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class NotificationSettingsClickListener implements View.OnClickListener {
    // Selects which of the merged click handlers this instance runs.
    public final int kind;
    public final Object target;

    public NotificationSettingsClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    ((NotificationSettingsActivity) this.target).onBackPressed();
                } else {
                    throw null;
                }
            } else if (((NotificationSettingsActivity) this.target) != null) {
                Intent intent = new Intent();
                // API levels above 25 pass the package name under the platform's extra key. Older
                // levels pass the package name and the app uid under the plain keys app_package
                // and app_uid.
                if (Build.VERSION.SDK_INT > 25) {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", ((NotificationSettingsActivity) this.target).getPackageName());
                } else {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("app_package", ((NotificationSettingsActivity) this.target).getPackageName());
                    intent.putExtra("app_uid", ((NotificationSettingsActivity) this.target).getApplicationInfo().uid);
                }
                ((NotificationSettingsActivity) this.target).startActivity(intent);
            } else {
                throw null;
            }
        } else {
            Switch switchR = (Switch) ((NotificationSettingsActivity) this.target).findCachedView(R.id.newsletterSwitch);
            // The switch must be found in the view cache, and a missing view fails this check
            // before any coroutine starts.
            Intrinsics.checkNotNull(switchR);
            boolean isChecked = switchR.isChecked();
            // The switch state read at click time is what the coroutine receives.
            NewsletterSwitchCoroutine.launch((NotificationSettingsActivity) this.target, isChecked);
        }
    }
}

/*
 * Click handlers for the entries of the privacy screen, each acting on the PrivacyActivity held in
 * target. Variant 0 starts the SEND_DATA privacy action and variant 1 the DELETE_ACCOUNT action,
 * both through PrivacyActivity.startPrivacyAction. Variant 2 opens the privacy policy page in a
 * web view, and variant 3 opens the list of open-source licences. Other variants throw
 * NullPointerException.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.client.core.Navigation;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsTracker;
import app.data.order.AuthStore;
import app.util.AppUtils;

import com.app.tgtg.R;
import com.app.tgtg.activities.tabmorestuff.profile.privacy.PrivacyActivity;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PrivacyMenuFunction extends Lambda<Unit> implements Function1<View, Unit> {
    public final int variant;
    public final Object target;

    public PrivacyMenuFunction(int variant, Object target) {
        super(1);
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Unit invoke(View view) {
        int i = this.variant;
        // Variant 0 is handled in the final else, after the other known variants have been
        // checked.
        if (i != 0) {
            if (i == 1) {
                PrivacyActivity.startPrivacyAction((PrivacyActivity) this.target, "DELETE_ACCOUNT");
                return Unit.INSTANCE;
            } else if (i == 2) {
                // The web view opens only with a network connection. Offline, a short toast is
                // shown instead.
                if (AppUtils.isNetworkAvailable((PrivacyActivity) this.target)) {
                    // The URL is read from the current app settings at click time and opened under
                    // the tag "privacy" with the privacy title string.
                    String privacyUrl = AuthStore.INSTANCE.getAppSettings().getPrivacyUrl();
                    Navigation.openWebView((PrivacyActivity) this.target, "privacy", privacyUrl, R.string.webview_privacy_title);
                } else {
                    PrivacyActivity privacyActivity = (PrivacyActivity) this.target;
                    Toast.makeText(privacyActivity, privacyActivity.getString(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later), Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            } else if (i == 3) {
                // The licences screen is logged before it opens.
                AnalyticsTracker.INSTANCE.trackEvent(AnalyticsEvent.SCREEN_LICENSES);
                PrivacyActivity privacyActivity = (PrivacyActivity) this.target;
                // The title is set before the activity starts, so it applies to the screen being
                // launched.
                OssLicensesMenuActivity.setActivityTitle(privacyActivity.getResources().getString(R.string.more_stuff_menu_item_third_party));
                privacyActivity.startActivity(new Intent(privacyActivity, OssLicensesMenuActivity.class));
                // This is called right after startActivity, so the slide transition replaces the
                // default one for this launch.
                privacyActivity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left);
                return Unit.INSTANCE;
            } else {
                throw null;
            }
        } else {
            PrivacyActivity.startPrivacyAction((PrivacyActivity) this.target, "SEND_DATA");
            return Unit.INSTANCE;
        }
    }
}

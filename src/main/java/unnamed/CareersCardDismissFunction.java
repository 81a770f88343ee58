/*
 * Handles clicks on the careers card of the discover screen, with the variant choosing which of
 * two buttons is served. Variant 0 opens the careers web address from the app settings in an
 * external viewer. Variant 1 stores a dismissed flag under a per-user preference key, logs the
 * dismissal and passes the card to the view's dismiss callback. Both branches act on the
 * CareersCardView held in target, and any other variant throws NullPointerException.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsTracker;
import app.data.order.AppPreferences;
import app.data.order.AuthStore;
import app.navigation.base.BaseMarginActivity;
import app.client.core.ui.discover.cards.data.DiscoverCard;
import app.client.core.ui.discover.views.CareersCardView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CareersCardDismissFunction extends Lambda<Unit> implements Function1<View, Unit> {
    /**
     * Selects the branch in invoke; only 0 and 1 are handled.
     */
    public final int variant;
    /**
     * The object the handler acts on; both branches cast it to CareersCardView.
     */
    public final Object target;

    public CareersCardDismissFunction(int variant, Object target) {
        // Arity 1: the function takes the clicked view, which invoke never reads.
        super(1);
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Unit invoke(View view) {
        int i = this.variant;
        if (i == 0) {
            Context context = ((CareersCardView) this.target).getContext();
            // A context that is not a BaseMarginActivity is turned into null, so the cast below
            // cannot fail and the click is silently ignored.
            if (!(context instanceof BaseMarginActivity)) {
                context = null;
            }
            BaseMarginActivity activity = (BaseMarginActivity) context;
            if (activity != null) {
                String careersUrl = AuthStore.INSTANCE.getAppSettings().getCareersUrl();
                // Without a configured careers URL the click does nothing, and no analytics event
                // is sent.
                if (careersUrl != null) {
                    AnalyticsTracker.INSTANCE.trackEvent(AnalyticsEvent.ACTION_CAREERS);
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(careersUrl)));
                }
            }
            return Unit.INSTANCE;
        } else if (i == 1) {
            SharedPreferences sharedPreferences = AppPreferences.userSettings;
            if (sharedPreferences != null) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // The key is the user key followed by "_careersCardDismissed". For a user key "u1"
                // the flag is stored as "u1_careersCardDismissed", so each account on the device
                // keeps its own flag. apply writes the change asynchronously.
                edit.putBoolean(AuthStore.INSTANCE.getUserKey() + "_careersCardDismissed", true).apply();
                AnalyticsTracker.INSTANCE.trackEventWithProperty(AnalyticsEvent.ACTION_DISCOVER_CARD_DISMISSED, "Type", "Careers");
                CareersCardView cardView = (CareersCardView) this.target;
                DiscoverCard card = cardView.card;
                // The flag and the analytics event are recorded even when the view holds no card;
                // only the callback is skipped.
                if (card != null) {
                    cardView.onDismiss.invoke(card);
                }
                return Unit.INSTANCE;
            }
            // A null preferences store makes this throw before anything is written or logged.
            Intrinsics.throwUninitializedPropertyAccessException("usersettings");
            throw null;
        } else {
            throw null;
        }
    }
}

/*
 * Handles two actions of the more screen, picked by actionId. Action 0 flips the business-mode
 * flag in the shared settings, where an unset flag defaults to the current account's isBusiness
 * value. It saves the new value, applies it to the MoreFragment and passes it to the presenter of
 * the hosting MainActivity. Action 1 cancels the fragment's canceller overlay. Other ids throw.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;

import app.data.order.AppPreferences;
import app.data.order.AuthStore;
import app.main.mvp.MainPresenter;
import com.app.tgtg.activities.main.fragments.MoreFragment;
import com.app.tgtg.views.LoadingOverlay;

import com.app.tgtg.activities.main.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class BusinessModeRunnable implements Runnable {

    public final int actionId;
    public final Object screen;

    public BusinessModeRunnable(int actionId, Object screen) {
        this.actionId = actionId;
        this.screen = screen;
    }

    @Override
    public final void run() {
        int i = actionId;
        if (i == 0) {
            // Toggles the stored business mode and passes the new value to the screen and the main presenter
            MoreFragment moreFragment = (MoreFragment) this.screen;
            SharedPreferences sharedPreferences = AppPreferences.settings;
            if (sharedPreferences != null) {
                AuthStore.Companion companion = AuthStore.Companion;
                // Example: if nothing is stored and the account is a business account, the default
                // is true, so z becomes false.
                boolean z = !sharedPreferences.getBoolean("isBusinessMode", AuthStore.current.getAccount().isBusiness());
                SharedPreferences sharedPreferences2 = AppPreferences.settings;
                if (sharedPreferences2 != null) {
                    sharedPreferences2.edit().putBoolean("isBusinessMode", z).apply();
                    // The fragment is updated first. The presenter is updated only when the
                    // fragment is attached to a MainActivity.
                    moreFragment.applyBusinessMode(z);
                    Activity activity = moreFragment.getActivity();
                    if (activity != null) {
                        // With no activity or a different host, only the stored flag and the
                        // fragment change.
                        if (activity instanceof MainActivity) {
                            MainPresenter mainPresenter = ((MainActivity) activity).presenter;
                            if (mainPresenter != null) {
                                mainPresenter.setBusinessMode(z);
                            } else {
                                // A MainActivity whose presenter is not yet set makes the toggle
                                // fail here, after the new value was already saved.
                                Intrinsics.throwUninitializedPropertyAccessException("presenter");
                                throw null;
                            }
                        }
                    }
                } else {
                    // settings is read again for the write. If it is null, this throws before
                    // anything is stored.
                    Intrinsics.throwUninitializedPropertyAccessException("settings");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
        } else if (i == 1) {
            LoadingOverlay loadingOverlay = ((MoreFragment) this.screen).canceller;
            // With no loading overlay set, this action does nothing.
            if (loadingOverlay != null) {
                loadingOverlay.cancel();
            }
        } else {
            throw null;
        }
    }
}

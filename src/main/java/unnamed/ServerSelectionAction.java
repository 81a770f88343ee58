/*
 * Handles the server selection popup, picked by actionId. Action 0 saves the selected server as
 * JSON under "currentServer" in the app settings. It then clears ApiClient's cached cookie,
 * session id and user id, and switches ApiClient to the new server. It also sets the Facebook SDK
 * application id by whether the server is production, clears the cached app settings value and
 * shows a welcome toast. Both actions finish by dismissing the presenter's popup.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.PopupWindow;
import android.widget.Toast;

import app.data.api.ApiClient;
import app.data.order.AppPreferences;
import app.data.order.AppSettingsRepository;
import app.base.core.view.ServerSelectionDialog;
import app.base.core.view.ServerSelectionPresenter;

import com.app.tgtg.model.remote.Server;
import com.facebook.FacebookSdk;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ServerSelectionAction extends Lambda implements Function0 {

    public final int actionId;
    public final Object dialog;

    public ServerSelectionAction(int actionId, Object dialog) {
        super(0);
        this.actionId = actionId;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        int i = actionId;
        if (i != 0) {
            if (i == 1) {
                PopupWindow popupWindow;
                popupWindow = ((ServerSelectionDialog) this.dialog).presenter.popup;
                Intrinsics.checkNotNull(popupWindow);
                popupWindow.dismiss();
                return Unit.INSTANCE;
            }
            throw null;
        }
        // Stores the chosen server, resets the cached session data and closes the popup
        ServerSelectionDialog serverSelectionDialog = (ServerSelectionDialog) this.dialog;
        PopupWindow popupWindow2;
        ServerSelectionPresenter presenter = serverSelectionDialog.presenter;
        Server selectedServer = ServerSelectionPresenter.getSelectedServer(presenter);
        // With no server selected, nothing is stored and the popup just closes.
        if (selectedServer != null) {
            String json = selectedServer.toJson();
            SharedPreferences sharedPreferences = AppPreferences.appSettings;
            if (sharedPreferences != null) {
                sharedPreferences.edit().putString("currentServer", json).apply();
                Intrinsics.checkNotNullParameter(selectedServer, "selectedServer");
                // The cached cookie, session id and user id are cleared together with the server
                // switch, so none of them is kept across servers.
                ApiClient.cachedCookie = null;
                ApiClient.cachedSessionId = null;
                ApiClient.cachedUserId = null;
                ApiClient.server = selectedServer;
                Intrinsics.checkNotNull(selectedServer);
                // Production servers use one application id and every other server uses the other.
                FacebookSdk.setApplicationId(selectedServer.getProduction() ? "YOUR_FACEBOOK_APP_ID" : "YOUR_FACEBOOK_TEST_APP_ID");
                Objects.requireNonNull(AppSettingsRepository.Companion);
                AppSettingsRepository.instance.cachedValue = null;
                // Example: a server named "Staging" shows "Welcome to Staging" as a long toast.
                Toast.makeText(presenter.context, "Welcome to " + selectedServer.getName(), Toast.LENGTH_LONG).show();
            } else {
                // If appSettings is null, this throws before the popup is dismissed, so it stays
                // open.
                Intrinsics.throwUninitializedPropertyAccessException("appsettings");
                throw null;
            }
        }
        // The popup must still exist here, or checkNotNull throws.
        popupWindow2 = ((ServerSelectionDialog) this.dialog).presenter.popup;
        Intrinsics.checkNotNull(popupWindow2);
        popupWindow2.dismiss();
        return Unit.INSTANCE;
    }
}

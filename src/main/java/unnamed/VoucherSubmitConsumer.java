/*
 * Handles the add-voucher screen. Variant 0 submits the code typed in textField: a code that
 * AppUtils.isInvalidCode rejects shows an error message. Otherwise an AddVoucherRequest for the
 * current user is sent on an io thread, and the response or error goes to consumers bound to the
 * activity on the main thread. Variant 1 closes the screen through onBackPressed, and other
 * variants throw NullPointerException.
 */
package unnamed;

import androidx.core.util.Consumer;

import app.data.api.ApiClient;
import app.data.order.StoreApi;
import app.data.api.RefreshTokenRetry;
import app.data.order.AuthStore;
import app.voucher.addvoucher.AddVoucherResponseConsumer;
import app.voucher.addvoucher.AddVoucherViewModel;
import app.client.core.util.ThrowableConsumer;
import app.util.AppUtils;

import com.app.tgtg.R;
import com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.addvoucher.AddVoucherActivity;
import com.app.tgtg.model.remote.voucher.request.AddVoucherRequest;
import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

public final class VoucherSubmitConsumer implements Consumer {
    public final int variant;
    public final Object target;

    public VoucherSubmitConsumer(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void accept(Object t) {
        int i = this.variant;
        if (i != 0) {
            if (i == 1) {
                ((AddVoucherActivity) this.target).onBackPressed();
                return;
            }
            throw null;
        }
        AddVoucherActivity addVoucherActivity = (AddVoucherActivity) this.target;
        TextInputEditText editText = (TextInputEditText) addVoucherActivity.findCachedView(R.id.textField);
        // String.valueOf turns null text into the string "null" rather than failing, so validation
        // always gets a string.
        String valueOf = String.valueOf(editText.getText());
        if (AppUtils.isInvalidCode(valueOf)) {
            addVoucherActivity.showError(R.string.voucher_add_error_invalid_voucher);
            // An invalid code stops here, so no request is built or sent.
            return;
        }
        AddVoucherViewModel viewModel = (AddVoucherViewModel) addVoucherActivity.getViewModel();
        AddVoucherResponseConsumer resultConsumer = new AddVoucherResponseConsumer<>(addVoucherActivity);
        // A null view model throws here, before any network work begins.
        Objects.requireNonNull(viewModel);
        // The shared ApiClient is created on first use and reused on later submissions.
        if (ApiClient.instance == null) {
            ApiClient.instance = new ApiClient(true, true, null);
        }
        ApiClient apiClient = ApiClient.instance;
        StoreApi service = apiClient.service;
        String userId = AuthStore.INSTANCE.getUser().getUserId();
        Maybe request = service.addVoucher(new AddVoucherRequest(userId, valueOf));
        // On error the request resumes with RefreshTokenRetry, which is built from the same
        // request and the activity.
        RefreshTokenRetry retry = new RefreshTokenRetry<>(request, addVoucherActivity);
        ThrowableConsumer errorConsumer = new ThrowableConsumer<>(addVoucherActivity);
        // Subscribe with results delivered on the main thread
        Disposable observer = request.onErrorResumeNext(retry).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(resultConsumer, errorConsumer);
        // The subscription is handed to the activity, which keeps it among its disposables.
        addVoucherActivity.addDisposable(observer);
    }
}

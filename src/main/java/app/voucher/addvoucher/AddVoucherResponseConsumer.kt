/*
 * Reacts to an add-voucher API response by opening the voucher detail screen on success or by
 * showing an error string in the activity. The ordinal of the response state picks the branch. A
 * null response, a null state or an ordinal above 5 does nothing.
 */
package app.voucher.addvoucher

import app.navigation.Navigator
import io.reactivex.functions.Consumer
import app.util.AppUtils
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.addvoucher.AddVoucherActivity
import com.app.tgtg.model.remote.voucher.response.AddVoucherResponse

/**
 * Handles [AddVoucherActivity] api response and updates ui accordingly
 */
class AddVoucherResponseConsumer<T>(private val activity: AddVoucherActivity) :
    Consumer<AddVoucherResponse> {

    override fun accept(response: AddVoucherResponse?) {
        response?.let { result ->
            result.state?.let { state ->
                // Ordinal 0 is the successful result, the others map to error messages
                when (state.ordinal) {
                    0 -> {
                        // A success state that carries no voucher details still fails, and shows
                        // the busy-servers error.
                        result.voucherDetails?.let {
                            // The keyboard is hidden first, then the detail screen is opened and
                            // this activity is finished, so the add form does not stay on top.
                            AppUtils.hideKeyboard(activity)
                            Navigator.openVoucherDetail(activity, it, false, true)
                            activity.finish()
                        } ?: run {
                            activity.showError(R.string.generic_error_servers_are_busy)
                        }
                    }

                    1 -> {
                        activity.showError(R.string.voucher_add_error_expired_voucher)
                    }

                    // Ordinals 2 and 3 share the no-seats message.
                    2, 3 -> {
                        activity.showError(R.string.voucher_add_error_no_seats_voucher)
                    }

                    4 -> {
                        activity.showError(R.string.voucher_add_error_user_not_eligible)
                    }

                    5 -> {
                        activity.showError(R.string.voucher_add_error_invalid_voucher)
                    }
                }
            }
        }
    }
}

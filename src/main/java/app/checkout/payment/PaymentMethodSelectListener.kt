package app.checkout.payment

import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast
import com.app.tgtg.R
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment
import com.app.tgtg.model.remote.payment.PaymentMethods

/**
 * [AdapterView.OnItemClickListener] for the payment-method list (R.id.optionList).
 * The method is selected by list position and the selected quantity is checked against the
 * view model's limit. When the quantity exceeds it, a toast is shown and "buy" is re-enabled;
 * otherwise the list is disabled, loading is shown and the method is passed on to the
 * payment view model.
 */
class PaymentMethodSelectListener(
    val fragment: EmbeddedCheckoutFragment,
    val paymentMethods: List<Any>,
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The click position indexes paymentMethods directly, so the list must keep the adapter's
        // row order; an out-of-range position throws.
        fragment.selectedPaymentMethods = paymentMethods[position] as PaymentMethods
        val selectedPaymentMethod = fragment.selectedPaymentMethods!!
        // A quantity above available stock is rejected. Buy is re-enabled so the user can change
        // the quantity and try again.
        if (fragment.getSelectedQuantity() > fragment.viewModel.availableStock) {
            Toast.makeText(fragment.requireContext(), String.format(fragment.resources.getString(R.string.checkout_view_toast_voucher_not_applicable_for_quantity), fragment.viewModel.availableStock.toString()), Toast.LENGTH_LONG).show()
            fragment.setBuyEnabled(true)
        } else {
            // Disabling the list blocks another selection while the chosen method is being
            // handled.
            fragment.requireView().findViewById<ListView>(R.id.optionList).isEnabled = false
            fragment.showLoading()
            fragment.paymentViewModel.onPaymentMethodSelected(selectedPaymentMethod)
        }
    }
}

/*
 * Marks the purchase flow complete by setting completed to true.
 */
package app.postpurchase.purchase

class SignalTrueRunnable(val viewModel: PurchaseSuccessViewModel) : Runnable {
    override fun run() {
        viewModel.completed.value = true
    }
}

package app.core.base.fragments

/** The purchase flow (checkout sheet) and what its host hears from it. */
interface PurchaseFlow {
    interface PurchaseFlowListener {
        fun onPurchaseFlowClosed(closePurchaseFlow: Boolean)
    }
}

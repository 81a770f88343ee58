/*
 * Wraps a presenter's popup-negative callback as a no-argument dialog action.
 */
package app.contactus.autorefund

internal class PopupNegativeAction(val receiver: RefundPresenter) : Function0<Unit> {
    override fun invoke() {
        receiver.onPopupNegativeClicked()
    }
}

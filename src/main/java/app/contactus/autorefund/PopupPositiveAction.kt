/*
 * Wraps a presenter's popup-positive callback as a no-argument dialog action.
 */
package app.contactus.autorefund

internal class PopupPositiveAction(val receiver: RefundPresenter) : Function0<Unit> {
    override fun invoke() {
        receiver.onPopupPositiveClicked()
    }
}

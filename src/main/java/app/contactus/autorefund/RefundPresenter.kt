package app.contactus.autorefund

// What the refund view and its confirmation popup report.
interface RefundPresenter {
    fun onPositiveButtonClicked()
    fun onNegativeButtonClicked()
    fun showConfirmationPopup()
    fun onPopupPositiveClicked()
    fun onPopupNegativeClicked()
}

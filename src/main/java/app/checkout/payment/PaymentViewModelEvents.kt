package app.checkout.payment

// The payment view model's events under the names its polling reads them by.
val PaymentViewModel.statusMessage get() = getStatusMessage()
val PaymentViewModel.userAbortedEvent get() = getUserAbortedEvent()
val PaymentViewModel.validationMessage get() = getValidationMessage()
val PaymentViewModel.pollTimeoutEvent get() = getPollTimeoutEvent()
val PaymentViewModel.errorEvent get() = getErrorEvent()

package app.checkout.payment

// The payment view model's events under the names its polling reads them by.
val PaymentViewModel.paymentFailureReason get() = getPaymentFailureReason()
val PaymentViewModel.userAbortedEvent get() = getUserAbortedEvent()
val PaymentViewModel.paidOrderId get() = getPaidOrderId()
val PaymentViewModel.pollTimeoutEvent get() = getPollTimeoutEvent()
val PaymentViewModel.errorEvent get() = getErrorEvent()

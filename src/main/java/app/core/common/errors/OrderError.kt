package app.core.common.errors

// A refusal of an order action by the server; reason is the server's word for it
// (ORDER_NOT_REDEEMABLE, CANCEL_FAILED_ALREADY_REDEEMED ...).
class OrderError(val reason: String?) : Exception(reason)

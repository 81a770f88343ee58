/*
 * Exposes app.payment.PaymentContext in this package; both names denote one class.
 */
package app.navigation.payment.adyen.config

typealias PaymentContext = app.payment.PaymentContext

/*
 * Exposes app.widget.PaymentIconView in this package; both names denote one class.
 */
package app.shared.ui.widgets

typealias PaymentIconView = app.widget.PaymentIconView

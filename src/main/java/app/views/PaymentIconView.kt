/*
 * Lets code in app.views name the widget package's PaymentIconView class.
 */
package app.views

typealias PaymentIconView = app.widget.PaymentIconView

/*
 * Lets this package refer to app.widget.PaymentIconView under the same name.
 */
package com.app.tgtg.views

typealias PaymentIconView = app.widget.PaymentIconView

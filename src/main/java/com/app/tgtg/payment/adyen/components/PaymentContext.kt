/*
 * Lets this package use app.payment.PaymentContext under the same name.
 */
package com.app.tgtg.payment.adyen.components

typealias PaymentContext = app.payment.PaymentContext

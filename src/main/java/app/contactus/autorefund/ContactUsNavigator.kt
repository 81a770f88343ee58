/*
 * Exposes the presenter's ContactUsNavigator under the autorefund package.
 */
package app.contactus.autorefund

typealias ContactUsNavigator = app.contactus.presenter.ContactUsNavigator

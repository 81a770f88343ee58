/*
 * Exposes the presenter's ContactUsDataSource under the autorefund package.
 */
package app.contactus.autorefund

typealias ContactUsDataSource = app.contactus.presenter.ContactUsDataSource

/*
 * The same alias as in the model package, for code in this package.
 */
package app.contactus.presenter.reason

typealias ContactReason = com.app.tgtg.activities.tabmorestuff.contactus.model.ContactReason

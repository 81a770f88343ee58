/*
 * Lets presenter model code name the shared ContactReason type by a short name.
 */
package app.contactus.presenter.model

typealias ContactReason = com.app.tgtg.activities.tabmorestuff.contactus.model.ContactReason

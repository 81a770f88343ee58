/*
 * Gives the contact-us model's ContactReason a name in this package.
 */
package app.core.common.screens.support.contact.reasons

typealias ContactReason = com.app.tgtg.activities.tabmorestuff.contactus.model.ContactReason

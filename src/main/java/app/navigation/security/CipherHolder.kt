/*
 * Exposes app.security.CipherHolder in this package; both names denote one class.
 */
package app.navigation.security

typealias CipherHolder = app.security.CipherHolder

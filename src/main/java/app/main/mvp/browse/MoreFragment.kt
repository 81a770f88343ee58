/*
 * Alias that lets this package use the fragments package's MoreFragment under the same name.
 */
package app.main.mvp.browse

typealias MoreFragment = com.app.tgtg.activities.main.fragments.MoreFragment

/*
 * This package's name for the ui.filter FilterViewModel; it is the same type.
 */
package app.client.core.base.filter

typealias FilterViewModel = app.client.core.ui.filter.FilterViewModel

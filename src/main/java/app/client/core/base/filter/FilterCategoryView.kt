/*
 * This package's name for the ui.filter FilterCategoryView; it is the same type.
 */
package app.client.core.base.filter

typealias FilterCategoryView = app.client.core.ui.filter.FilterCategoryView

/*
 * Makes DiscoverData name app.discover.model.DiscoverResult within this model package.
 */
package app.discover.presenter.list.model

typealias DiscoverData = app.discover.model.DiscoverResult

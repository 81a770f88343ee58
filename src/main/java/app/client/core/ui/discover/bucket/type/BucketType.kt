/*
 * Exposes the discover list's BucketType under this package.
 */
package app.client.core.ui.discover.bucket.type

typealias BucketType = app.discover.presenter.list.model.BucketType

/*
 * Makes BucketAdapter another name for BucketItemsAdapter, the very same class.
 */
package app.discover.view

typealias BucketAdapter = BucketItemsAdapter

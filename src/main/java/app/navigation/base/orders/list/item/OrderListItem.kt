/*
 * Alias that exposes app.orders.items.OrderListItem under this package's name.
 */
package app.navigation.base.orders.list.item

typealias OrderListItem = app.orders.items.OrderListItem

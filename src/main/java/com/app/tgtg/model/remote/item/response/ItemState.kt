/*
 * Sale state of an item: available, sold out, or sales ended.
 */
package com.app.tgtg.model.remote.item.response

enum class ItemState {
    AVAILABLE,
    SOLD_OUT,
    SALES_ENDED
}

package com.app.tgtg.model.remote.item.response

// Travels by constant name (JSON, parcels and the orders table); UNKNOWN is the default.
// The other three match the item screen's three packaging alerts.
enum class PackagingOptions {
    UNKNOWN,
    MUST_BRING_BAG,
    BAG_ADDITIONAL_CHARGE,
    BAG_MANDATED_CHARGE
}

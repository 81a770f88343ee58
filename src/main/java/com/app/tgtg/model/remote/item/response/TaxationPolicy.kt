package com.app.tgtg.model.remote.item.response

// Travels by constant name (JSON and parcels), so renaming a constant breaks stored data.
enum class TaxationPolicy {
    PRICE_INCLUDES_TAXES,
    PRICE_DOES_NOT_INCLUDE_TAXES
}

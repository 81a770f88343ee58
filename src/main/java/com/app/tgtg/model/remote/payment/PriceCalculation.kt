package com.app.tgtg.model.remote.payment

import com.app.tgtg.model.remote.item.response.ItemsSalesTax
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// The price of buying quantity items.
@Serializable
data class PriceCalculation(
    var quantity: Int = 0,
    @SerialName("price_including_taxes")
    var priceIncludingTaxes: Price? = null,
    @SerialName("price_excluding_taxes")
    var priceExcludingTaxes: Price? = null,
    @SerialName("sales_taxes")
    var salesTaxes: List<ItemsSalesTax>? = null
)

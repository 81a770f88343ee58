package app.converters

import com.app.tgtg.model.remote.item.response.ItemsSalesTax
import com.app.tgtg.model.remote.item.response.PackagingOptions
import com.app.tgtg.model.remote.order.OrderState
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

// Column texts of the orders table: sales taxes as a JSON array, enums by constant name.
class OrderTypeConverters {
    fun fromSalesTaxes(salesTaxes: List<ItemsSalesTax>): String = Json.encodeToString(salesTaxes)

    fun toSalesTaxes(value: String): ArrayList<ItemsSalesTax> = Json.decodeFromString(value)

    fun fromOrderState(state: OrderState?): String? = state?.name

    fun toOrderState(value: String?): OrderState? = value?.let { OrderState.valueOf(it) }

    // Rows may hold the name of a constant that no longer exists: those read as UNKNOWN.
    fun toPackagingOption(value: String?): PackagingOptions =
        PackagingOptions.values().firstOrNull { it.name == value } ?: PackagingOptions.UNKNOWN
}

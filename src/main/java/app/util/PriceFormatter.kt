package app.util

import com.app.tgtg.model.remote.payment.Price
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Formats prices in their currency and distances, for the default locale.
 */
object PriceFormatter {

    /** The price with its currency's decimals; "" for no price. */
    fun format(price: Price?): String = format(price, 0)

    /**
     * The price in its currency. Style 1 (list cards) writes a whole amount without decimals
     * ("€4" instead of "€4.00"); any other style writes the price's own number of decimals.
     */
    fun format(price: Price?, style: Int): String {
        if (price == null) return ""
        val amount = BigDecimal.valueOf(price.minorUnits.toLong(), price.decimals)
        val format = NumberFormat.getCurrencyInstance()
        price.currency?.let { format.currency = Currency.getInstance(it) }
        val digits = if (style == 1 && amount.stripTrailingZeros().scale() <= 0) 0 else price.decimals
        format.minimumFractionDigits = digits
        format.maximumFractionDigits = digits
        return format.format(amount)
    }

    fun formatPrice(price: Price?): String = format(price)

    fun formatPrice(price: Price?, style: Int): String = format(price, style)

    /** A distance in kilometres with one decimal, e.g. "1.4 km". */
    fun formatDistance(distance: Double): String = String.format(Locale.getDefault(), "%.1f km", distance)
}

/** Extension form of PriceFormatter.format. */
fun Price?.format(): String = PriceFormatter.format(this)

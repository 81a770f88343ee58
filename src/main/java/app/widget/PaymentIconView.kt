package app.widget

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView

/** One accepted payment method's icon in the checkout's icon row. */
class PaymentIconView(context: Context?, iconResId: Int) : AppCompatImageView(context!!) {
    init {
        setImageResource(iconResId)
        contentDescription = null
    }
}

/*
 * Each kind pairs an icon, a title string and a large icon. Every entry here uses the same
 * drawable for both icons, so only the title string tells the kinds apart on screen.
 */
package com.app.tgtg.model.remote.payment

import com.app.tgtg.R

// The kinds of payment the app offers; the name travels as the payload's payment type.
enum class PaymentType(val iconResId: Int, val titleResId: Int, val largeIconRes: Int) {
    /**
     * Entries travel by name in serialized payloads, so renaming one changes the string sent and
     * expected; a name must match what the server uses.
     */
    CREDITCARD(R.drawable.ic_payment_method, R.string.payment_type_creditcard, R.drawable.ic_payment_method),
    BCMCCARD(R.drawable.ic_payment_method, R.string.payment_type_bcmccard, R.drawable.ic_payment_method),
    BCMC(R.drawable.ic_payment_method, R.string.payment_type_bcmc, R.drawable.ic_payment_method),
    IDEAL(R.drawable.ic_payment_method, R.string.payment_type_ideal, R.drawable.ic_payment_method),
    WECHATPAY(R.drawable.ic_payment_method, R.string.payment_type_wechatpay, R.drawable.ic_payment_method),
    SOFORT(R.drawable.ic_payment_method, R.string.payment_type_sofort, R.drawable.ic_payment_method),
    KLARNA(R.drawable.ic_payment_method, R.string.payment_type_klarna, R.drawable.ic_payment_method),
    QRCODE(R.drawable.ic_payment_method, R.string.payment_type_qrcode, R.drawable.ic_payment_method),
    ALIPAY(R.drawable.ic_payment_method, R.string.payment_type_alipay, R.drawable.ic_payment_method),
    MULTIBANCO(R.drawable.ic_payment_method, R.string.payment_type_multibanco, R.drawable.ic_payment_method),
    PAYPAL(R.drawable.ic_payment_method, R.string.payment_type_paypal, R.drawable.ic_payment_method),
    VOUCHER(R.drawable.ic_payment_method, R.string.payment_type_voucher, R.drawable.ic_payment_method)
}

package com.app.tgtg.model.remote.voucher

import com.app.tgtg.R

// stateString is the banner text (PENDING's takes the start date as %s); bannerColor is the
// banner's background. Everything but ACTIVE is listed as inactive.
enum class VoucherState(val stateString: Int, val bannerColor: Int) {
    ACTIVE(R.string.voucher_state_active, R.color.voucher_banner_active),
    PENDING(R.string.voucher_state_pending, R.color.voucher_banner_pending),
    USED(R.string.voucher_state_used, R.color.voucher_banner_inactive),
    EXPIRED(R.string.voucher_state_expired, R.color.voucher_banner_inactive)
}

package com.app.tgtg.model.remote.voucher

// The voucher screen switches on the ordinal: 0 keeps the whitelist, 1 the blacklist; NONE
// skips the store filter request.
enum class FilterType {
    WHITELIST,
    BLACKLIST,
    NONE
}

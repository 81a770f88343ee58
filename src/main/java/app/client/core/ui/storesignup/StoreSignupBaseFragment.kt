package app.client.core.ui.storesignup

/**
 * Exposes JoinTgtgFragment under the store sign-up package.
 */
typealias StoreSignupBaseFragment = app.alrivel.country.JoinTgtgFragment

package app.navigation.base.access

/**
 * The outcome of a log in or sign-up as the e-mail screen reacts to it: 1 logged in, 3 signed up
 * (navigation follows), 2 refused (login: wrong e-mail or password; sign-up: e-mail already in use),
 * 7 no connection; any other code shows messageRes (else "servers busy") and lets the user retry.
 */
data class AuthResult(val code: Int, val messageRes: Int? = null)

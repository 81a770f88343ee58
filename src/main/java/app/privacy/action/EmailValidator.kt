package app.privacy.action

import app.util.AppUtils
import com.app.tgtg.R

/**
 * Validates an email entered in the privacy-action flow, returning a string resource id of
 * the error message, or -1 when the input is well-formed.
 */
object EmailValidator : (String?) -> Int {
    override fun invoke(email: String?): Int = validate(email)

    /**
     * Callers treat -1 as accepted and any other value as a message resource.
     */
    fun validate(email: String?): Int =
        if (!AppUtils.isValidEmail(email)) R.string.privacy_request_data_error_enter_valid_email
        else -1
}

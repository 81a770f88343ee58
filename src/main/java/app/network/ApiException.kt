package app.network

/**
 * An error the server reported in its response body: code is its error code (e.g.
 * "EMAIL_ALREADY_IN_USE"), hasNoData marks an answer that simply had nothing to return.
 */
class ApiException(val code: String?, val hasNoData: Boolean = false) : Exception(code)

package app.contactus.presenter

import com.app.tgtg.model.remote.support.response.ConsumerSupportResponse

// finish: the message went through (result 1002); close: left without sending.
interface ContactUsNavigator {
    fun finish()
    fun close()
    fun openRefundOptions(response: ConsumerSupportResponse)
    fun openFaq()
}

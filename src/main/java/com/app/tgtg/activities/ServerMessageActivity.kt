package com.app.tgtg.activities

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import app.navigation.base.BaseMarginActivity
import com.app.tgtg.R

/**
 * The server's message page (extra MESSAGE_URL). With BLOCK_APP the app goes no further: there is
 * no way on, and back closes it; otherwise "continue" returns to the screen that opened it.
 */
class ServerMessageActivity : BaseMarginActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_message)
        intent.getStringExtra("MESSAGE_URL")?.let { findViewById<WebView>(R.id.messageWebView).loadUrl(it) }
        val close = findViewById<View>(R.id.messageContinue)
        close.visibility = if (intent.getBooleanExtra("BLOCK_APP", false)) View.GONE else View.VISIBLE
        close.setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
        applyWindowInsets()
    }
}

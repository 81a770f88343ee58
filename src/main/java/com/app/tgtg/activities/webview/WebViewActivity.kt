/*
 * Hosts one web page in a WebView. The URL, title and destination come from Intent extras and are
 * kept in the view model, and the page is loaded with JavaScript on and an "Android" bridge
 * exposed. The toolbar button, the hardware back key and the page's submit call all go through
 * onBackPressed, which walks web history before leaving the screen. A page's file picker is
 * answered in onActivityResult through filePathCallback, which is cleared after each use.
 * picturePath is the fallback when the result has no data URI.
 */
package com.app.tgtg.activities.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.KeyEvent
import android.view.Window
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.widget.Toast
import androidx.activity.viewModels
import app.navigation.Navigator
import app.navigation.base.BaseMarginActivity
import app.core.common.ui.webview.FileChooserChromeClient
import app.core.common.ui.webview.WebViewClientImpl
import app.core.common.ui.webview.WebViewViewModel
import com.app.tgtg.R
import kotlinx.android.synthetic.main.webview_container_template.*
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class WebViewActivity : BaseMarginActivity() {
    private val viewModel: WebViewViewModel by viewModels()
    var isActive = true

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.webview_container_template)

        if (intent.hasExtra("URL")) {
            val url = intent.getStringExtra("URL")!!
            // Mark the page as opened inside the app unless the link already says so
            if (!url.contains("webview=1")) {
                viewModel.url = Uri.parse(url).buildUpon().appendQueryParameter("webview", "1").build().toString()
            } else {
                viewModel.url = url
            }
        } else {
            // Without a URL, the screen reports a generic error and leaves through the same back
            // path used elsewhere.
            Toast.makeText(this, R.string.generic_err_undefined_error, Toast.LENGTH_LONG).show()
            onBackPressed()
        }

        if (intent.hasExtra("TITLE")) {
            viewModel.title = intent.getIntExtra("TITLE", 0)
        }

        if (intent.hasExtra("DESTINATION")) {
            viewModel.destination = intent.getStringExtra("DESTINATION")
        }

        ivToolbarBack.setOnClickListener { onBackPressed() }
        loadingAnimation.visibility = android.view.View.GONE
        webView.setProgressView(loadingAnimation)
        webView.setActivity(this)
        webView.webViewClient = WebViewClientImpl(this)
        webView.webChromeClient = FileChooserChromeClient(this)
        webView.settings.javaScriptEnabled = true
        // Page scripts reach AndroidBridge as window.Android, so they can call
        // Android.submitBtnClicked().
        webView.addJavascriptInterface(AndroidBridge(), "Android")
        tvToolbarTitle.setText(viewModel.title)
        webView.loadUrl(viewModel.url)
        applyWindowInsets()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is handled on the key-down event, so it runs once per press and reuses the
        // web-history logic in onBackPressed. Every other key and event falls through to the
        // default handling.
        return if (event?.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    onBackPressed()
                    return true
                }
                else -> super.onKeyDown(keyCode, event)
            }
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onBackPressed() {

        // Web history comes first, so each back press steps the page back until there is no
        // earlier entry.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            // When this screen is the only one in its task there is nothing to return to, so home
            // is opened in its place.
            if (isTaskRoot) {
                Navigator.openHome(this)
            } else {
                super.onBackPressed()
                overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
                finish()
            }
        }
    }

    inner class AndroidBridge {
        @JavascriptInterface
        fun submitBtnClicked() {
            if (viewModel.destination == "alrivel") {
                // The result code is set before leaving, so the caller sees 1267 only when the
                // destination is alrivel.
                setResult(1267)
            }
            // JavaScript interface methods are invoked on a WebView background thread, so the
            // navigation is posted to the UI thread.
            runOnUiThread {
                onBackPressed()
            }
        }
    }

    /**
     * Holds the page's pending file-chooser request. onActivityResult delivers to it and then sets
     * it to null.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    var picturePath: String? = null

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun createImageFile(activity: WebViewActivity): File {
            // Create an image file name
            val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            // The timestamp has only one-second resolution. createTempFile adds its own random
            // part between prefix and suffix, so two calls in the same second still get distinct
            // names.
            val imageFileName = "JPEG_" + timeStamp + "_"
            // If this directory is null, createTempFile falls back to the system temporary
            // directory. It throws IOException when the file can't be created.
            val storageDir: File? =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            return File.createTempFile(
                imageFileName, // prefix
                ".jpg", // suffix
                storageDir // directory
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var results: Array<Uri>? = null
        // A cancelled or failed chooser leaves results null.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null || data.data == null) {
                // If there is not data, then we may have taken a photo
                if (picturePath != null) {
                    results = arrayOf(Uri.parse(picturePath))
                }
            } else {
                var dataString = data.dataString
                if (dataString != null) {
                    results = arrayOf(
                        Uri.parse(
                            dataString
                        )
                    )
                }
            }
        }
        // The callback is answered even with null, so the page's pending request completes.
        // Clearing it keeps a later result from reaching a finished request.
        filePathCallback?.onReceiveValue(results)
        filePathCallback = null
    }
}

package com.app.tgtg.activities.main.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.app.tgtg.activities.main.MainPresenterImpl

/**
 * The My Store tab of business users: their store's web page.
 */
class FragmentMyStore : BaseFragment() {

    lateinit var webView: WebView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        webView = WebView(requireContext())
        webView.settings.javaScriptEnabled = true
        // Links open inside the tab, so the back key can step back through them.
        webView.webViewClient = WebViewClient()
        if (MainPresenterImpl.refreshNeeded) {
            MainPresenterImpl.refreshNeeded = false
            webView.clearCache(true)
        }
        webView.loadUrl(requireArguments().getString("url") ?: "")
        return webView
    }

    companion object {
        fun newInstance(url: String?): FragmentMyStore {
            val fragment = FragmentMyStore()
            fragment.arguments = Bundle().apply { putString("url", url) }
            return fragment
        }
    }
}

package com.white.puresearch.webview.core

import android.content.Context
import android.graphics.Bitmap
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.white.puresearch.webview.PureWebViewViewModel

class PureWebViewClient(private val context: Context, private val webViewViewModel: PureWebViewViewModel) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        webViewViewModel.pageState.postValue(0)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        webViewViewModel.pageState.postValue(1)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request gives the string "null", which fails both prefix checks and is therefore
        // blocked.
        val url = request?.url.toString()
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            // Returning true marks the URL as handled, so the web view does not load it, and
            // nothing here opens it elsewhere.
            return true
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        // Errors in subresources are ignored, so only a failed main document raises the error page
        // signal.
        if (request?.isForMainFrame == true){
            webViewViewModel.errorPageLiveData.postValue(Unit)
        }
    }


}

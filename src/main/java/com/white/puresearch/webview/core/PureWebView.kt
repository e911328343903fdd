/*
 * Builds the app's web view in its constructor, with a hardware layer, chrome and view clients,
 * base settings and a download listener. An instance is therefore fully wired as soon as it is
 * created.
 */
package com.white.puresearch.webview.core

import android.annotation.SuppressLint
import android.content.Context
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.white.puresearch.webview.PureWebViewViewModel
import com.white.puresearch.webview.download.DownloadManager

class PureWebView(context: Context, webViewViewModel: PureWebViewViewModel) :
    WebView(context) {

    init {
        init(webViewViewModel)
    }

    private fun init(webViewViewModel: PureWebViewViewModel){
        setLayerType(LAYER_TYPE_HARDWARE, null)
        // Both clients share one view model, so progress, page state and error signals all arrive
        // in one place.
        setWebChromeClient(PureWebChromeClient(context, webViewViewModel))
        setWebViewClient(PureWebViewClient(context, webViewViewModel))
        webSettingInit()
        listenDownload()
    }

    /**
     * WebView基础设置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun webSettingInit() {
        settings.run {
            // JavaScript, DOM storage, database and app cache are all switched on together for
            // pages that depend on them.
            javaScriptEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            setAppCacheEnabled(true)
            domStorageEnabled = true
            databaseEnabled = true
            loadsImagesAutomatically = true
            useWideViewPort = true
            javaScriptCanOpenWindowsAutomatically = true
            // The user agent is reset to the default for this context.
            setUserAgent(WebSettings.getDefaultUserAgent(context))
        }
    }

    private fun listenDownload(){
        setDownloadListener(DownloadManager(context))
    }

}

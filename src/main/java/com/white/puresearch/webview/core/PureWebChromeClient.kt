/*
 * Relays page load progress into the view model and shows or hides fullscreen video.
 * onShowCustomView wraps the page's video view in a black FrameLayout on the Activity's decor
 * view, turns on immersive flags and sensor rotation, and keeps the callback. onHideCustomView
 * undoes these steps and then informs that callback. A non-null container marks fullscreen as
 * showing, and hiding resets both fields to null together.
 */
package com.white.puresearch.webview.core

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.white.puresearch.webview.PureWebViewViewModel

class PureWebChromeClient(private val context: Context, private val webViewViewModel: PureWebViewViewModel) :WebChromeClient(){


    //webView全屏播放视频回调
    private var customViewCallback:IX5WebChromeClient.CustomViewCallback? = null
    /**
     * Non-null only from a successful show until the matching hide.
     */
    private var fullscreenContainer : FrameLayout? = null

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        webViewViewModel.progressLiveData.postValue(newProgress)
    }


    override fun onShowCustomView(view: View, callback: IX5WebChromeClient.CustomViewCallback) {
        super.onShowCustomView(view, callback)
        // A second show while one is active is refused at once by telling the new callback that
        // its view is hidden.
        if (fullscreenContainer != null){
            callback.onCustomViewHidden()
            return
        }
        fullscreenContainer = FrameLayout(context).apply {
            setBackgroundColor(Color.BLACK)
        }
        customViewCallback = callback
        fullscreenContainer?.run {
            addView(view)
            // Both casts must succeed for the container to be added: context must be an Activity
            // whose decor view is a FrameLayout.
            val decorView = (context as? Activity)?.window?.decorView as? FrameLayout
            (context as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
            decorView?.addView(fullscreenContainer)
        }
    }

    override fun onHideCustomView() {
        super.onHideCustomView()
        // A hide with no prior show does nothing, not even restoring orientation.
        fullscreenContainer ?: return
        val decorView = (context as? Activity)?.window?.decorView as? FrameLayout
        (context as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        fullscreenContainer?.run {
            removeAllViews()
            decorView?.removeView(fullscreenContainer)
            decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            fullscreenContainer = null
            // The saved callback is told only after the views are removed and the UI flags are
            // reset.
            customViewCallback?.onCustomViewHidden()
            customViewCallback = null
        }
    }
}

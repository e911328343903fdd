/*
 * Shows a PureWebView that opens either a URL or a search for the text passed in the intent, with
 * a bottom bar for back, forward, home, favourite and share. onCreate builds the views, loads the
 * start page, then subscribes to the view model's LiveData for progress, page state, favourite
 * state and error page. The web view and the activity share one view model, and the web view is
 * first created when initView adds it to its container. Back and forward icons are retinted on
 * every layout pass, and onDestroy tears the web view down and clears all cookies.
 */
package com.white.puresearch.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.tencent.smtt.sdk.CookieManager
import com.white.puresearch.R
import com.white.puresearch.base.BaseActivity
import com.white.puresearch.home.HomeActivity
import com.white.puresearch.utils.SearchKeyWordUtil
import com.white.puresearch.utils.ToastUtil
import com.white.puresearch.utils.URLUtils
import com.white.puresearch.webview.core.PureWebView

class PureWebViewActivity : BaseActivity(), View.OnClickListener {

    private lateinit var webViewContainer: FrameLayout
    private var progressBarView: ProgressBar? = null
    private lateinit var bottomFavIV: ImageView
    private lateinit var loadingBarFL: LinearLayout
    private lateinit var searchWebViewErrorLL: LinearLayout
    companion object {
        const val SEARCH_CONTENT = "searchKeyWord"
        /**
         * Starts the activity rather than returning an instance; searchContent may be a URL or
         * keywords, and initData decides which.
         */
        fun newInstance(context: Context, searchContent: String) {
            val intent = Intent(context, PureWebViewActivity::class.java)
            intent.putExtra(SEARCH_CONTENT, searchContent)
            context.startActivity(intent)
        }
    }

    private val webViewViewModel: PureWebViewViewModel by lazy {
        ViewModelProvider(this)[PureWebViewViewModel::class.java]
    }

    /**
     * Receives the same view model instance the activity observes.
     */
    private val webView: PureWebView by lazy {
        PureWebView(this, webViewViewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ADJUST_RESIZE shrinks the layout when the keyboard opens, and STATE_HIDDEN keeps the
        // keyboard closed on entry.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.search_activity_webview)
        // Order matters: initView assigns the lateinit views and attaches the web view before
        // initData loads a page and before the observers touch those views.
        initView()
        initData()
        listenObservers()
    }

    private fun listenObservers() {
        webViewViewModel.progressLiveData.observe(this, { progress ->
            progressBarView?.progress = progress
        })

        // Only state 0 restores the normal page: it shows the progress bar, hides the error and
        // loading layouts and rechecks the favourite state for the current URL; any other value
        // only hides the progress bar.
        webViewViewModel.pageState.observe(this, { state ->
            if (state != 0) {
                progressBarView?.visibility = View.GONE
            } else {
                // originalUrl can be null before anything has loaded, in which case the favourite
                // check is skipped.
                webView.originalUrl?.let {
                    webViewViewModel.initFavState(this, it)
                }
                progressBarView?.visibility = View.VISIBLE
                searchWebViewErrorLL.visibility = View.GONE
                webViewContainer.visibility = View.VISIBLE
                loadingBarFL.visibility = View.GONE
            }

        })

        webViewViewModel.favSelectLiveData.observe(this, {
            bottomFavIV.isSelected = it
        })

        // The emitted value is ignored; any emission swaps the web view for the error layout until
        // pageState next reports 0.
        webViewViewModel.errorPageLiveData.observe(this, {
            searchWebViewErrorLL.visibility = View.VISIBLE
            webViewContainer.visibility = View.GONE
            loadingBarFL.visibility = View.GONE
        })
    }

    @SuppressLint("UseCompatLoadingForColorStateLists")
    override fun onClick(v: View) {
        when (v.id) {
            R.id.bottomBackIV -> {
                webView.goBack()
            }
            R.id.bottomHomeIV -> {
                HomeActivity.newInstance(this)
            }
            R.id.bottomForwardIV -> {
                webView.goForward()
            }
            R.id.bottomFavIV -> {
                // The icon is toggled first, and its new selected value is what insertOrDelete
                // receives.
                bottomFavIV.isSelected = !bottomFavIV.isSelected
                if (webView.originalUrl.isNullOrBlank()) {
                    ToastUtil.showShort(resources.getString(R.string.webview_fav_error))
                }
                webView.originalUrl?.let {
                    webViewViewModel.insertOrDelete(
                        this,
                        it,
                        webView.title ?: "",
                        bottomFavIV.isSelected
                    )
                }
            }
            R.id.bottomShareIV -> {
                val shareIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    type = "text/plain"
                    // Shares the page title and current URL on two lines as plain text.
                    putExtra(Intent.EXTRA_TEXT, "${webView.title}\n${webView.url}")
                }
                startActivity(Intent.createChooser(shareIntent, "分享到"))
            }
            R.id.searchErrorPageRefreshTV -> {
                // Reloads the current page; a later pageState of 0 hides the error layout again.
                webView.reload()
            }
        }
    }

    override fun onBackPressed() {
        // The back key walks the web history first and finishes the activity only when there is
        // nothing to go back to.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // The page is blanked and the view detached from its parent before stopLoading, the cache
        // clears and destroy; the web view must not be used after destroy.
        webView.loadUrl("about:blank")
        (webView.parent as ViewGroup?)?.removeView(webView)
        webView.stopLoading()
        webView.clearHistory()
        webView.clearCache(true)
        webView.removeAllViewsInLayout()
        webView.removeAllViews()
        webView.destroy()
        // Clears every cookie in the SDK's cookie store, with no completion callback, then flush
        // persists the removal.
        CookieManager.getInstance().apply {
            removeAllCookies(null)
            flush()
        }
        super.onDestroy()
    }


    @SuppressLint("UseCompatLoadingForColorStateLists", "ClickableViewAccessibility")
    private fun initView() {
        webViewContainer = findViewById(R.id.searchWebViewContainer)
        webViewContainer.addView(webView)
        progressBarView = findViewById(R.id.progress_bar)
        val bottomBackIV: ImageView = findViewById<ImageView>(R.id.bottomBackIV).apply {
            setOnClickListener(this@PureWebViewActivity)
        }
        // The drawable is fetched once and reused, so each retint in the layout listener changes
        // this same object.
        val bottomBackIVDrawable =
            resources.getDrawable(R.drawable.webview_bottombar_back)
        findViewById<ImageView>(R.id.bottomHomeIV).apply {
            setOnClickListener(this@PureWebViewActivity)
        }
        val bottomForwardIV: ImageView = findViewById<ImageView>(R.id.bottomForwardIV).apply {
            setOnClickListener(this@PureWebViewActivity)
        }
        val bottomForwardIVDrawable =
            resources.getDrawable(R.drawable.webview_bottombar_forward)
        loadingBarFL = findViewById(R.id.loadingFL)
        findViewById<ImageView>(R.id.bottomShareIV).apply {
            setOnClickListener(this@PureWebViewActivity)
        }
        bottomFavIV = findViewById<ImageView>(R.id.bottomFavIV).apply {
            setOnClickListener(this@PureWebViewActivity)
        }
        searchWebViewErrorLL = findViewById(R.id.searchWebViewErrorLL)
        findViewById<TextView>(R.id.searchErrorPageRefreshTV).apply {
            setOnClickListener(this@PureWebViewActivity)
        }

        // Tint the back/forward buttons according to the navigation history
        webView.viewTreeObserver.addOnGlobalLayoutListener {
            // Runs on every global layout of the web view, so the tint follows history changes
            // once a navigation triggers a layout pass.
            if (webView.canGoBack()) {
                bottomBackIVDrawable.colorFilter = android.graphics.PorterDuffColorFilter(
                    getColor(R.color.search_icon_enable),
                    android.graphics.PorterDuff.Mode.SRC_IN
                )
                bottomBackIV.setImageDrawable(bottomBackIVDrawable)
            } else {
                bottomBackIVDrawable.colorFilter = android.graphics.PorterDuffColorFilter(
                    getColor(R.color.search_icon_disable),
                    android.graphics.PorterDuff.Mode.SRC_IN
                )
                bottomBackIV.setImageDrawable(bottomBackIVDrawable)
            }

            if (webView.canGoForward()) {
                // The back tint is set on the drawable, while the forward tint is set on the
                // ImageView; both use SRC_IN, so the colour fills only the icon's opaque pixels.
                bottomForwardIV.colorFilter = android.graphics.PorterDuffColorFilter(
                    getColor(R.color.search_icon_enable),
                    android.graphics.PorterDuff.Mode.SRC_IN
                )
                bottomForwardIV.setImageDrawable(bottomForwardIVDrawable)
            } else {
                bottomForwardIV.colorFilter = android.graphics.PorterDuffColorFilter(
                    getColor(R.color.search_icon_disable),
                    android.graphics.PorterDuff.Mode.SRC_IN
                )
                bottomForwardIV.setImageDrawable(bottomForwardIVDrawable)
            }
        }
    }

    private fun initData() {
        // With no extra nothing is loaded; text that getLookupUrl accepts is loaded as given, and
        // anything else, such as plain keywords, goes through SearchKeyWordUtil.getSearchEngine.
        intent.getStringExtra(SEARCH_CONTENT)?.let {
            if (URLUtils.getLookupUrl(it) != null) {
                webView.loadUrl(it)
            } else {
                webView.loadUrl(SearchKeyWordUtil.getSearchEngine(it))
            }
        }
    }
}

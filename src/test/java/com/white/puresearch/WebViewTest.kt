package com.white.puresearch

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Environment
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.room.Room
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.white.puresearch.TestSupport.app
import com.white.puresearch.profile.fav.db.FavDatabase
import com.white.puresearch.profile.fav.entity.FavRecord
import com.white.puresearch.webview.PureWebViewActivity
import com.white.puresearch.webview.core.PureWebView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowWebView

@RunWith(AndroidJUnit4::class)
class WebViewTest {

    class Page(val activity: PureWebViewActivity, val view: WebView) {
        val shadow: ShadowWebView get() = shadowOf(view)
        fun <T : View> find(id: Int): T = activity.findViewById(id)
        fun click(id: Int) = find<View>(id).performClick().also { TestSupport.settle(100) }
        fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(url)
            override fun isForMainFrame() = mainFrame
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
    }

    companion object {
        fun open(intent: Intent): Page {
            val activity = Robolectric.buildActivity(PureWebViewActivity::class.java, intent).setup().get()
            val container: FrameLayout = activity.findViewById(R.id.searchWebViewContainer)
            return Page(activity, (container.getChildAt(0) as PureWebView).view as WebView)
        }

        fun open(content: String) = open(
            Intent(TestSupport.app, PureWebViewActivity::class.java).putExtra(PureWebViewActivity.SEARCH_CONTENT, content)
        )

        fun dao() = Room.databaseBuilder(app, FavDatabase::class.java, "profile_fav_db").build().favRecordDao()
    }

    @Test
    fun progressErrorAndRefresh() {
        val page = open("https://example.com/")
        val progress: ProgressBar = page.find(R.id.progress_bar)
        page.shadow.webViewClient.onPageStarted(page.view, "https://example.com/", null)
        page.shadow.webChromeClient.onProgressChanged(page.view, 40)
        TestSupport.settle(100)
        assertEquals(40, progress.progress)
        assertEquals(View.VISIBLE, progress.visibility)
        assertEquals(View.GONE, page.find<View>(R.id.loadingFL).visibility)

        val error = object : WebResourceError() {
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "offline"
        }
        page.shadow.webViewClient.onReceivedError(page.view, page.request("https://example.com/img.png", false), error)
        TestSupport.settle(100)
        assertEquals(View.GONE, page.find<View>(R.id.searchWebViewErrorLL).visibility)
        page.shadow.webViewClient.onReceivedError(page.view, page.request("https://example.com/"), error)
        TestSupport.settle(100)
        assertEquals(View.VISIBLE, page.find<View>(R.id.searchWebViewErrorLL).visibility)
        assertEquals(View.GONE, page.find<View>(R.id.searchWebViewContainer).visibility)
        page.click(R.id.searchErrorPageRefreshTV)
        assertEquals(1, page.shadow.reloadInvocations)

        page.shadow.webViewClient.onPageFinished(page.view, "https://example.com/")
        TestSupport.settle(100)
        assertEquals(View.GONE, progress.visibility)
    }

    @Test
    fun onlyWebLinksLoad() {
        val page = open("https://example.com/")
        assertTrue(page.shadow.webViewClient.shouldOverrideUrlLoading(page.view, page.request("weixin://dl/chat")))
        assertFalse(page.shadow.webViewClient.shouldOverrideUrlLoading(page.view, page.request("https://example.com/a")))
    }

    @Test
    fun bottomBarAndBackKeyWalkHistory() {
        val page = open("https://example.com/")
        page.view.loadUrl("https://example.com/next")
        page.shadow.pushEntryToHistory("https://example.com/")
        page.shadow.pushEntryToHistory("https://example.com/next")
        val back: ImageView = page.find(R.id.bottomBackIV)
        val forward: ImageView = page.find(R.id.bottomForwardIV)
        page.view.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(app.getColor(R.color.search_icon_enable), (back.drawable.colorFilter as PorterDuffColorFilter).color)
        assertEquals(app.getColor(R.color.search_icon_disable), (forward.colorFilter as PorterDuffColorFilter).color)

        page.click(R.id.bottomBackIV)
        assertEquals(1, page.shadow.goBackInvocations)
        page.view.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(app.getColor(R.color.search_icon_disable), (back.drawable.colorFilter as PorterDuffColorFilter).color)
        assertEquals(app.getColor(R.color.search_icon_enable), (forward.colorFilter as PorterDuffColorFilter).color)
        page.click(R.id.bottomForwardIV)
        assertEquals(1, page.shadow.goForwardInvocations)

        page.activity.onBackPressed()
        assertEquals(2, page.shadow.goBackInvocations)
        assertFalse(page.activity.isFinishing)
        page.activity.onBackPressed()
        assertTrue(page.activity.isFinishing)

        page.click(R.id.bottomHomeIV)
        assertEquals("com.white.puresearch.home.HomeActivity", TestSupport.nextStarted()!!.component!!.className)
        page.click(R.id.bottomShareIV)
        val chooser = TestSupport.nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("${page.view.title}\n${page.view.url}", share.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(page.view.url!!.startsWith("https://example.com/"))
    }

    @Test
    fun fullscreenVideoCoversWindowUntilHidden() {
        val page = open("https://example.com/")
        val decor = page.activity.window.decorView as FrameLayout
        val children = decor.childCount
        var hidden = false
        page.shadow.webChromeClient.onShowCustomView(View(page.activity)) { hidden = true }
        assertEquals(children + 1, decor.childCount)
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, decor.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN)
        page.shadow.webChromeClient.onHideCustomView()
        assertEquals(children, decor.childCount)
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, decor.systemUiVisibility)
        assertTrue(hidden)
    }

    @Test
    fun starStoresAndRemovesFavourite() {
        val page = open("https://example.com/")
        val star: ImageView = page.find(R.id.bottomFavIV)
        page.click(R.id.bottomFavIV)
        assertTrue(star.isSelected)
        assertTrue(TestSupport.waitUntil { runBlocking { dao().findByUrl("https://example.com/") } != null })
        assertTrue(TestSupport.waitUntil { TestSupport.toast() == app.getString(R.string.webview_fav_tip) })
        page.click(R.id.bottomFavIV)
        assertFalse(star.isSelected)
        assertTrue(TestSupport.waitUntil { runBlocking { dao().findByUrl("https://example.com/") } == null })
    }

    @Test
    fun starFollowsDatabaseWhenPageStarts() {
        runBlocking { dao().insert(FavRecord("https://example.com/", "Example", 1L)) }
        val page = open("https://example.com/")
        page.shadow.webViewClient.onPageStarted(page.view, "https://example.com/", null)
        assertTrue(TestSupport.waitUntil { page.find<ImageView>(R.id.bottomFavIV).isSelected })
    }

    @Test
    fun downloadEnqueuesAndInstallsApkWhenComplete() {
        // Robolectric keeps public folders apart from external storage; on a device they lie inside it
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("Download").parentFile!!.toPath())
        val page = open("https://example.com/")
        val dm = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        page.shadow.downloadListener.onDownloadStart("", "ua", "", "", 0)
        assertEquals(app.getString(R.string.webview_download_error), TestSupport.toast())
        assertEquals(0, shadowOf(dm).requestCount)

        CookieManager.getInstance().setCookie("http://127.0.0.1:8090/", "sid=7")
        page.shadow.downloadListener.onDownloadStart("http://127.0.0.1:8090/app.apk", "ua", "", "application/vnd.android.package-archive", 10)
        assertEquals(app.getString(R.string.webview_download_start), TestSupport.toast())
        assertEquals(1, shadowOf(dm).requestCount)
        val headers = shadowOf(shadowOf(dm).getRequest(TestSupport.enqueuedDownload(dm))).requestHeaders
        assertEquals(listOf("sid=7", "ua"), headers.map { it.second })

        val install = complete(dm)!!
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content", install.data!!.scheme)
        assertTrue(install.data.toString().endsWith("app.apk"))
    }

    @Test
    fun completedPdfOpensDocumentPickerOnceAndOtherFilesNothing() {
        val page = open("https://example.com/")
        val dm = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        page.shadow.downloadListener.onDownloadStart("http://127.0.0.1:8090/doc.pdf", "ua", "", "application/pdf", 10)
        page.shadow.downloadListener.onDownloadStart("http://127.0.0.1:8090/notes.txt", "ua", "", "text/plain", 10)
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, complete(dm)!!.action)
        assertNull(TestSupport.nextStarted())
        assertNull(complete(dm, 1))
    }

    /** Marks the [nth] enqueued download done, sends the system's completion broadcast, returns what it started. */
    private fun complete(dm: DownloadManager, nth: Int = 0): Intent? {
        val id = TestSupport.enqueuedDownload(dm, nth)
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL)
        shadowOf(app).grantPermissions("android.permission.SEND_DOWNLOAD_COMPLETED_INTENTS")
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        TestSupport.settle(100)
        return TestSupport.nextStarted()
    }
}

package com.white.puresearch

import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.Gson
import com.white.puresearch.TestSupport.app
import com.white.puresearch.base.MainApplication
import com.white.puresearch.home.HomeViewModel
import com.white.puresearch.profile.ProfileActivity
import com.white.puresearch.search.SearchEngineModel
import com.white.puresearch.upgrade.UpgradeViewModel
import com.white.puresearch.utils.SearchKeyWordUtil
import com.white.puresearch.utils.SharedPreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(AndroidJUnit4::class)
class ServerTest {

    @Before
    fun agreed() {
        TestSupport.agreePrivacy()
        TestSupport.serverData()
    }

    private fun cached(): SearchEngineModel? =
        Gson().fromJson(SharedPreferencesUtil().getString("search_engine", ""), SearchEngineModel::class.java)

    private fun cacheDefault(engine: String) = SharedPreferencesUtil().putString(
        "search_engine", SearchKeyWordUtil.DEFAULT_SEARCH_ENGINE_DATA.replace("\"baidu\"\n", "\"$engine\"\n")
    )

    @Test
    fun fetchCachesConfigKeepingCachedDefault() {
        TestSupport.editData("searchEngine.json", "\"bing\":", "\"duck\": {\"name\": \"鸭鸭\", \"url\": \"https://duck.example/?q=\"},\n    \"bing\":")
        cacheDefault("bing")
        HomeViewModel().fetchSearchEngine()
        assertTrue(TestSupport.waitUntil { cached()!!.searchEngine.containsKey("duck") })
        assertEquals("bing", cached()!!.defaultEngine)
        assertEquals("https://bing.com/search?q=", MainApplication.engineAddress)
    }

    @Test
    fun firstFetchTakesServerDefault() {
        TestSupport.editData("searchEngine.json", "\"defaultEngine\": \"baidu\"", "\"defaultEngine\": \"sogou\"")
        HomeViewModel().fetchSearchEngine()
        assertTrue(TestSupport.waitUntil { MainApplication.defaultEngine == "sogou" })
        assertEquals("https://wap.sogou.com/web/sl?keyword=", MainApplication.engineAddress)
    }

    @Test
    fun emptyAnswerOrFailureKeepsCache() {
        cacheDefault("so")
        val before = SharedPreferencesUtil().getString("search_engine", "")
        TestSupport.serverData().resolve("searchEngine.json").toFile().writeText("null")
        HomeViewModel().fetchSearchEngine()
        TestSupport.settle(1000)
        TestSupport.stopServer()
        HomeViewModel().fetchSearchEngine()
        TestSupport.settle(1000)
        assertEquals(before, SharedPreferencesUtil().getString("search_engine", ""))
    }

    private fun upgrade(manual: Boolean, expectDialog: Boolean = true): AlertDialog? {
        ShadowAlertDialog.reset()
        ActivityScenario.launch(ProfileActivity::class.java).onActivity { UpgradeViewModel().upgradeApp(it as Activity, manual) }
        TestSupport.waitUntil(if (expectDialog) 5000 else 1000) { ShadowAlertDialog.getLatestAlertDialog() != null }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun optionalUpdateCancelStopsAutomaticChecksOnly() {
        TestSupport.editData("upgrade.json", "\"versionCode\": 1", "\"versionCode\": 2")
        val dialog = upgrade(manual = false)!!
        assertEquals("发现新版本", shadowOf(dialog).title)
        assertEquals("修复已知问题，提升搜索速度。", shadowOf(dialog).message)
        assertEquals("立即更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertTrue(TestSupport.waitUntil { SharedPreferencesUtil().getInt("upgrade_cancel_1", 0) == 1 })
        assertNull(upgrade(manual = false, expectDialog = false))
        assertTrue(upgrade(manual = true)!!.isShowing)
    }

    @Test
    fun forcedUpdateHasNoCancelAndOkDownloads() {
        TestSupport.editData("upgrade.json", "\"versionCode\": 1", "\"versionCode\": 2")
        TestSupport.editData("upgrade.json", "\"type\": 0", "\"type\": 1")
        val dialog = upgrade(manual = false)!!
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside)
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.settle(200)
        val dm = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val id = TestSupport.enqueuedDownload(dm)
        assertEquals("http://127.0.0.1:8090/puresearch.apk", shadowOf(shadowOf(dm).getRequest(id)).uri.toString())
        assertEquals(app.getString(R.string.webview_download_start), TestSupport.toast())
    }

    @Test
    fun noUpdateOrFailureToastsOnlyWhenManual() {
        assertNull(upgrade(manual = false, expectDialog = false))
        assertNull(TestSupport.toast())
        upgrade(manual = true, expectDialog = false)
        assertEquals("当前已是最新版本", TestSupport.toast())
        TestSupport.stopServer()
        upgrade(manual = true, expectDialog = false)
        assertEquals(app.getString(R.string.profile_upgrade_error), TestSupport.toast())
    }
}

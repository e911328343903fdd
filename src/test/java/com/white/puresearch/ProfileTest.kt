package com.white.puresearch

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.Gson
import com.white.puresearch.TestSupport.app
import com.white.puresearch.base.MainApplication
import com.white.puresearch.home.HomeActivity
import com.white.puresearch.http.RetrofitClient
import com.white.puresearch.profile.ProfileActivity
import com.white.puresearch.profile.fav.FavActivity
import com.white.puresearch.profile.fav.entity.FavRecord
import com.white.puresearch.search.SearchEngineModel
import com.white.puresearch.utils.DateUtil
import com.white.puresearch.utils.SharedPreferencesUtil
import com.white.puresearch.webview.PureWebViewActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(AndroidJUnit4::class)
class ProfileTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun agreed() = TestSupport.agreePrivacy()

    private fun click(text: String) = compose.onNodeWithText(text).performClick().also { compose.waitForIdle() }

    private fun opened(): Intent = TestSupport.nextStarted()!!

    @Test
    fun homeIconOpensProfileAndRowsOpenTheirPages() {
        ActivityScenario.launch<HomeActivity>(TestSupport.launcherIntent()).use {
            compose.onNodeWithContentDescription("profile").performClick()
            compose.waitForIdle()
            assertEquals(ProfileActivity::class.java.name, opened().component!!.className)
        }
        ActivityScenario.launch(ProfileActivity::class.java).use { scenario ->
            click(app.getString(R.string.profile_fav))
            assertEquals(FavActivity::class.java.name, opened().component!!.className)
            click(app.getString(R.string.profile_user_protocol))
            assertEquals(RetrofitClient.baseUrl + "userProtocol.html", opened().getStringExtra(PureWebViewActivity.SEARCH_CONTENT))
            click(app.getString(R.string.profile_privacy))
            assertEquals(RetrofitClient.baseUrl + "privacy.html", opened().getStringExtra(PureWebViewActivity.SEARCH_CONTENT))
            click(app.getString(R.string.beian))
            val browser = opened()
            assertEquals(Intent.ACTION_VIEW, browser.action)
            assertEquals("https://beian.miit.gov.cn/", browser.dataString)

            TestSupport.serverData()
            click(app.getString(R.string.profile_version) + "(" + app.getString(R.string.profile_version_upgrade) + ")")
            assertTrue(TestSupport.waitUntil { TestSupport.toast() == "当前已是最新版本" })

            compose.onNodeWithContentDescription("back").performClick()
            compose.waitForIdle()
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }

    @Test
    fun pickedEngineIsUsedAndKept() {
        ActivityScenario.launch(ProfileActivity::class.java).use {
            click(app.getString(R.string.profile_search_engine))
            val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
            val names = (0 until dialog.adapter.count).map { dialog.adapter.getItem(it).toString() }
            assertEquals(listOf("百度", "搜狗", "谷歌", "360", "必应"), names)
            dialog.clickOnItem(names.indexOf("必应"))
        }
        val cached = Gson().fromJson(SharedPreferencesUtil().getString("search_engine", ""), SearchEngineModel::class.java)
        assertEquals("bing", cached.defaultEngine)
        assertEquals("https://bing.com/search?q=kotlin", WebViewTest.open("kotlin").shadow.lastLoadedUrl)
        // the next start of the app reads the stored choice
        MainApplication.engineAddress = ""
        app.onCreate()
        assertEquals("bing", MainApplication.defaultEngine)
        assertEquals("https://bing.com/search?q=", MainApplication.engineAddress)
    }

    @Test
    fun favouritesListOpensAndDeletes() {
        runBlocking {
            WebViewTest.dao().insert(FavRecord("https://a.example/", "Page A", 1_700_000_000_000))
            WebViewTest.dao().insert(FavRecord("https://b.example/", "Page B", 1_700_000_100_000))
        }
        ActivityScenario.launch(FavActivity::class.java).use { scenario ->
            compose.waitUntil(5000) { compose.onAllNodesWithText("Page A").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("https://b.example/").assertExists()
            compose.onNodeWithText(DateUtil.timestampToDate(1_700_000_100_000)).assertExists()

            click("Page B")
            assertEquals("https://b.example/", opened().getStringExtra(PureWebViewActivity.SEARCH_CONTENT))
            scenario.recreate()
            compose.waitUntil(5000) { compose.onAllNodesWithText("Page A").fetchSemanticsNodes().isNotEmpty() }
            assertNull(TestSupport.nextStarted())

            compose.onAllNodesWithContentDescription("delete")[0].performClick()
            compose.waitUntil(5000) { compose.onAllNodesWithText("Page A").fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText("Page B").assertExists()
            compose.onNodeWithContentDescription("delete").performClick()
            compose.waitUntil(5000) {
                compose.onAllNodesWithText(app.getString(R.string.profile_fav_empty)).fetchSemanticsNodes().isNotEmpty()
            }

            compose.onNodeWithContentDescription("back").performClick()
            compose.waitForIdle()
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }
}

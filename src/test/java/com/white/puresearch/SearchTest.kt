package com.white.puresearch

import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.white.puresearch.TestSupport.app
import com.white.puresearch.home.HomeActivity
import com.white.puresearch.webview.PureWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class SearchTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun agreed() = TestSupport.agreePrivacy()

    private fun searchWithKey(text: String) {
        compose.onNode(hasSetTextAction()).performTextInput(text)
        compose.onNode(hasSetTextAction()).performImeAction()
    }

    /** The page that the started intent opens, and the url its web view loaded. */
    private fun openedUrl(): String? {
        val intent = TestSupport.nextStarted()!!
        assertEquals(PureWebViewActivity::class.java.name, intent.component!!.className)
        return WebViewTest.open(intent).shadow.lastLoadedUrl
    }

    @Test
    fun keyboardSearchLoadsEngineQuery() {
        ActivityScenario.launch<HomeActivity>(TestSupport.launcherIntent()).use {
            searchWithKey("kotlin")
            assertEquals("https://m.baidu.com/s?word=kotlin", openedUrl())
        }
    }

    @Test
    fun searchIconLoadsEngineQuery() {
        ActivityScenario.launch<HomeActivity>(TestSupport.launcherIntent()).use {
            compose.onNode(hasSetTextAction()).performTextInput("kotlin")
            compose.onNode(hasContentDescription("")).performClick()
            assertEquals("https://m.baidu.com/s?word=kotlin", openedUrl())
        }
    }

    @Test
    fun webAddressLoadsAsGiven() {
        ActivityScenario.launch<HomeActivity>(TestSupport.launcherIntent()).use {
            searchWithKey("https://example.com/")
            assertEquals("https://example.com/", openedUrl())
        }
    }

    @Test
    fun emptyInputOpensNothing() {
        ActivityScenario.launch<HomeActivity>(TestSupport.launcherIntent()).use {
            compose.onNode(hasSetTextAction()).performImeAction()
            assertNull(TestSupport.nextStarted())
        }
    }

    @Test
    fun offlineWarnsAndStillOpens() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        ActivityScenario.launch<HomeActivity>(TestSupport.launcherIntent()).use {
            searchWithKey("kotlin")
            assertEquals(app.getString(R.string.network_error), TestSupport.toast())
            assertEquals("https://m.baidu.com/s?word=kotlin", openedUrl())
        }
    }
}

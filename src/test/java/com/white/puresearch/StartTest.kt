package com.white.puresearch

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.white.puresearch.TestSupport.app
import com.white.puresearch.home.HomeActivity
import com.white.puresearch.utils.SharedPreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(AndroidJUnit4::class)
class StartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun launcherOpensHomeScreen() {
        SharedPreferencesUtil().putBoolean("privacyDialog", true)
        ActivityScenario.launch<HomeActivity>(TestSupport.launcherIntent()).use { scenario ->
            compose.onNodeWithText(app.getString(R.string.home_logo)).assertExists()
            assertEquals(2, compose.onAllNodesWithText(app.getString(R.string.home_search_tip), useUnmergedTree = true).fetchSemanticsNodes().size)
            compose.onNodeWithContentDescription("profile").assertExists()
            scenario.onActivity {
                assertEquals(app.getColor(R.color.search_home_bg), it.window.statusBarColor)
            }
            printScreen()
        }
    }

    @Test
    fun firstLaunchAsksAndAgreeStartsFetching() {
        TestSupport.serverData()
        TestSupport.editData("upgrade.json", "\"versionCode\": 1", "\"versionCode\": 2")
        ActivityScenario.launch<HomeActivity>(TestSupport.launcherIntent()).use {
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            assertFalse(shadowOf(dialog).isCancelable)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(TestSupport.waitUntil { SharedPreferencesUtil().getBoolean("privacyDialog", false) })
            // the engine fetch caches the server's config, the upgrade check shows its dialog
            assertTrue(TestSupport.waitUntil { SharedPreferencesUtil().getString("search_engine", "").isNotEmpty() })
            assertTrue(TestSupport.waitUntil { ShadowAlertDialog.getLatestAlertDialog() !== dialog })
            assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        }
    }

    @Test
    fun disagreeStartsNothingAndAsksAgain() {
        TestSupport.serverData()
        ActivityScenario.launch<HomeActivity>(TestSupport.launcherIntent()).use {
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            assertTrue(TestSupport.waitUntil { !dialog.isShowing })
            assertFalse(TestSupport.waitUntil(1000) { SharedPreferencesUtil().getString("search_engine", "").isNotEmpty() })
            assertFalse(SharedPreferencesUtil().getBoolean("privacyDialog", false))
        }
        ShadowAlertDialog.reset()
        ActivityScenario.launch<HomeActivity>(TestSupport.launcherIntent()).use {
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        }
    }

    @Test
    fun agreedLaunchShowsNoDialogAndFetchesWhenIdle() {
        TestSupport.serverData()
        TestSupport.agreePrivacy()
        ActivityScenario.launch<HomeActivity>(TestSupport.launcherIntent()).use {
            assertNull(ShadowAlertDialog.getLatestAlertDialog())
            assertTrue(TestSupport.waitUntil { SharedPreferencesUtil().getString("search_engine", "").isNotEmpty() })
        }
    }

    private fun printScreen() {
        val texts = mutableListOf<String>()
        fun walk(node: androidx.compose.ui.semantics.SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { texts += "[$it]" }
            node.children.forEach { walk(it) }
        }
        walk(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        println("Home screen: " + texts.joinToString(" | "))
    }
}

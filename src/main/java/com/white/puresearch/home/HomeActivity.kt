/*
 * Shows the home search screen in Compose, with a logo, search field, tip text and profile entry,
 * all sharing one HomeViewModel. After the content is set, the activity observes that view model's
 * click and privacy LiveData to open the web view or profile screen and to log events. The upgrade
 * check and the search engine fetch run only once the privacy flag holds. That flag is read from
 * preferences when the main looper first goes idle, or it arrives as true from the privacy
 * dialog's LiveData.
 */
package com.white.puresearch.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.efs.sdk.base.core.util.NetworkUtil
import com.white.puresearch.R
import com.white.puresearch.base.BaseActivity
import com.white.puresearch.base.MainApplication
import com.white.puresearch.dialog.PrivacyDialog
import com.white.puresearch.profile.ProfileActivity
import com.white.puresearch.upgrade.UpgradeViewModel
import com.white.puresearch.utils.SharedPreferencesUtil
import com.white.puresearch.utils.ToastUtil
import com.white.puresearch.utils.UMStatistic
import com.white.puresearch.webview.PureWebViewActivity

class HomeActivity : BaseActivity() {
    /**
     * Lazy and scoped to this activity, so each HomeView call and every observer below use the
     * same instance.
     */
    private val homeViewModel by lazy {
        ViewModelProvider(this)[HomeViewModel::class.java]
    }

    private val upgradeViewModel by lazy {
        ViewModelProvider(this)[UpgradeViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            Box(
                modifier = Modifier
                    .background(Color(getColor(R.color.search_home_bg)))
                    .fillMaxWidth()
                    .fillMaxHeight(),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier.padding(top = 220.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    HomeView().LogoContent()

                    Box(
                        modifier = Modifier
                            .padding(top = 20.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        HomeView().SearchContent(homeViewModel)
                    }

                    Box(
                        modifier = Modifier
                            .padding(top = 10.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        HomeView().TipContent()
                    }
                }
                // Sits in the outer Box rather than the Column, so it is not pushed down by the
                // 220dp top padding.
                HomeView().ProfileContent(homeViewModel)
            }
        }
        listenData()
        delayTask()
        PrivacyDialog().checkPrivacyDialog(this, homeViewModel)
    }

    private fun delayTask() {
        // Waits until the main message queue has no pending work, so the network calls start after
        // the first layout work. Returning false removes the handler, so it runs once.
        Looper.myQueue().addIdleHandler {
            if (SharedPreferencesUtil().getBoolean(
                    "privacyDialog", false
                )
            ) {
                upgradeViewModel.upgradeApp(this)
                homeViewModel.fetchSearchEngine()
            }
            return@addIdleHandler false
        }
    }

    private fun listenData() {
        homeViewModel.searchClickLiveData.observe(this) {
            // An empty query opens nothing and logs nothing.
            if (it.isEmpty()) return@observe
            // Being offline only shows a toast. The web view still opens with the query.
            if (!NetworkUtil.isConnected(this)) {
                ToastUtil.showShort(getString(R.string.network_error))
            }
            PureWebViewActivity.newInstance(this, it)
            // Logs whichever engine is the default at the time of the click.
            UMStatistic.trackEvent(this, "home_search", MainApplication.defaultEngine)
        }

        homeViewModel.profileClickLiveData.observe(this) {
            ProfileActivity.newInstance(this)
            UMStatistic.trackEvent(this, "home_profile")
        }

        // Covers the case where the flag becomes true through the dialog after the idle check has
        // already run.
        homeViewModel.privacyDialogLiveData.observe(this) {
            if (it) {
                upgradeViewModel.upgradeApp(this)
                homeViewModel.fetchSearchEngine()
            }
        }
    }

    override fun getColor(): Int {
        return getColor(R.color.search_home_bg)
    }

    companion object {
        /**
         * Starts the screen with a plain Intent that carries no extras.
         */
        fun newInstance(context: Context) {
            context.startActivity(Intent(context, HomeActivity::class.java))
        }
    }
}

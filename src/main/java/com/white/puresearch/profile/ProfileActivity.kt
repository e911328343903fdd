/*
 * Shows the profile screen in Compose and turns ProfileViewModel's click events into navigation, a
 * search-engine dialog and a version check, each followed by an analytics event. onCreate sets the
 * content first and then registers the observers in listenBehavior, and each observer is bound to
 * this activity's lifecycle. newInstance starts the screen from any Context.
 */
package com.white.puresearch.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import com.white.puresearch.base.BaseActivity
import com.white.puresearch.dialog.SearchEngineDialog
import com.white.puresearch.http.RetrofitClient
import com.white.puresearch.profile.fav.FavActivity
import com.white.puresearch.upgrade.UpgradeViewModel
import com.white.puresearch.utils.UMStatistic
import com.white.puresearch.webview.PureWebViewActivity

class ProfileActivity : BaseActivity(){
    /**
     * Both ViewModels are created on first use, which comes from composition or listenBehavior,
     * and they belong to this activity's ViewModelStore.
     */
    private val profileViewModel: ProfileViewModel by lazy { ViewModelProvider(this).get(
        ProfileViewModel::class.java) }

    private val upgradeViewModel: UpgradeViewModel by lazy { ViewModelProvider(this).get(UpgradeViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            Column(modifier = Modifier.fillMaxWidth().fillMaxHeight(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                ProfileView().LogoContent(profileViewModel)
                ProfileView().InfoContent(profileViewModel)
            }
            ProfileView().CopyRight(
                context = this
            )
        }
        listenBehavior()
    }

    private fun listenBehavior() {
        // The value each event carries is ignored, and any emission triggers the action.
        profileViewModel.backLiveData.observe(this) {
            finish()
        }
        profileViewModel.searchEngineLiveData.observe(this) {
            SearchEngineDialog().show(this)
            UMStatistic.trackEvent(this, "profile_search_engine_switch")
        }
        profileViewModel.favLiveData.observe(this) {
            FavActivity.newInstance(this)
            UMStatistic.trackEvent(this, "profile_search_fav")
        }
        profileViewModel.userProtocolLiveData.observe(this) {
            // The agreement and privacy pages are loaded from the API's base URL, with the page
            // name appended.
            PureWebViewActivity.newInstance(
                this,
                RetrofitClient.baseUrl + "userProtocol.html"
            )
            UMStatistic.trackEvent(this, "profile_search_user_agreement")
        }
        profileViewModel.privacyLiveData.observe(this) {
            PureWebViewActivity.newInstance(
                this,
                RetrofitClient.baseUrl + "privacy.html"
            )
            UMStatistic.trackEvent(this, "profile_search_privacy_policy")
        }
        profileViewModel.versionLiveData.observe(this) {
            // The version check is handed to UpgradeViewModel, with this activity passed as the
            // context.
            upgradeViewModel.upgradeApp(this, true)
            UMStatistic.trackEvent(this, "profile_search_version")
        }
    }

    companion object {

        /**
         * Returns nothing and starts the activity at once with a plain explicit Intent and no
         * extras.
         */
        fun newInstance(context: Context) {
            val intent = Intent(context, ProfileActivity::class.java)
            context.startActivity(intent)
        }
    }
}

/*
 * Shows the personal favorites screen as a Compose column with a title bar and a record list, both
 * driven by one FavViewModel. On creation it sets the content, asks the view model to load
 * favorite data, then observes two LiveData streams. A back event finishes the activity, and a
 * selected record opens its url in PureWebViewActivity. newInstance starts the screen with a plain
 * Intent.
 */
package com.white.puresearch.profile.fav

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
import com.white.puresearch.webview.PureWebViewActivity

/**
 * 个人收藏夹界面
 */
class FavActivity : BaseActivity(){

    /**
     * Created on first use; ViewModelProvider hands back the same instance for this activity
     * across configuration changes.
     */
    private val favViewModel: FavViewModel by lazy {
        ViewModelProvider(this)[FavViewModel::class.java]
    }

    companion object {

        /**
         * No extras are put on the Intent, so the screen needs no arguments.
         */
        fun newInstance(context: Context) {
            val intent = Intent(context, FavActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                FavView.TitleBarContent(this@FavActivity, favViewModel)
                FavView.FavRecordListContent(this@FavActivity, favViewModel)
            }
        }
        // Loading and observers are set up once per onCreate, after the content is set.
        initData()
        initListener()
    }
    private fun initData(){
        favViewModel.initFavData(this)
    }

    private fun initListener() {
        favViewModel.backLiveData.observe(this){
            finish()
        }

        // Each emitted record opens its url in PureWebViewActivity once; clearing it keeps a
        // recreated screen from reopening the last record.
        favViewModel.favRecordItemLiveData.observe(this){
            // Null is the cleared state written below, so it opens nothing.
            it ?: return@observe
            PureWebViewActivity.newInstance(this,it.url)
            favViewModel.favRecordItemLiveData.value = null
        }
    }
}

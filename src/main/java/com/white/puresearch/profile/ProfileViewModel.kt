/*
 * Holds one Unit-valued LiveData per profile-menu action and a matching click callback for each.
 * Invoking a callback posts Unit to its LiveData, so observers react to the event itself rather
 * than to any value.
 */
package com.white.puresearch.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * 个人信息 viewmodel
 */
class ProfileViewModel : ViewModel() {

    val searchEngineLiveData = MutableLiveData<Unit>()//搜索引擎点击

    val favLiveData = MutableLiveData<Unit>()//个人收藏点击

    val userProtocolLiveData = MutableLiveData<Unit>()//用户协议点击

    val privacyLiveData = MutableLiveData<Unit>()//隐私政策点击

    val versionLiveData = MutableLiveData<Unit>()//检测版本点击

    val backLiveData = MutableLiveData<Unit>() //关闭菜单点击

    /**
     * Each handler only keeps this view model and posts when invoked, not at construction.
     */
    val onBack: () -> Unit = BackClick(this)

    val onEngineClick: () -> Unit = EngineClick(this)

    val onFavClick: () -> Unit = FavClick(this)

    val onUserProtocolClick: () -> Unit = UserProtocolClick(this)

    val onPrivacyClick: () -> Unit = PrivacyClick(this)

    val onVersionClick: () -> Unit = VersionClick(this)
}

/*
 * Signals a version-check click by posting Unit to the view model's versionLiveData.
 */
package com.white.puresearch.profile

/**
 * 版本更新点击
 */
internal class VersionClick(private val profileViewModel: ProfileViewModel) : () -> Unit {
    override fun invoke() {
        profileViewModel.versionLiveData.postValue(Unit)
    }

}

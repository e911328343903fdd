/*
 * Signals a back click by posting Unit to the view model's backLiveData.
 */
package com.white.puresearch.profile

/**
 * 个人信息页后退点击
 */
internal class BackClick(private val profileViewModel: ProfileViewModel) : () -> Unit {
    override fun invoke() {
        profileViewModel.backLiveData.postValue(Unit)
    }

}

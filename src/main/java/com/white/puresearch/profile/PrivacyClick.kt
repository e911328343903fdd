/*
 * Signals a privacy-policy click by posting Unit to the view model's privacyLiveData.
 */
package com.white.puresearch.profile

/**
 * 隐私政策点击
 */
internal class PrivacyClick(private val profileViewModel: ProfileViewModel) : () -> Unit {
    override fun invoke() {
        profileViewModel.privacyLiveData.postValue(Unit)
    }

}

/*
 * Signals a user-agreement click by posting Unit to userProtocolLiveData.
 */
package com.white.puresearch.profile

/**
 * 用户协议点击
 */
internal class UserProtocolClick(private val profileViewModel: ProfileViewModel) : () -> Unit {
    override fun invoke() {
        profileViewModel.userProtocolLiveData.postValue(Unit)
    }

}

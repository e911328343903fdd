/*
 * Signals a favorites click by posting Unit to the view model's favLiveData.
 */
package com.white.puresearch.profile

/**
 * 个人信息个人收藏点击
 */
internal class FavClick(private val profileViewModel: ProfileViewModel) : () -> Unit {
    override fun invoke() {
        profileViewModel.favLiveData.postValue(Unit)
    }

}

/*
 * Signals a search-engine click by posting Unit to searchEngineLiveData.
 */
package com.white.puresearch.profile

/**
 * 搜索引擎点击
 */
internal class EngineClick(private val profileViewModel: ProfileViewModel) : () -> Unit {
    override fun invoke() {
        profileViewModel.searchEngineLiveData.postValue(Unit)
    }

}

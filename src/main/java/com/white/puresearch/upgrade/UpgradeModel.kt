package com.white.puresearch.upgrade

import androidx.annotation.Keep

@Keep
data class UpgradeModel(val code: Int = 0, val msg: String = "", val data: UpgradeData? = null) {

    /**
     * type 0：可取消；type 1：强制更新
     */
    @Keep
    data class UpgradeData(
        val title: String = "",
        val content: String = "",
        val okButton: String = "",
        val cancelButton: String = "",
        val url: String = "",
        val type: Int = 0
    )
}

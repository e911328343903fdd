/*
 * Starts the QbSdk web engine only after the privacyDialog preference shows the user has agreed.
 * Until then, nothing is loaded.
 */
package com.white.puresearch.utils

import android.content.Context

import com.tencent.smtt.sdk.QbSdk

object TBSUtil {
    fun init(context:Context) {
        val preferences = SharedPreferencesUtil()
        val privacyAgreed = preferences.getBoolean("privacyDialog", false)
        //控制首次打开的时候再初始化X5，未打开隐私弹窗前不进行提前初始化操作
        if (privacyAgreed) {
            val map = HashMap<String, Any>()
            map["use_speedy_classloader"] = true
            map["use_dexloader_service"] = true
            QbSdk.initTbsSettings(map)
            // 在调用TBS初始化、创建WebView之前进行如下配置
            QbSdk.setDownloadWithoutWifi(true)
            // x5内核初始化及加载状态监听
            QbSdk.initX5Environment(context,object: QbSdk.PreInitCallback {
                // Both callbacks are empty, so nothing here waits for or reacts to the engine
                // finishing its start-up.
                override fun onViewInitFinished(isX5: Boolean) {
                }

                override fun onCoreInitFinished() {
                }

            })
        }
    }

}

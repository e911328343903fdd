/*
 * Sets up Umeng analytics in two stages: umPreInit may run at any time, but umInit does the full
 * setup only once the stored privacy flag is true.
 */
package com.white.puresearch.utils

import android.content.Context
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

object UMHelper {

    //友盟统计
    private const val UM_APP_KEY = "YOUR_UMENG_APP_KEY"

    /**
     * Runs on first access to the object, so logging is off before either init call.
     */
    init {
        //log设置为false
        UMConfigure.setLogEnabled(false)
    }

    /**
     * 友盟预初始化
     */
    fun umPreInit(context: Context) {
        UMConfigure.preInit(context, UM_APP_KEY, "search_media")
    }

    /**
     * 友盟初始化，在同意隐私协议后才初始化
     */
    fun umInit(context: Context) {
        // A missing preference reads as false, so umInit does nothing until consent is stored.
        if (SharedPreferencesUtil().getBoolean("privacyDialog", false)) {
            //初始化组件化基础库
            UMConfigure.init(
                context,
                UM_APP_KEY,
                "search_media",
                UMConfigure.DEVICE_TYPE_PHONE,
                ""
            )
            //设置页面采集模式
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        }
    }
}

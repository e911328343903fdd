/*
 * Forwards named events to Umeng's MobclickAgent, with an overload that sends one string parameter
 * along with the event name.
 */
package com.white.puresearch.utils

import android.content.Context
import com.umeng.analytics.MobclickAgent

object UMStatistic {

    /**
     * 事件统计
     */
    fun trackEvent(context: Context, event: String) {
        MobclickAgent.onEvent(context, event)
    }

    /**
     * 带参数的事件统计
     */
    fun trackEvent(context: Context, event: String, param: String) {
        MobclickAgent.onEvent(context, event, param)
    }
}

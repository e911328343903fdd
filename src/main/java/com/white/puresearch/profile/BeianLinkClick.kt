/*
 * Opens a fixed web address in PureWebViewActivity, using the Context given at construction,
 * whenever invoked.
 */
package com.white.puresearch.profile

import android.content.Context
import com.white.puresearch.webview.PureWebViewActivity

/**
 * 备案链接点击
 */

internal class BeianLinkClick(private val context: Context) :
    () -> Unit {
    override fun invoke() {
        PureWebViewActivity.newInstance(context, "https://beian.miit.gov.cn/")
    }

}

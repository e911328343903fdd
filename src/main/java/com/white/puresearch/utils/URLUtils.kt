package com.white.puresearch.utils

import android.util.Patterns
import android.webkit.URLUtil

object URLUtils {

    /**
     * 输入是可直接打开的 http(s) 网址时返回它，否则返回 null（按关键词搜索）
     */
    fun getLookupUrl(input: String): String? {
        val url = input.trim()
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) return null
        return if (Patterns.WEB_URL.matcher(url).matches()) url else null
    }
}

/*
 * Builds search URLs and keeps the default engine setup as JSON text. The JSON maps each engine
 * key to a display name and a URL prefix, and names the default engine's key.
 */
package com.white.puresearch.utils

import com.white.puresearch.base.MainApplication

object SearchKeyWordUtil {


    /**
     * The keyword is appended as is, without URL encoding. For example, a prefix ending in ?q=
     * with keyword kotlin gives ...?q=kotlin.
     */
    fun getSearchEngine(keyword:String): String {
        return MainApplication.engineAddress + keyword
    }

    //默认搜索引擎配置
    const val DEFAULT_SEARCH_ENGINE_DATA = "{\n" +
        "  \"searchEngine\": {\n" +
        "   \"baidu\": {\n" +
        "    \"name\": \"百度\",\n" +
        "    \"url\": \"https://m.baidu.com/s?word=\"\n" +
        "   },\n" +
        "   \"sogou\": {\n" +
        "    \"name\": \"搜狗\",\n" +
        "    \"url\": \"https://wap.sogou.com/web/sl?keyword=\"\n" +
        "   },\n" +
        "   \"google\": {\n" +
        "    \"name\": \"谷歌\",\n" +
        "    \"url\": \"https://www.google.com/search?q=\"\n" +
        "   },\n" +
        "   \"so\": {\n" +
        "    \"name\": \"360\",\n" +
        "    \"url\": \"https://m.so.com/s?q=\"\n" +
        "   },\n" +
        "   \"bing\": {\n" +
        "    \"name\": \"必应\",\n" +
        "    \"url\": \"https://bing.com/search?q=\"\n" +
        "   }\n" +
        "  },\n" +
        "  \"defaultEngine\": \"baidu\"\n" +
        " }"
}

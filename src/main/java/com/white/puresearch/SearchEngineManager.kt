package com.white.puresearch

import com.google.gson.Gson
import com.white.puresearch.base.MainApplication
import com.white.puresearch.search.SearchEngineModel
import com.white.puresearch.utils.SearchKeyWordUtil
import com.white.puresearch.utils.SharedPreferencesUtil

/**
 * 搜索引擎配置：缓存在 "search_engine" 下，没有缓存时用默认配置
 */
object SearchEngineManager {

    fun getEngineModel(): SearchEngineModel {
        val json = SharedPreferencesUtil().getString("search_engine", "")
            .ifEmpty { SearchKeyWordUtil.DEFAULT_SEARCH_ENGINE_DATA }
        return Gson().fromJson(json, SearchEngineModel::class.java)
    }

    fun initEngine() {
        val model = getEngineModel()
        MainApplication.defaultEngine = model.defaultEngine
        MainApplication.engineAddress = model.searchEngine[model.defaultEngine]?.url ?: ""
    }
}

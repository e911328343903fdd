package com.white.puresearch.dialog

import android.app.Activity
import android.app.AlertDialog
import com.google.gson.Gson
import com.white.puresearch.R
import com.white.puresearch.SearchEngineManager
import com.white.puresearch.utils.SharedPreferencesUtil

/**
 * 搜索引擎切换弹窗：选中的引擎写入缓存配置并立即生效
 */
class SearchEngineDialog {

    fun show(activity: Activity) {
        val model = SearchEngineManager.getEngineModel()
        val keys = model.searchEngine.keys.toList()
        val names = keys.map { model.searchEngine.getValue(it).name }.toTypedArray()
        AlertDialog.Builder(activity)
            .setTitle(R.string.search_engine_title)
            .setSingleChoiceItems(names, keys.indexOf(model.defaultEngine)) { dialog, which ->
                model.defaultEngine = keys[which]
                SharedPreferencesUtil().putString("search_engine", Gson().toJson(model))
                SearchEngineManager.initEngine()
                dialog.dismiss()
            }
            .show()
    }
}

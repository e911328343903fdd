package com.white.puresearch.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.white.puresearch.SearchEngineManager
import com.white.puresearch.utils.TBSUtil
import com.white.puresearch.utils.UMHelper

class MainApplication : Application() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context

        //当前搜索引擎
        var defaultEngine: String = ""

        //当前搜索引擎地址，关键词拼在其后
        var engineAddress: String = ""
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        UMHelper.umPreInit(this)
        // Both wait for the stored privacy consent by themselves
        UMHelper.umInit(this)
        TBSUtil.init(this)
        SearchEngineManager.initEngine()
    }
}

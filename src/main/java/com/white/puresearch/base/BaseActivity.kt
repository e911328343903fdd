package com.white.puresearch.base

import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.white.puresearch.utils.StatusBarUtil

/**
 * 所有页面的基类，按 getColor() 设置状态栏颜色
 */
open class BaseActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil().setDarkStatusWhite(this, true, getColor())
    }

    /**
     * 状态栏颜色
     */
    open fun getColor(): Int {
        return Color.WHITE
    }
}

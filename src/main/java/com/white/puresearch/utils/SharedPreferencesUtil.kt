package com.white.puresearch.utils

import android.content.Context
import android.content.SharedPreferences
import com.white.puresearch.base.MainApplication

class SharedPreferencesUtil {

    private val preferences: SharedPreferences =
        MainApplication.context.getSharedPreferences("pure_search", Context.MODE_PRIVATE)

    fun getBoolean(key: String, defValue: Boolean): Boolean = preferences.getBoolean(key, defValue)

    fun getString(key: String, defValue: String): String = preferences.getString(key, defValue) ?: defValue

    fun getInt(key: String, defValue: Int): Int = preferences.getInt(key, defValue)

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()
}

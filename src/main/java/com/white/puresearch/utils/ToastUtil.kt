/*
 * Shows short or long toasts through the application context, and silently drops any message that
 * is null, empty or only whitespace.
 */
package com.white.puresearch.utils

import android.widget.Toast
import com.white.puresearch.base.MainApplication

object ToastUtil {

    fun showShort(msg: String?){
        if (msg.isNullOrBlank()) return
        Toast.makeText(MainApplication.context, msg, Toast.LENGTH_SHORT).show()
    }

    fun showLong(msg: String?){
        if (msg.isNullOrBlank()) return
        Toast.makeText(MainApplication.context, msg, Toast.LENGTH_LONG).show()
    }
}

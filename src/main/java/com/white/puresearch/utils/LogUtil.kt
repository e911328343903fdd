/*
 * Writes log lines to standard output, with a fixed prefix or a caller's tag.
 */
package com.white.puresearch.utils

object LogUtil {
    fun print(msg:String) {
        println("PureSearchLog:$msg")

    }
    fun print(tag:String,msg:String) {
        println("$tag:$msg")

    }
}

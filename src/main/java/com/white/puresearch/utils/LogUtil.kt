package com.white.puresearch.utils

object LogUtil {
    fun print(msg:String) {
        val str = "PureSearchLog:$msg"
        println(str)

    }
    fun print(tag:String,msg:String) {
        println("$tag:$msg")

    }
}

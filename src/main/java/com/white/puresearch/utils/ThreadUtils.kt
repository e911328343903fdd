package com.white.puresearch.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

object ThreadUtils {
    /**
     * Lives for the whole process; a failing block does not cancel other blocks, because MainScope
     * uses a SupervisorJob.
     */
    private val mainScope = MainScope()

    fun runOnMainThread(block: suspend CoroutineScope.() -> Unit) {
        mainScope.launch {
            block()
        }
    }

    fun runOnIoThread(block: suspend CoroutineScope.() -> Unit){
        GlobalScope.launch(Dispatchers.IO) {
            block()
        }
    }

    fun runOnDefaultThread(block: suspend CoroutineScope.() -> Unit){
        GlobalScope.launch(Dispatchers.Default) {
            block()
        }
    }

    fun runOnUnconfinedThread(block: suspend CoroutineScope.() -> Unit){
        GlobalScope.launch(Dispatchers.Unconfined) {
            block()
        }
    }

    fun cancelAll() {
        // Cancelling is final: after this, runOnMainThread launches nothing.
        mainScope.cancel()
        GlobalScope.cancel()
    }
}

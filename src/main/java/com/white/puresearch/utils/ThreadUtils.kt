package com.white.puresearch.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

object ThreadUtils {
    /**
     * Lives for the whole process; a failing block does not cancel other blocks, because MainScope
     * uses a SupervisorJob.
     */
    private val mainScope = MainScope()

    /** Runs the IO, default and unconfined blocks; unlike GlobalScope it has a Job to cancel. */
    private val backgroundScope = CoroutineScope(SupervisorJob())

    fun runOnMainThread(block: suspend CoroutineScope.() -> Unit) {
        mainScope.launch {
            block()
        }
    }

    fun runOnIoThread(block: suspend CoroutineScope.() -> Unit){
        backgroundScope.launch(Dispatchers.IO) {
            block()
        }
    }

    fun runOnDefaultThread(block: suspend CoroutineScope.() -> Unit){
        backgroundScope.launch(Dispatchers.Default) {
            block()
        }
    }

    fun runOnUnconfinedThread(block: suspend CoroutineScope.() -> Unit){
        backgroundScope.launch(Dispatchers.Unconfined) {
            block()
        }
    }

    fun cancelAll() {
        // Cancelling is final: after this, none of the runOn functions launches anything.
        mainScope.cancel()
        backgroundScope.cancel()
    }
}

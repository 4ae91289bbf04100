package com.midanor.statistics.utils

import android.util.Log

/**
 * The statistics module's log: every line goes to logcat under the caller's tag.
 */
object DtLog {

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}

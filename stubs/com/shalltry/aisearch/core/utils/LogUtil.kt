// Stand-in for the real-data SDK's log utility, which no registry serves: writes to android.util.Log.
package com.shalltry.aisearch.core.utils

import android.util.Log

object LogUtil {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}

// Stand-in for the real-data reporting SDK, which no registry serves: it only logs its setup.
package com.shalltry.aisearch.core

import android.content.Context
import android.util.Log

object AIDataSDK {
    fun initSDK(context: Context, appId: String, key: String, mode: WorkMode) {
        Log.d("AIDataSDK", "initSDK appId=$appId mode=$mode")
    }
}

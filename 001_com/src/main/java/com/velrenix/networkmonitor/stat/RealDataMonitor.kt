/*
 * Sends stat events through AIDataSDK. Construction initialises the SDK with the app id, using dev
 * mode when NetworkConfigManager.mIsTest is set and online mode otherwise. An init failure is only
 * printed, and commitStat still forwards to AIDataLog.E.
 */
package com.velrenix.networkmonitor.stat

import android.content.Context
import android.os.Bundle

import com.shalltry.aisearch.core.AIDataLog
import com.shalltry.aisearch.core.AIDataSDK
import com.shalltry.aisearch.core.WorkMode
import com.velrenix.networkmonitor.config.NetworkConfigManager

class RealDataMonitor(context: Context, appId: String) : IMonitor {
    init {
        try {
            val mode = if (NetworkConfigManager.mIsTest) WorkMode.MODE_DEV else WorkMode.MODE_ONLINE
            AIDataSDK.initSDK(context, appId, "", mode)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun commitStat(tag: String, bundle: Bundle?) {
        AIDataLog.E(tag, bundle)
    }
}

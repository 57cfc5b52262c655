/*
 * Listens for the update-CDN broadcast and passes its "config" string extra to
 * NetworkConfigManager.updateConfig, using an empty string when the extra is absent. Any failure
 * is logged, not thrown.
 */
package com.velrenix.networkmonitor.config.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.velrenix.networkmonitor.config.NetworkConfigManager

class NetworkUpdateCDNBroadcastReceiver : BroadcastReceiver() {
    companion object {
        const val UPDATE_CDN_ACTION="com.velrenix.networkmonitor.config.broadcast.UPDATE_CDN_ACTION"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            // Other actions are ignored.
            if (intent?.action==UPDATE_CDN_ACTION) {
                NetworkConfigManager.updateConfig(intent.getStringExtra("config")?:"")
            }
        } catch (e: Throwable) {
            Log.e("NetworkUpdateCDN","onReceive fail:$e")
        }

    }
}

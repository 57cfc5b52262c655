/*
 * Builds an IMonitor: REAL_DATA_MONITOR yields RealDataMonitor, and any other type, including
 * null, yields FirebaseMonitor.
 */
package com.velrenix.networkmonitor.stat

import android.content.Context

object DataMonitorFactory {

    fun create(context: Context, appId: String,type:MonitorType?=MonitorType.FIREBASE_MONITOR): IMonitor {
        return if (type == MonitorType.REAL_DATA_MONITOR) RealDataMonitor(context, appId) else FirebaseMonitor(context)
    }
}

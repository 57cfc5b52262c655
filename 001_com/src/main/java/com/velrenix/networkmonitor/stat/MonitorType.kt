/*
 * Lists two monitor kinds as plain constants with no data or behaviour of their own.
 */
package com.velrenix.networkmonitor.stat

enum class MonitorType {
    FIREBASE_MONITOR,
    REAL_DATA_MONITOR
}

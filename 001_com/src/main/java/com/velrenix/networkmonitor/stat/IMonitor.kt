/*
 * Common interface that lets the helper send an event to either backend.
 */
package com.velrenix.networkmonitor.stat

import android.os.Bundle

interface IMonitor {
    fun commitStat(tag: String, bundle: Bundle? = Bundle())
}

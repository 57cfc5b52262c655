/*
 * Keeps process-wide values in plain vars with no synchronization, so whichever write comes last
 * wins. The Context held here lives as long as the process, and tests reset sampling by assigning
 * a fresh configData.
 */
package com.velrenix.util

import android.annotation.SuppressLint
import android.content.Context
import com.velrenix.networkmonitor.config.NetworkConfigData

/**
 * Process-wide state shared by the monitors and the sampling config.
 */
@SuppressLint("StaticFieldLeak")
object GlobalUtils {
    var pkgName: String? = null

    var context: Context? = null

    var configData = NetworkConfigData()

    /**
     * Rate out of 1000 that a section left at -999 falls back to.
     */
    var defaultRate: Int = 1000

    var currentNet: Int = 0
}

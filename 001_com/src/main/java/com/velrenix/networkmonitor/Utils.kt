/*
 * Reads the app's versionName and the mobile country code through GlobalUtils.context. Each runs
 * inside runCatching, so a missing context, an exception or a null result all come back as an
 * empty string.
 */
package com.velrenix.networkmonitor

import android.content.Context
import android.telephony.TelephonyManager
import com.velrenix.util.GlobalUtils

object Utils {
    /**
     * versionName of the app that GlobalUtils.context belongs to, "" when unknown.
     */
    fun getVersionName(): String {
        return runCatching {
            val context = GlobalUtils.context ?: return ""
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull() ?: ""
    }

    /**
     * Mobile country code: the first three digits of the network operator, "" when unknown.
     */
    fun getMcc(): String {
        return runCatching {
            val telephony = GlobalUtils.context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            val operator = telephony?.networkOperator ?: ""
            // An operator of "46001" yields "460", and anything shorter than three characters
            // yields "".
            if (operator.length >= 3) operator.substring(0, 3) else ""
        }.getOrNull() ?: ""
    }
}

// Stand-in for the real-data SDK's process utility, which no registry serves.
package com.shalltry.aisearch.core.utils

import android.app.Application
import android.content.Context

object ProcessUtil {
    /** This process's name; the package name when the platform gives none. */
    fun getCurrentProcessName(context: Context): String =
        Application.getProcessName() ?: context.packageName
}

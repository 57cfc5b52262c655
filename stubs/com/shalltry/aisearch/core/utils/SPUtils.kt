// Stand-in for the real-data SDK's preference utility, which no registry serves: values are kept
// in the named SharedPreferences.
package com.shalltry.aisearch.core.utils

import android.content.Context

object SPUtils {
    fun getStringValue(context: Context, name: String, key: String): String? =
        context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null)

    fun setStringValue(context: Context, name: String, key: String, value: String) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    /** A missing value reads as 0. */
    fun getLongValue(context: Context, name: String, key: String): Long =
        context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, 0L)

    fun setLongValue(context: Context, name: String, key: String, value: Long) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putLong(key, value).apply()
    }
}

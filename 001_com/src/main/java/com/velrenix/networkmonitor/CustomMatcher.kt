/*
 * Maps a request's host, path or server API to a configured event name, and falls back to
 * Consts.EVENT when no rule applies. setCustomMatchParams replaces the whole rule list, and each
 * call to matchCustomParams reads it.
 */
package com.velrenix.networkmonitor

import android.util.Log

object CustomMatcher {
    private var customMatchParams = emptyList<Triple<List<String>, Consts.ParamTypes, String>>()

    @JvmStatic
    fun setCustomMatchParams(params: List<Triple<List<String>, Consts.ParamTypes, String>>) {
        customMatchParams = params
    }

    /**
     * 自定义接口匹配规则,传入host,path,serverApi 自行判断匹配结果
     */
    @JvmStatic
    fun matchCustomParams(host: String, path: String, serverApi: String): String {
        try {
            customMatchParams.forEach {
                val matchTarget = when (it.second) {
                    Consts.ParamTypes.MATCH_HOST -> host
                    Consts.ParamTypes.MATCH_PATH -> path
                    Consts.ParamTypes.MATCH_SERVERAPI -> serverApi
                }
                // The first rule whose list holds the chosen field wins, so rule order matters. An
                // empty third value still returns Consts.EVENT.
                if (it.first.contains(matchTarget)) {
                    return it.third.ifEmpty { Consts.EVENT }
                }
            }
        } catch (e: Exception) {
            // Any exception is logged and matching falls through to the default.
            Log.d("NetworkMonitor", Log.getStackTraceString(e))
        }

        return Consts.EVENT
    }
}

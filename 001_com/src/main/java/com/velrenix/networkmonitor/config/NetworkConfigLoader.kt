/*
 * Downloads the sampling-rate configuration as raw JSON text over an HTTP GET. The file name comes
 * from the package name with dots replaced by hyphens, and the test or production path is chosen
 * by NetworkConfigManager.mIsTest. Every failure is logged and yields an empty string.
 */
package com.velrenix.networkmonitor.config

import com.shalltry.aisearch.core.utils.LogUtil
import com.velrenix.util.GlobalUtils
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object NetworkConfigLoader {
    const val TAG = "netInspect:ConfigLoader"

    fun loadConfig(): String {
        var result = ""
        var conn: HttpURLConnection? = null
        try {
            val pkgName = GlobalUtils.pkgName ?: ""
            // For example, "com.a.b" becomes "com-a-b.json".
            val fileName = pkgName.replace(".", "-")
            val cdnUrl = if (NetworkConfigManager.mIsTest) {
                "https://config.example/infoeyes-sample-rate-test/${fileName}.json"
            } else {
                "https://config.example/infoeyes-sample-rate/${fileName}.json"
            }
            LogUtil.d(TAG, "cdnUrl:${cdnUrl}")
            val url = URL(cdnUrl)
            conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 30000
            conn.readTimeout = 30000
            conn.requestMethod = "GET"
            val responseCode: Int = conn.responseCode
            // Only a 200 response is read; any other code leaves result empty.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                val isr = BufferedReader(InputStreamReader(conn.inputStream))
                val response = StringBuilder()
                var line = isr.readLine()
                while (line != null) {
                    // Lines are joined without separators, which keeps the JSON valid but drops
                    // line breaks.
                    response.append(line)
                    line = isr.readLine()
                }
                result = response.toString()
                isr.close()
            } else {
                LogUtil.e(TAG, "loadConfig fail code:" + responseCode)
            }
        } catch (e: Throwable) {
            LogUtil.e(TAG, "loadConfig fail:" + e)
        } finally {
            // Errors from disconnect are swallowed so cleanup cannot replace the result.
            try {
                conn?.disconnect()
            } catch (e: Throwable) {
            }
        }
        LogUtil.d(TAG, "loadConfig result:" + result)
        return result
    }
}

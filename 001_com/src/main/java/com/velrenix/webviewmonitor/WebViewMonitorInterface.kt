/*
 * Lets page JavaScript report blank pages: reportBlank counts each one with TDataTracer under
 * WEB_OPEN_BLANK plus "_" and checkTime, with the url as the value.
 */
package com.velrenix.webviewmonitor

import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface

import com.transsion.datatracer.com.transsion.datatracer.TDataTracer

class WebViewMonitorInterface{
    companion object {
        const val TAG = "WebViewMonitorInterface"
    }
    @JavascriptInterface
   fun reportBlank(url: String,checkTime:String) {
        try {
            // An empty url or the literal "null/" is dropped; exceptions are only logged and are
            // never thrown back to the script.
            if (url.isEmpty() || TextUtils.equals(url, "null/")) {
                Log.d("NetworkMonitor", "reportBlank--url.isEmpty()")
                return
            }
            TDataTracer.traceCountType(
                "${WebConstant.WEB_OPEN_BLANK}_$checkTime",
                url
            )
        } catch (e: Exception) {
            Log.e(TAG, Log.getStackTraceString(e))
        }
    }
}

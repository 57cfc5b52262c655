/*
 * Tracks pages loaded in WebViews and reports page opens, load errors and blank pages through
 * TDataTracer. onLoadUrl must run first for a view: it creates a WebPageBean, stores it in
 * webViewUrlMap under the bean's webId and writes that id into the view's tag. The error callbacks
 * find the bean through that tag and return silently for views that were never registered. An
 * error is reported only when its URL starts with the registered URL, so other resources are
 * ignored. onPageStarted injects a script that checks for a blank page and calls back through the
 * bridge that onLoadUrl added.
 */
package com.transsion.datatracer.webview

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.annotation.RequiresApi
import com.velrenix.networkmonitor.R
import com.velrenix.webviewmonitor.WebConstant
import com.velrenix.webviewmonitor.WebPageBean
import com.velrenix.webviewmonitor.WebViewMonitorInterface
import com.transsion.datatracer.com.transsion.datatracer.TDataTracer
import java.util.LinkedHashMap
import org.json.JSONObject

object WebViewMonitorHelper {
    const val TAG = "WebViewMonitorHelper"
    /**
     * Maps webId to its bean; entries are removed only in onLoadUrl, and only the entry of the
     * view being reloaded.
     */
    private var webViewUrlMap: MutableMap<String, WebPageBean> = LinkedHashMap()
    /**
     * Read when a page starts, so a change only affects pages started afterwards; onLoadUrl also
     * records the value at load time and only with it on enables JavaScript and adds the bridge.
     */
    private var webviewBlankMonitorSwitch = false

    @JvmStatic
    fun setWebviewBlankMonitorSwitch(webviewBlankMonitorSwitch: Boolean) {
        this.webviewBlankMonitorSwitch = webviewBlankMonitorSwitch
    }

    @JvmStatic
    fun onLoadUrl(webView: WebView, url: String) {
        try {
            // Both the injected blank-page script and the bridge below need JavaScript enabled;
            // with blank monitoring off the page's JavaScript setting is left as it is.
            if (webviewBlankMonitorSwitch) webView.settings.javaScriptEnabled = true
            val webPageBean = WebPageBean()
            webPageBean.url = url
            // Each load makes a new bean and overwrites the tag, so error callbacks compare
            // against the most recently loaded URL; the view's previous bean is dropped.
            webViewUrlMap.remove(webView.getTag(R.id.webview_monitor_id))
            // The view tag under R.id.webview_monitor_id is the only link from a view to its bean,
            // and every error callback depends on it.
            webView.setTag(R.id.webview_monitor_id, webPageBean.webId)
            webViewUrlMap[webPageBean.webId] = webPageBean
            if (webviewBlankMonitorSwitch) webView.addJavascriptInterface(WebViewMonitorInterface(), WebConstant.WEBVIEW_MONITOR_INTERFACE)

            val jsonObject = JSONObject()
            // main_url is capped at 60 characters
            val extraUrl = webPageBean.url.let { if (it.length > 60) it.substring(0, 60) else it }
            jsonObject.put(WebConstant.MAIN_URL, extraUrl)
            jsonObject.put(WebConstant.WEB_BLANK_SWITCH, webviewBlankMonitorSwitch)

            // Counted as an open event; the extra value is the JSON text holding the trimmed URL
            // and the switch state at load time.
            TDataTracer.traceCountType(
                WebConstant.WEB_OPEN_COUNT,
                jsonObject.toString()
            )
        } catch (throwable: Throwable) {
            Log.e(TAG, Log.getStackTraceString(throwable))
        }
    }


    /**
     * Handles the older callback that gives an integer code; a null or empty failingUrl skips
     * reporting.
     */
    fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        try {
            val webPageBean =
                webViewUrlMap[view?.getTag(R.id.webview_monitor_id)] ?: return
            if (!TextUtils.isEmpty(failingUrl) && isUrlMatch(webPageBean.url, failingUrl ?: "")) {
                val jsonObject = JSONObject()
                // The same 60-character cap as in onLoadUrl applies, so a 100-character URL is
                // reported as its first 60 characters.
                val extraUrl = webPageBean.url.let { if (it.length > 60) it.substring(0, 60) else it }
                jsonObject.put(WebConstant.MAIN_URL, extraUrl)
                jsonObject.put(WebConstant.ERROR_TYPE, WebConstant.ERROR)

                TDataTracer.traceIsSuccess(
                    WebConstant.WEBVIEW_ERROR,
                    WebConstant.STATUS_FAIL,
                    errorCode.toString(),
                    WebConstant.ERROR_MSG.get(errorCode) ?: "unknown error",
                    extraValue = jsonObject.toString()
                )
            }
        } catch (throwable: Throwable) {
            Log.e(TAG, Log.getStackTraceString(throwable))
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        try {
            val webPageBean =
                webViewUrlMap[view?.getTag(R.id.webview_monitor_id)] ?: return
            // Here the URL of the failing resource request is compared with the registered one, so
            // sub-resource failures outside that prefix are not reported.
            if (!TextUtils.isEmpty(request?.url.toString())) {
                if (isUrlMatch(webPageBean.url, request?.url.toString())) {
                    val jsonObject = JSONObject()
                    val extraUrl = webPageBean.url.let { if (it.length > 60) it.substring(0, 60) else it }
                    jsonObject.put(WebConstant.MAIN_URL, extraUrl)
                    jsonObject.put(WebConstant.ERROR_TYPE, WebConstant.ERROR)

                    TDataTracer.traceIsSuccess(
                        WebConstant.WEBVIEW_ERROR,
                        WebConstant.STATUS_FAIL,
                        error?.errorCode.toString(),
                        WebConstant.ERROR_MSG.get(error?.errorCode) ?: "unknown error",
                        extraValue = jsonObject.toString()
                    )
                }
            }
        } catch (throwable: Throwable) {
            Log.e(TAG, Log.getStackTraceString(throwable))
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?, errorResponse: WebResourceResponse?
    ) {

        try {
            val webPageBean =
                webViewUrlMap[view?.getTag(R.id.webview_monitor_id)] ?: return
            if (!TextUtils.isEmpty(request?.url.toString())) {
                if (isUrlMatch(webPageBean.url, request?.url.toString())) {
                    val jsonObject = JSONObject()
                    val extraUrl = webPageBean.url.let { if (it.length > 60) it.substring(0, 60) else it }
                    jsonObject.put(WebConstant.MAIN_URL, extraUrl)
                    jsonObject.put(WebConstant.ERROR_TYPE, WebConstant.ERROR)

                    TDataTracer.traceIsSuccess(
                        WebConstant.WEBVIEW_ERROR,
                        WebConstant.STATUS_FAIL,
                        errorResponse?.statusCode.toString(),
                        WebConstant.ERROR_MSG.get(errorResponse?.statusCode)
                            ?: "unknown error",
                        extraValue = jsonObject.toString()
                    )
                }
            }
        } catch (throwable: Throwable) {
            Log.e(TAG, Log.getStackTraceString(throwable))
        }
    }


    fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        try {
            val webPageBean =
                webViewUrlMap[view?.getTag(R.id.webview_monitor_id)] ?: return
            if (!TextUtils.isEmpty(error?.url.toString())) {
                if (isUrlMatch(webPageBean.url, error?.url.toString())) {
                    val jsonObject = JSONObject()
                    val extraUrl = webPageBean.url.let { if (it.length > 60) it.substring(0, 60) else it }
                    jsonObject.put(WebConstant.MAIN_URL, extraUrl)
                    // SSL failures are tagged WebConstant.SSL instead of ERROR and use
                    // primaryError as the code, mapped through SSL_ERROE_MSG.
                    jsonObject.put(WebConstant.ERROR_TYPE, WebConstant.SSL)

                    TDataTracer.traceIsSuccess(
                        WebConstant.WEBVIEW_ERROR,
                        WebConstant.STATUS_FAIL,
                        error?.primaryError.toString(),
                        WebConstant.SSL_ERROE_MSG.get(error?.primaryError) ?: "unknown ssl error",
                        extraValue = jsonObject.toString()
                    )
                }
            }
        } catch (throwable: Throwable) {
            Log.e(TAG, Log.getStackTraceString(throwable))
        }
    }

    /**
     * 页面白屏检测
     * 在webview生命周期onPageStarted中调用
     */
    fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
        // Runs on each page start, so each navigation gets its own set of timed blank checks.
        try {
            injectJavaScript(webView)
        } catch (throwable: Throwable) {
            Log.e(TAG, Log.getStackTraceString(throwable))
        }
    }

    private fun injectJavaScript(webView: WebView?) {
        if (webView == null) {
            return
        }
        // The script samples the element at the viewport centre after 5, 10 and 15 seconds. The
        // page counts as blank when that element is html or body, or a canvas, also one found
        // inside an iframe, whose data URL is no longer than that of an empty canvas of the window
        // size minus 55 pixels of height; that baseline is measured once and is 10000 if measuring
        // fails. A blank page is reported through WebViewMonitorInterface.reportBlank with origin
        // plus path and the check's seconds as text. A non-blank result clears the 10 and 15
        // second timers, and any error ends that check silently.
        val webjsCode = "(function(){\"use strict\";let s=null,m=null,i=0;const r=e=>{try{const t=[Math.round(window.innerWidth/2),Math.round(window.innerHeight/2)],n=document.elementFromPoint(t[0],t[1]);let a=n==null?void 0:n.tagName.toLocaleLowerCase(),c=!1,l=0;switch(a){case\"canvas\":l=n.toDataURL().length;break;case\"iframe\":const o=n.contentDocument.elementFromPoint(t[0],t[1]);a=o.tagName.toLocaleLowerCase(),l=a===\"canvas\"?o.toDataURL().length:0;break;default:}if([\"html\",\"body\"].indexOf(a)>-1?c=!0:a===\"canvas\"&&(i===0&&(i=u()),c=l<=i),c){const o=location.origin+location.pathname;WebViewMonitorInterface.reportBlank(o,e)}else clearTimeout(s),clearTimeout(m)}catch{}};function u(){try{const e=document.createElement(\"canvas\");return e.width=window.innerWidth,e.height=window.innerHeight-55,e.toDataURL().length}catch{return 1e4}}setTimeout(()=>r(\"5\"),5e3),s=setTimeout(()=>r(\"10\"),1e4),m=setTimeout(()=>r(\"15\"),15e3)})();"
        if (webviewBlankMonitorSwitch) {
            webView.evaluateJavascript(webjsCode, null)
        }
    }


    fun isUrlMatch(loadUrl: String, url: String): Boolean {
        return url.startsWith(loadUrl)
    }
}

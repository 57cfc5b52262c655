/*
 * Drives WebViewMonitorHelper on Robolectric WebViews and reads its events back from the log. Each
 * onLoadUrl sends an open event, and the blank switch alone decides whether page start turns on
 * JavaScript and installs the script and bridge. An error counts only when its view was passed to
 * onLoadUrl and its failing URL begins with the loaded one.
 */
package com.transsion.datatracer.webview

import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.velrenix.networkmonitor.config.NetworkConfigData
import com.velrenix.networkmonitor.stat.DataMonitorHelper
import com.velrenix.util.GlobalUtils
import com.velrenix.webviewmonitor.WebViewMonitorInterface
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class WebViewMonitorHelperTest {
    /**
     * The 18-character prefix plus 70 gives 88 characters, longer than the 60 that main_url keeps.
     */
    private val page = "https://site.test/" + "p".repeat(70)

    @Before
    fun setUp() {
        DataMonitorHelper.init(RuntimeEnvironment.getApplication(), "1814")
        // A custom rate of 1000 out of 1000 lets every custom event through, and the exact event
        // counts below assume nothing is sampled out.
        GlobalUtils.configData = NetworkConfigData().apply { customRate = 1000 }
    }

    /**
     * The log keeps growing through a test, so each call returns every event so far, in order.
     */
    private fun events() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private fun error(code: Int) = object : WebResourceError() {
        override fun getErrorCode() = code
        override fun getDescription() = "failed"
    }

    @Test
    fun pageLoadCountsTheOpenAndBlankCheckFollowsTheSwitch() {
        val webView = WebView(RuntimeEnvironment.getApplication())

        // With the switch off, page start must leave JavaScript off, add no bridge and evaluate no
        // script.
        WebViewMonitorHelper.setWebviewBlankMonitorSwitch(false)
        WebViewMonitorHelper.onLoadUrl(webView, page)
        WebViewMonitorHelper.onPageStarted(webView, page, null)

        assertFalse(webView.settings.javaScriptEnabled)
        assertNull(shadowOf(webView).getJavascriptInterface("WebViewMonitorInterface"))
        assertNull(shadowOf(webView).lastEvaluatedJavascript)
        val open = events().single()
        assertTrue(open, open.contains("event_key=webview_moniter_open_count"))
        // main_url holds the first 60 characters, and the JSON writer escapes each slash as a
        // backslash followed by a slash.
        assertTrue(open, open.contains("\"main_url\":\"${page.substring(0, 60).replace("/", "\\/")}\""))
        assertTrue(open, open.contains("\"web_blank_switch\":false"))

        WebViewMonitorHelper.setWebviewBlankMonitorSwitch(true)
        // This second load sends a second open event, so the blank event below is the third.
        WebViewMonitorHelper.onLoadUrl(webView, page)
        WebViewMonitorHelper.onPageStarted(webView, page, null)
        assertTrue(webView.settings.javaScriptEnabled)
        assertNotNull(shadowOf(webView).lastEvaluatedJavascript)

        val bridge = shadowOf(webView).getJavascriptInterface("WebViewMonitorInterface") as WebViewMonitorInterface
        // An empty url and the literal "null/" are dropped. Only the real url sends an event, and
        // its key ends with the second argument, here 5.
        bridge.reportBlank("", "5")
        bridge.reportBlank("null/", "5")
        bridge.reportBlank("https://site.test/p", "5")
        assertEquals(3, events().size)
        assertTrue(events()[2], events()[2].contains("event_key=webview_moniter_open_blank_5"))
    }

    @Test
    fun errorsAreSentOnlyForTheLoadedUrlOrUrlsExtendingIt() {
        val webView = WebView(RuntimeEnvironment.getApplication())
        // This view is never passed to onLoadUrl, so its errors are dropped.
        val unseen = WebView(RuntimeEnvironment.getApplication())
        WebViewMonitorHelper.onLoadUrl(webView, page)
        val certificate = SslCertificate("to", "by", Date(), Date())

        // The query string extends the loaded URL, so this error counts, while the next two do
        // not.
        WebViewMonitorHelper.onReceivedError(webView, -2, "lookup", "$page?x=1")
        WebViewMonitorHelper.onReceivedError(webView, -2, "lookup", "https://other.test/")
        WebViewMonitorHelper.onReceivedError(unseen, -2, "lookup", page)
        WebViewMonitorHelper.onReceivedError(webView, request(page), error(-8))
        WebViewMonitorHelper.onReceivedError(webView, request("https://other.test/"), error(-8))
        // 404 has no mapped text, so the event message is "unknown error".
        WebViewMonitorHelper.onReceivedHttpError(webView, request(page),
            WebResourceResponse("text/html", "utf-8", 404, "Not Found", emptyMap(), null))
        WebViewMonitorHelper.onReceivedSslError(webView, null, SslError(SslError.SSL_EXPIRED, certificate, page))
        // 99 is no SslError constant, so the message is "unknown ssl error", and the event still
        // carries error_type ssl.
        WebViewMonitorHelper.onReceivedSslError(webView, null, SslError(99, certificate, page))

        // drop(1) skips the open event from onLoadUrl, which leaves five of the eight error calls.
        val errors = events().drop(1)
        assertEquals(5, errors.size)
        errors.forEach { assertTrue(it, it.contains("event_key=webview_moniter_error")) }
        assertTrue(errors[0], errors[0].contains("event_code=-2") && errors[0].contains("event_message=服务器或代理主机名查找失败"))
        assertTrue(errors[1], errors[1].contains("event_code=-8") && errors[1].contains("event_message=连接超时"))
        assertTrue(errors[2], errors[2].contains("event_code=404") && errors[2].contains("event_message=unknown error"))
        // SSL_EXPIRED is reported by its SslError value, 1, together with its own fixed message.
        assertTrue(errors[3], errors[3].contains("event_code=1") && errors[3].contains("event_message=日期过期"))
        assertTrue(errors[4], errors[4].contains("event_message=unknown ssl error") && errors[4].contains("\"error_type\":\"ssl\""))
        assertFalse(events().any { it.contains("other.test") })
    }
}

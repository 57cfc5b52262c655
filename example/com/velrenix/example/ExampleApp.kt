/*
 * Walks through one session. The local CDN serves network and custom rates of 1000, and init
 * applies them. Trace calls, a network stat, a WebView error and a traced OkHttp call then each
 * produce output. The output is printed from the FirebaseAnalytics and AIDataLog tags, along with
 * the received traceparent.
 */
package com.velrenix.example

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import com.transsion.datatracer.com.transsion.datatracer.TDataTracer
import com.transsion.datatracer.webview.WebViewMonitorHelper
import com.velrenix.networkmonitor.config.LocalCdn
import com.velrenix.networkmonitor.config.NetworkConfigManager
import com.velrenix.networkmonitor.stat.DataMonitorHelper
import com.velrenix.networkmonitor.trace.TraceIdInterceptor
import com.velrenix.util.GlobalUtils
import java.net.InetAddress
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * An app's use of the library, run under Robolectric with `mvn -B test -Dtest=ExampleApp`.
 * It is no test and asserts nothing: it prints what the library sends.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleApp {

    @Test
    fun run() {
        // The sampling config that the CDN (played on this machine) serves.
        LocalCdn.start(MockResponse().setBody(
            """{"network": {"rate": [{"appVersion": "*", "country": "*", "rate": 1000}], "channel": 2},
                "custom": {"rate": [{"appVersion": "*", "country": "*", "rate": 1000}]}}"""
        ))

        // At start.
        val app = RuntimeEnvironment.getApplication()
        DataMonitorHelper.init(app, "1814")
        // Runs after LocalCdn.start, so the config fetch goes through its proxy.
        NetworkConfigManager.init(app, false)
        // networkChannel turns 2 once the served config is applied.
        LocalCdn.waitUntil { GlobalUtils.configData.networkChannel == 2 }

        // Events.
        TDataTracer.traceDurationTime("page_load", "120")
        TDataTracer.traceIsSuccess("login", "1")
        TDataTracer.traceCountType("share_click")
        // With channel 2, this goes out under the AIDataLog tag.
        DataMonitorHelper.commitNetworkStat("process", bundleOf("host" to "api.example"))

        // A WebView whose client hands its errors to the monitor.
        val webView = WebView(app)
        // The client forwards the older onReceivedError form straight to the monitor.
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                WebViewMonitorHelper.onReceivedError(view, errorCode, description, failingUrl)
            }
        }
        val page = "https://www.example/home"
        // onLoadUrl comes first, so the page is registered and its later error is counted.
        WebViewMonitorHelper.onLoadUrl(webView, page)
        webView.loadUrl(page)
        // Robolectric loads nothing, so the error is raised by calling the client directly;
        // ERROR_HOST_LOOKUP is -2.
        shadowOf(webView).webViewClient.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "lookup failed", page)

        // An OkHttp call with a trace id.
        val server = MockWebServer()
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        server.enqueue(MockResponse().setBody("ok"))
        // Adds a traceparent header to the request, which is read back below.
        val client = OkHttpClient.Builder().addInterceptor(TraceIdInterceptor()).build()
        client.newCall(Request.Builder().url(server.url("/hello")).build()).execute().close()

        ShadowLog.getLogs().filter { it.tag == "FirebaseAnalytics" || it.tag == "AIDataLog" }
            .forEach { println("${it.tag}: ${it.msg}") }
        // The server records the request, so its header can be read after the call.
        println("traceparent: ${server.takeRequest().getHeader("traceparent")}")
        server.shutdown()
    }
}

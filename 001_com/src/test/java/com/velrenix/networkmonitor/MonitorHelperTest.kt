/*
 * Shows that MonitorHelper.updateRequest and downgrade, called inside an OkHttp interceptor with
 * its chain, reach the call's EventListener only when it also implements NetWorkListener. Neither
 * hook blocks the request itself.
 */
package com.velrenix.networkmonitor

import java.net.InetAddress
import okhttp3.EventListener
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MonitorHelperTest {

    private class Listener : EventListener(), NetWorkListener {
        val seen = mutableListOf<String>()
        override fun onRequestUpdate(request: Request) {
            // Records x-retry, which proves the updated request, not the original, was passed on.
            seen += "update ${request.header("x-retry")}"
        }

        override fun onDowngrade(request: Request, errorCode: Int) {
            seen += "downgrade $errorCode"
        }
    }

    private fun call(server: MockWebServer, listener: EventListener) {
        server.enqueue(MockResponse())
        val client = OkHttpClient.Builder()
            .eventListener(listener)
            .addInterceptor { chain ->
                val request = chain.request().newBuilder().header("x-retry", "1").build()
                MonitorHelper.updateRequest(chain, request)
                // 1050 reaches onDowngrade unchanged.
                MonitorHelper.downgrade(chain, request, 1050)
                chain.proceed(request)
            }
            .build()
        client.newCall(Request.Builder().url(server.url("/")).build()).execute().close()
    }

    @Test
    fun hooksReachANetWorkListenerAndSkipAnyOtherListener() {
        val server = MockWebServer()
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val listener = Listener()

        call(server, listener)
        // A listener without NetWorkListener gets nothing, yet the call still completes.
        call(server, object : EventListener() {})

        assertEquals(listOf("update 1", "downgrade 1050"), listener.seen)
        // Both calls reached the server, so neither hook stops a request.
        assertEquals(2, server.requestCount)
        server.shutdown()
    }
}

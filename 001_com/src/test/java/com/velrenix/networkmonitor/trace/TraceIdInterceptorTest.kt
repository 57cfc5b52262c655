/*
 * Checks the traceparent header added by TraceIdInterceptor. It is version 00, then 8 hex digits,
 * 13 digits, the process id and a six-digit index that rises by one per request, then 16 hex
 * digits and flag 01. The leading hex is an address, taken from the proxy when one is used.
 */
package com.velrenix.networkmonitor.trace

import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TraceIdInterceptorTest {

    @Test
    fun eachRequestCarriesATraceparentWithARisingIndex() {
        val server = MockWebServer()
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        server.enqueue(MockResponse())
        server.enqueue(MockResponse())
        val client = OkHttpClient.Builder().addInterceptor(TraceIdInterceptor()).build()

        repeat(2) { client.newCall(Request.Builder().url(server.url("/")).build()).execute().close() }

        val pid = android.os.Process.myPid()
        // The six-digit index is the only captured group.
        val format = Regex("00-[0-9a-f]{8}\\d{13}$pid(\\d{6})-[0-9a-f]{16}-01")
        val indexes = List(2) {
            val header = server.takeRequest().getHeader("traceparent")
            val match = format.matchEntire(header)
            assertTrue(header, match != null)
            match!!.groupValues[1].toInt()
        }
        // The first request here carries 100001 and the next 100002.
        assertEquals(100001, indexes[0])
        assertEquals(indexes[0] + 1, indexes[1])
        server.shutdown()
    }

    @Test
    fun aProxyNamedByHostnameGivesItsAddress() {
        val server = MockWebServer()
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        server.enqueue(MockResponse())
        // As a network interceptor it sees the real connection, which goes to the proxy.
        val client = OkHttpClient.Builder().addNetworkInterceptor(TraceIdInterceptor())
            .proxy(Proxy(Proxy.Type.HTTP, InetSocketAddress("localhost", server.port))).build()

        client.newCall(Request.Builder().url("http://api.example/").build()).execute().close()

        val header = server.takeRequest().getHeader("traceparent")
        assertTrue(header, header.startsWith("00-7f000001"))
        server.shutdown()
    }
}

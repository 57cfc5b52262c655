/*
 * Lets config code fetch over real HTTPS on loopback. start swaps the JVM-wide default proxy
 * selector and HttpsURLConnection socket factory, and both stay in force for the rest of the
 * process. waitUntil polls a condition while running queued main-looper work. start has to run
 * before anything fetches the config.
 */
package com.velrenix.networkmonitor.config

import android.os.Looper
import java.io.IOException
import java.net.InetAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import javax.net.ssl.HttpsURLConnection
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.robolectric.Shadows.shadowOf

/**
 * Plays the CDN on this machine: an HTTPS server for config.example, reached through the JVM's
 * proxy setting, so NetworkConfigLoader's URL stays as written. Other hosts go direct.
 */
object LocalCdn {
    const val HOST = "config.example"

    fun start(vararg responses: MockResponse): MockWebServer {
        // The certificate names HOST, so hostname checks pass for config.example.
        val held = HeldCertificate.Builder().addSubjectAlternativeName(HOST).build()
        val serverCertificates = HandshakeCertificates.Builder().heldCertificate(held).build()
        // Clients trust only this certificate once it becomes the default below.
        val clientCertificates = HandshakeCertificates.Builder().addTrustedCertificate(held.certificate()).build()
        val server = MockWebServer()
        // true makes the server act as a tunnelling proxy, so the first recorded request is the
        // CONNECT, not the fetch.
        server.useHttps(serverCertificates.sslSocketFactory(), true)
        // Answers the proxy's CONNECT, then speaks TLS.
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END))
        // These are served in order after the CONNECT response.
        responses.forEach { server.enqueue(it) }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> =
                listOf(if (uri.host == HOST) server.toProxyAddress() else Proxy.NO_PROXY)

            override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) {}
        })
        // Replaces the default for every later HttpsURLConnection in the process.
        HttpsURLConnection.setDefaultSSLSocketFactory(clientCertificates.sslSocketFactory())
        return server
    }

    /** Waits for the config handler thread, delivering broadcasts on the main looper meanwhile. */
    fun waitUntil(condition: () -> Boolean) {
        // After 20 seconds, check throws IllegalStateException.
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}

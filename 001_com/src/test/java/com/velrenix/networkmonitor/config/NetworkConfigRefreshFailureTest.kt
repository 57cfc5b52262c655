/*
 * Serves a 404, runs init with the flag set, and checks that the stored config, its update time
 * and the network rate all stay unchanged.
 */
package com.velrenix.networkmonitor.config

import com.shalltry.aisearch.core.utils.SPUtils
import com.velrenix.networkmonitor.stat.DataMonitorHelper
import com.velrenix.util.GlobalUtils
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** Job 4: a failed fetch (here a 404 from the test folder) changes nothing. */
@RunWith(RobolectricTestRunner::class)
class NetworkConfigRefreshFailureTest {

    @Test
    fun failedFetchChangesNothing() {
        val server = LocalCdn.start(MockResponse().setResponseCode(404))
        val app = RuntimeEnvironment.getApplication()
        DataMonitorHelper.init(app, "1814")

        // true points the fetch at the -test folder, as the request path below shows.
        NetworkConfigManager.init(app, true)

        // The first recorded request is the proxy CONNECT, and the second is the fetch.
        server.takeRequest()
        assertEquals("/infoeyes-sample-rate-test/org-robolectric-default.json", server.takeRequest().path)
        // A failure leaves no state to poll, so the wait is on the loader's result log line.
        LocalCdn.waitUntil {
            ShadowLog.getLogsForTag(NetworkConfigLoader.TAG).any { it.msg.startsWith("loadConfig result:") }
        }
        val store = NetworkConfigManager.getStoreName(app)
        assertNull(SPUtils.getStringValue(app, store, NetworkConfigManager.KEY_CONFIG_DATA))
        assertEquals(0L, SPUtils.getLongValue(app, store, NetworkConfigManager.KEY_CONFIG_UPDATE_TIME))
        assertEquals(1000, GlobalUtils.configData.networkRate)
        server.shutdown()
    }
}

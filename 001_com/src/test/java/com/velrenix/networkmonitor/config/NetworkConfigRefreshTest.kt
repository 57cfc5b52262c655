/*
 * Serves a config holding only a network section and runs init with nothing stored. It then checks
 * that the body is fetched, stored verbatim with an update time, and applied.
 */
package com.velrenix.networkmonitor.config

import com.shalltry.aisearch.core.utils.SPUtils
import com.velrenix.networkmonitor.stat.DataMonitorHelper
import com.velrenix.util.GlobalUtils
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 4: with no stored config, init fetches it from the CDN, stores it and applies it. */
@RunWith(RobolectricTestRunner::class)
class NetworkConfigRefreshTest {

    @Test
    fun configWithNoStoredTimeIsFetchedStoredAndApplied() {
        val body = """{"network": {"rate": [{"appVersion": "*", "country": "*", "rate": 7}], "channel": 2}}"""
        val server = LocalCdn.start(MockResponse().setBody(body))
        val app = RuntimeEnvironment.getApplication()
        DataMonitorHelper.init(app, "1814")

        // false selects the folder without -test.
        NetworkConfigManager.init(app, false)

        LocalCdn.waitUntil { GlobalUtils.configData.networkRate == 7 }
        server.takeRequest()
        assertEquals("/infoeyes-sample-rate/org-robolectric-default.json", server.takeRequest().path)
        val store = NetworkConfigManager.getStoreName(app)
        // A separate wait is needed, since the applied rate does not show the time is stored yet.
        LocalCdn.waitUntil { SPUtils.getLongValue(app, store, NetworkConfigManager.KEY_CONFIG_UPDATE_TIME) > 0 }
        assertEquals(body, SPUtils.getStringValue(app, store, NetworkConfigManager.KEY_CONFIG_DATA))
        assertEquals(2, GlobalUtils.configData.networkChannel)
        // No boot section was served, so bootRate takes the default rate of 1000.
        assertEquals(1000, GlobalUtils.configData.bootRate)
        server.shutdown()
    }
}

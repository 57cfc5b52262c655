/*
 * Seeds a stored config with a current update time, and sets versionName 2.0 and operator 46001 so
 * the country code is 460. It then checks which rate tier init applies to each section. No server
 * is started, so the values come from the stored copy.
 */
package com.velrenix.networkmonitor.config

import android.telephony.TelephonyManager
import com.shalltry.aisearch.core.utils.SPUtils
import com.velrenix.networkmonitor.stat.DataMonitorHelper
import com.velrenix.util.GlobalUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 3: a stored, recent config is applied at start. One init per process, so one test here. */
@RunWith(RobolectricTestRunner::class)
class NetworkConfigStartTest {

    @Test
    fun storedConfigIsAppliedByTierAndDefaultRateFillsLeftOutSections() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "2.0"
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkOperator("46001")
        DataMonitorHelper.init(app, "1814")
        // A section missing from the config takes this 300, as customRate shows below.
        DataMonitorHelper.setDefaultRate(300)
        // In network, all four tiers match, and version plus country, rate 4, wins. In boot, the
        // 1.0 tier fails on version, and the country tier, rate 2, beats the all-wildcard tier.
        val config = """{
            "network": {"rate": [{"appVersion": "*", "country": "*", "rate": 1},
                                 {"appVersion": "*", "country": "460", "rate": 2},
                                 {"appVersion": "2.0", "country": "*", "rate": 3},
                                 {"appVersion": "2.0", "country": "460", "rate": 4}], "channel": 2},
            "boot": {"rate": [{"appVersion": "*", "country": "*", "rate": 1},
                              {"appVersion": "*", "country": "460", "rate": 2},
                              {"appVersion": "1.0", "country": "460", "rate": 5}]}
        }"""
        val store = NetworkConfigManager.getStoreName(app)
        SPUtils.setStringValue(app, store, NetworkConfigManager.KEY_CONFIG_DATA, config)
        SPUtils.setLongValue(app, store, NetworkConfigManager.KEY_CONFIG_UPDATE_TIME, System.currentTimeMillis())

        NetworkConfigManager.init(app, false)

        // customRate leaving -999 shows the config has been applied.
        LocalCdn.waitUntil { GlobalUtils.configData.customRate != -999 }
        val data = GlobalUtils.configData
        assertEquals(4, data.networkRate)
        assertEquals(2, data.networkChannel)
        assertEquals(2, data.bootRate)
        // The boot section names no channel, so bootChannel is 1.
        assertEquals(1, data.bootChannel)
        assertEquals(300, data.customRate)
    }
}

/*
 * Checks how each section's rate and channel route commits. Rate 1000 sends and rate 0 sends
 * nothing. Channel 2 sends to the AIDataLog tag with pkg, net and vn fields. The boot section's
 * default channel sends to the FirebaseAnalytics tag.
 */
package com.velrenix.networkmonitor.stat

import android.os.Bundle
import com.velrenix.networkmonitor.config.NetworkConfigData
import com.velrenix.util.GlobalUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DataMonitorHelperTest {

    @Before
    fun setUp() {
        DataMonitorHelper.init(RuntimeEnvironment.getApplication(), "1814")
        // A fresh config per test keeps rates set here from reaching the next test.
        GlobalUtils.configData = NetworkConfigData()
    }

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun eventsGoToTheSectionsChannelAndRateZeroSendsNothing() {
        GlobalUtils.configData.networkRate = 1000
        GlobalUtils.configData.networkChannel = 2
        GlobalUtils.configData.bootRate = 1000
        // Rate 0 drops the custom event outright.
        GlobalUtils.configData.customRate = 0

        DataMonitorHelper.commitNetworkStat("net_event", Bundle())
        DataMonitorHelper.commitBootStat("boot_event", Bundle())
        DataMonitorHelper.commitCustomStat("custom_event", Bundle())
        // An empty event name sends nothing.
        DataMonitorHelper.commitBootStat("", Bundle())

        // init logs its appId once under AIDataSDK.
        assertTrue(logs("AIDataSDK").single().contains("appId=1814"))
        val realData = logs("AIDataLog")
        assertEquals(1, realData.size)
        assertTrue(realData[0], realData[0].startsWith("net_event "))
        assertTrue(realData[0], realData[0].contains("pkg=org.robolectric.default"))
        assertTrue(realData[0], realData[0].contains("net=0"))
        assertTrue(realData[0], realData[0].contains("vn="))
        val firebase = logs("FirebaseAnalytics")
        assertEquals(1, firebase.size)
        assertTrue(firebase[0], firebase[0].startsWith("boot_event "))
    }
}

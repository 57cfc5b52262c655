/*
 * Checks that each TDataTracer and TrackUtil helper sends exactly one event. Each event is logged
 * as its name, a space, then key=value fields. The three trace helpers share the name
 * general_data_collection and differ by event_type 0, 1 or 2, unless eventName replaces the name.
 * The error and throwable helpers use their own names and fields.
 */
package com.velrenix.networkmonitor

import com.transsion.datatracer.com.transsion.datatracer.TDataTracer
import com.velrenix.networkmonitor.config.NetworkConfigData
import com.velrenix.networkmonitor.stat.DataMonitorHelper
import com.velrenix.util.GlobalUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CustomEventsTest {

    @Test
    fun eachTraceSendsOneCustomEventWithItsKeys() {
        DataMonitorHelper.init(RuntimeEnvironment.getApplication(), "1814")
        // customRate 1000 keeps every event, so exactly five appear.
        GlobalUtils.configData = NetworkConfigData().apply { customRate = 1000 }

        TDataTracer.traceDurationTime("load", "120")
        // eventName replaces the logged name, while event_type stays 1.
        TDataTracer.traceIsSuccess("login", "1", eventCode = "200", eventName = "login_event")
        TDataTracer.traceCountType("click", "home")
        TrackUtil.trackErrorMessage(3, "/api/list", "timeout")
        TrackUtil.trackException(2, "boom")

        val events = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
        assertEquals(5, events.size)
        val expected = listOf(
            listOf("general_data_collection ", "event_type=0", "event_key=load", "event_value=120"),
            listOf("login_event ", "event_type=1", "event_key=login", "event_code=200"),
            listOf("general_data_collection ", "event_type=2", "event_key=click", "event_extra=home"),
            listOf("error_message ", "usage=3", "server_api=/api/list", "error_msg=timeout"),
            listOf("throwable ", "type=2", "exception_msg=boom")
        )
        // Matching on the name plus a space keeps one name from passing for a longer one.
        expected.forEachIndexed { i, parts ->
            assertTrue(events[i], events[i].startsWith(parts[0]))
            parts.drop(1).forEach { assertTrue(events[i], events[i].contains(it)) }
        }
    }
}

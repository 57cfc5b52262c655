/*
 * Reports one Issue whose content holds cost 1200 and key slow_method, then checks that a log line
 * under TestPluginListener carries both values.
 */
package com.velrenix.networkmonitor.config

import com.tencent.matrix.report.Issue
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PluginListenerTest {

    @Test
    fun reportedIssueIsLogged() {
        // setKey fills the key after construction, and the JSON object is the issue's content.
        val issue = Issue(JSONObject().put("cost", 1200)).apply { setKey("slow_method") }

        PluginListener(RuntimeEnvironment.getApplication()).onReportIssue(issue)

        val logs = ShadowLog.getLogsForTag("TestPluginListener").map { it.msg }
        assertTrue(logs.toString(), logs.any { it.contains("slow_method") && it.contains("1200") })
    }
}

/*
 * Logs every issue that Matrix plugins report at error level, after the default listener has
 * handled it.
 */
package com.velrenix.networkmonitor.config

import android.content.Context
import com.tencent.matrix.plugin.DefaultPluginListener
import com.tencent.matrix.report.Issue
import com.tencent.matrix.util.MatrixLog

class PluginListener(context: Context) : DefaultPluginListener(context) {
    val TAG = "TestPluginListener"

    override fun onReportIssue(issue: Issue?) {
        super.onReportIssue(issue)
        // A null issue is logged as the text "null" rather than throwing.
        MatrixLog.e(TAG, issue.toString())
    }
}

/*
 * Reports error messages and exceptions as custom stats through DataMonitorHelper, packing the
 * values into a Bundle under fixed keys.
 */
package com.velrenix.networkmonitor

import androidx.core.os.bundleOf
import com.velrenix.networkmonitor.stat.DataMonitorHelper

object TrackUtil {
    /**
     * The url is filed under the server_api key.
     */
    fun trackErrorMessage(usage: Int, url: String, message: String) {
        DataMonitorHelper.commitCustomStat(
            Consts.MSG_EVENT,
            bundleOf("usage" to usage, "server_api" to url, "error_msg" to message)
        )
    }

    fun trackException(type: Int, message: String) {
        DataMonitorHelper.commitCustomStat(
            Consts.THROWABLE_EVENT,
            bundleOf("type" to type, "exception_msg" to message)
        )
    }
}

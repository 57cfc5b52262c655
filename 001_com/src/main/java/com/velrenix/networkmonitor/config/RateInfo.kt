/*
 * Holds a sampling rate for one app version and country pair.
 */
package com.velrenix.networkmonitor.config

data class RateInfo(
    /**APP版本号*/
    var appVersion: String? = "*",
    /**国家码*/
    var country: String? = "*",
    /**采样率*/
    var rate: Int? = 0
)

/*
 * Gson target holding optional rule sections for the network, boot and custom rates.
 */
package com.velrenix.networkmonitor.config

data class NetworkConfigModel(
    var network: ConfigModel?,
    var boot: ConfigModel?,
    var custom: ConfigModel?
)

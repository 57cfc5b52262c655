package com.velrenix.networkmonitor.config

/**
 * Rates start at -999, meaning default; channels start at 1.
 */
class NetworkConfigData {
    // 普通上报的采样率, -999表示默认
    var networkRate: Int = -999

    // 启动上报的采样率, -999表示默认
    var bootRate: Int = -999

    // 自定义上报的采样率, -999表示默认
    var customRate: Int = -999

    // 普通上报渠道
    var networkChannel: Int = 1

    // 启动上报渠道
    var bootChannel: Int = 1

    // 自定义上报渠道
    var customChannel: Int = 1
}

package com.velrenix.networkmonitor.config

/**
 * 配置文件格式
 */
data class ConfigModel(
    // 网络请求监控配置
    var rate: ArrayList<RateInfo>?,

    // 流程与渠道之间的映射关系， 默认为1
    var channel: Int? = 1
)

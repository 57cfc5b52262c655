package com.velrenix.networkmonitor

/**
 * Holds black and white lists of server apis and checks server apis against them.
 * */
object ServerApiMatcher {
    /**
     * Replaces the whole list rather than adding to it.
     */
    fun setBlackServerApis(paths: Array<String>) {
        blackServerApis = paths
    }

    /**
     * @description whether the server api is in the black list
     *
     * @param serverApi
     */
    @JvmStatic
    fun matchBlackServerApi(serverApi: String): Boolean {
        // Exact, case-sensitive equality, so a server API must match character for character.
        return blackServerApis.contains(serverApi)
    }

    fun setWhiteServerApis(paths: Array<String>) {
        whiteServerApis = paths
    }

    /**
     * @description whether the server api is in the white list
     *
     * @param serverApi
     */
    @JvmStatic
    fun matchWhiteServerApi(serverApi: String): Boolean {
        return whiteServerApis.contains(serverApi)
    }

    /**
     * Empty by default: no server API matches either list until set.
     */
    private var blackServerApis = arrayOf<String>()

    private var whiteServerApis = arrayOf<String>()
}

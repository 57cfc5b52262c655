/*
 * Keeps three global host lists in memory and answers exact-string lookups on them. Each setter
 * replaces a whole array that the match methods read, and setBlackHosts also sets the listener
 * that matchBlackListener consults.
 */
package com.velrenix.networkmonitor

/**
 * 网络监控 host 配置
 */
object HostMatcher {
    private var matchRules: Array<String> = arrayOf<String>()

    private var matchBlackHosts: Array<String> = arrayOf<String>()

    private var matchWhiteHosts: Array<String> = arrayOf<String>()

    private var hostMatcherListener: IHostMatcherListener? = null

    @JvmStatic
    fun setBlackHosts(hosts: Array<String>, listener: IHostMatcherListener? = null) {
        matchBlackHosts = hosts
        // Each call replaces the listener, so leaving it out clears any earlier one.
        hostMatcherListener = listener
    }

    internal fun setHosts(hosts: Array<String>) {
        matchRules = hosts
    }


    /**
     * Compares each entry by exact, case-sensitive equality, with no wildcard or subdomain
     * matching.
     */
    @JvmStatic
    fun match(host: String): Boolean =
        matchRules.contains(host)

    /**
     * Returns true until setHosts receives a non-empty array.
     */
    @JvmStatic
    fun noHosts() = matchRules.isNullOrEmpty()

    @JvmStatic
    fun matchBlackHost(host: String): Boolean =
        matchBlackHosts.contains(host)

    /**
     * Returns true when no listener is set.
     */
    fun matchBlackListener(usage: Int, host: String, path: String, serverApi: String): Boolean {
        return if (hostMatcherListener != null) {
            hostMatcherListener!!.shouldAddBlack(usage, host, path, serverApi)
        } else {
            true
        }
    }

    fun setWhiteHosts(hosts: Array<String>) {
        matchWhiteHosts = hosts
    }

    @JvmStatic
    fun matchWhiteHost(host: String): Boolean =
        matchWhiteHosts.contains(host)

}

/*
 * Lets the app decide, from usage, host, path and server API, what HostMatcher.matchBlackListener
 * returns.
 */
package com.velrenix.networkmonitor

interface IHostMatcherListener {
    fun shouldAddBlack(usage: Int, host: String, path: String, serverApi: String): Boolean
}

/*
 * Pins the matching rules. Host, path and server-API lists compare whole strings, case included,
 * with no suffix or prefix matching. A black-host listener, when set, has the final say. Custom
 * rules are tried in order.
 */
package com.velrenix.networkmonitor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MatchersTest {

    @Test
    fun hostPathAndServerApiListsMatchExactly() {
        // An empty array counts as no hosts configured.
        HostMatcher.setHosts(arrayOf())
        assertTrue(HostMatcher.noHosts())
        HostMatcher.setHosts(arrayOf("api.site.test"))
        assertFalse(HostMatcher.noHosts())
        assertTrue(HostMatcher.match("api.site.test"))
        assertFalse(HostMatcher.match("site.test"))
        // Matching is exact and case-sensitive, so neither a parent domain nor a different case
        // matches.
        assertFalse(HostMatcher.match("API.site.test"))

        // Black and white lists are kept apart, so a host in one never matches the other.
        HostMatcher.setBlackHosts(arrayOf("ads.test"))
        HostMatcher.setWhiteHosts(arrayOf("cdn.test"))
        assertTrue(HostMatcher.matchBlackHost("ads.test"))
        assertFalse(HostMatcher.matchBlackHost("cdn.test"))
        assertTrue(HostMatcher.matchWhiteHost("cdn.test"))
        assertFalse(HostMatcher.matchWhiteHost("ads.test"))

        PathMatcher.setBlackPaths(arrayOf("/a"))
        PathMatcher.setWhitePaths(arrayOf("/b"))
        assertTrue(PathMatcher.matchBlackPath("/a"))
        // A longer path under a black path does not match; only the exact string does.
        assertFalse(PathMatcher.matchBlackPath("/a/1"))
        assertTrue(PathMatcher.matchWhitePath("/b"))
        assertFalse(PathMatcher.matchWhitePath("/a"))

        // Server APIs are host-plus-path strings, matched whole like hosts and paths.
        ServerApiMatcher.setBlackServerApis(arrayOf("h/a"))
        ServerApiMatcher.setWhiteServerApis(arrayOf("h/b"))
        assertTrue(ServerApiMatcher.matchBlackServerApi("h/a"))
        assertFalse(ServerApiMatcher.matchBlackServerApi("h/b"))
        assertTrue(ServerApiMatcher.matchWhiteServerApi("h/b"))
        assertFalse(ServerApiMatcher.matchWhiteServerApi("h/a"))
    }

    @Test
    fun blackListListenerDecidesAndDefaultsToTrue() {
        HostMatcher.setBlackHosts(arrayOf("ads.test"))
        // Without a listener, the result is true.
        assertTrue(HostMatcher.matchBlackListener(1, "ads.test", "/p", "ads.test/p"))
        val seen = mutableListOf<String>()
        // Setting the list with a listener hands the decision to it. The listener is called once
        // with usage, host, path and serverApi, and its false is returned.
        HostMatcher.setBlackHosts(arrayOf("ads.test"), object : IHostMatcherListener {
            override fun shouldAddBlack(usage: Int, host: String, path: String, serverApi: String): Boolean {
                seen += "$usage $host $path $serverApi"
                return false
            }
        })
        assertFalse(HostMatcher.matchBlackListener(1, "ads.test", "/p", "ads.test/p"))
        assertEquals(listOf("1 ads.test /p ads.test/p"), seen)
    }

    @Test
    fun firstMatchingCustomRuleWinsElseProcess() {
        // The first matching rule decides. A rule with an empty event name still ends the search
        // and yields "process".
        CustomMatcher.setCustomMatchParams(listOf(
            Triple(listOf("/skip"), Consts.ParamTypes.MATCH_PATH, ""),
            Triple(listOf("h.test"), Consts.ParamTypes.MATCH_HOST, "host_event"),
            Triple(listOf("/p"), Consts.ParamTypes.MATCH_PATH, "path_event"),
            Triple(listOf("h.test/api"), Consts.ParamTypes.MATCH_SERVERAPI, "api_event")
        ))
        // h.test matches the host rule before the path rule is reached.
        assertEquals("host_event", CustomMatcher.matchCustomParams("h.test", "/p", "h.test/p"))
        assertEquals("path_event", CustomMatcher.matchCustomParams("o.test", "/p", "o.test/p"))
        // Only serverApi matches here, against the fourth rule.
        assertEquals("api_event", CustomMatcher.matchCustomParams("o.test", "/api", "h.test/api"))
        assertEquals("process", CustomMatcher.matchCustomParams("h.test", "/skip", "h.test/skip"))
        assertEquals("process", CustomMatcher.matchCustomParams("o.test", "/q", "o.test/q"))
    }
}

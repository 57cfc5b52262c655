/*
 * Each bean keeps one webId, a random UUID fixed at construction, and url starts empty.
 */
package com.velrenix.webviewmonitor

import java.util.UUID

/**
 * One page loaded through WebViewMonitorHelper.onLoadUrl; webId is its map key and the view's tag.
 */
class WebPageBean {
    var url: String = ""

    val webId: String = UUID.randomUUID().toString()
}

/*
 * Receives MonitorHelper's callbacks for updated requests and downgrades with error codes.
 */
package com.velrenix.networkmonitor

import okhttp3.Request

interface NetWorkListener {

    fun onRequestUpdate(request: Request)

    fun onDowngrade(request: Request, errorCode: Int)

}

/*
 * Hands request updates and downgrade error codes from an OkHttp interceptor chain to the call's
 * listener, if that listener implements NetWorkListener.
 */
package com.velrenix.networkmonitor

import okhttp3.Interceptor
import okhttp3.Request

object MonitorHelper {
    fun updateRequest(chain: Interceptor.Chain, buildRequest: Request) {
        val eventListener = getEventListener(chain)
        eventListener?.onRequestUpdate(buildRequest)
    }

    fun downgrade(chain: Interceptor.Chain, buildRequest: Request, errorCode: Int) {
        val eventListener = getEventListener(chain)
        eventListener?.onDowngrade(buildRequest, errorCode)
    }

    private fun getEventListener(chain: Interceptor.Chain): NetWorkListener? {
        // The field is read by reflection. A missing field, or a listener of another type, yields
        // null, so both methods then do nothing.
        val obj = ReflectionUtil.getField(chain.call(), "eventListener")
        return obj as? NetWorkListener
    }

}

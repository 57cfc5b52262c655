/*
 * Builds a Bundle of seven string fields describing a custom statistic and passes it to
 * DataMonitorHelper.commitCustomStat under an event name, which defaults to
 * Consts.EVENT_GENERAL_DATA_COLLECTION. The three entry points differ in the event_type they set
 * and in which fields callers may fill. Every key is written in every call, with unused ones set
 * to an empty string, so each bundle has the same set of keys whatever the event type.
 */
package com.transsion.datatracer.com.transsion.datatracer

import android.annotation.SuppressLint
import android.os.Bundle
import com.velrenix.networkmonitor.Consts
import com.velrenix.networkmonitor.stat.DataMonitorHelper
import kotlin.jvm.JvmOverloads

class TDataTracer {
    companion object {
        @JvmOverloads
        @SuppressLint("VisibleForTests")
        fun traceDurationTime(eventKey: String, eventValue: String = "", extraValue: String = "", eventName: String = Consts.EVENT_GENERAL_DATA_COLLECTION) {
            val bundle = Bundle().apply {
                putString("event_type", Consts.EventType.TYPE_DURATION)
                putString("event_key", eventKey)
                putString("event_value", eventValue)
                putString("event_extra", extraValue)
                putString("event_message", "")
                putString("event_stack", "")
                putString("event_code", "")
            }
            DataMonitorHelper.commitCustomStat(eventName, bundle)
        }

        @JvmOverloads
        @SuppressLint("VisibleForTests")
        fun traceIsSuccess(
            eventKey: String,
            eventValue: String = "",
            eventCode: String = "",
            eventMessage: String = "",
            eventStack: String = "",
            extraValue: String = "",
            eventName: String = Consts.EVENT_GENERAL_DATA_COLLECTION
        ) {
            // Success-rate events carry the failure detail: WebViewMonitorHelper passes a status
            // as the value, the numeric code as text and a looked-up description as the message.
            val bundle = Bundle().apply {
                putString("event_type", Consts.EventType.TYPE_SUCCESS_RATE)
                putString("event_key", eventKey)
                putString("event_value", eventValue)
                putString("event_extra", extraValue)
                putString("event_code", eventCode)
                putString("event_message", eventMessage)
                putString("event_stack", eventStack)
            }
            DataMonitorHelper.commitCustomStat(eventName, bundle)
        }

        @SuppressLint("VisibleForTests")
        fun traceCountType(eventKey: String, extraValue: String = "", eventName: String = Consts.EVENT_GENERAL_DATA_COLLECTION) {
            val bundle = Bundle().apply {
                putString("event_type", Consts.EventType.TYPE_COUNT)
                putString("event_key", eventKey)
                putString("event_value", "")
                putString("event_extra", extraValue)
                putString("event_code", "")
                putString("event_message", "")
                putString("event_stack", "")
            }
            DataMonitorHelper.commitCustomStat(eventName, bundle)
        }
    }
}

/*
 * Holds one traced event as seven mutable strings, each defaulting to empty, so Java callers can
 * pass only leading fields.
 */
package com.velrenix.datatracer

data class DataTracerBean @JvmOverloads constructor(

    var event_type: String = "",
    var event_key: String = "",
    var event_value: String = "",
    var event_code: String = "",
    var event_message: String = "",
    var event_stack: String = "",
    var event_extra: String = ""
)

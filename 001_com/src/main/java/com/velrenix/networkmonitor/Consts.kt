/*
 * Gathers the network monitor's fixed app and channel identifiers, event names, result and mode
 * flags, and the string-coded event types and network states.
 */
package com.velrenix.networkmonitor

object Consts {

    const val APP_ID = 1814

    const val CHANNEL = "NetworkMonitor"

    const val EVENT = "process"

    /**
     * 初始化监控
     */
    const val EVENT_MONITOR_INIT = "monitor_init"

    const val EVENT_BLACK = "process_black"

    const val EVENT_WHITE = "process_white"

    const val MSG_EVENT = "error_message"

    const val EVENT_GENERAL_DATA_COLLECTION = "general_data_collection"

    const val THROWABLE_EVENT = "throwable"

    const val SUCCESS = 1

    const val FAILURE = 2

    /**
     * DOWNLOAD shares the value 1 with SUCCESS, so an Int alone cannot tell these sets apart.
     */
    const val NORMAL = 0

    const val DOWNLOAD = 1

    enum class ParamTypes {
        MATCH_HOST,
        MATCH_PATH,
        MATCH_SERVERAPI
    }

    /**
     * These codes are Strings, not Ints, so they must be compared as text.
     */
    interface EventType{

        companion object{

            const val TYPE_DURATION = "0"

            const val TYPE_SUCCESS_RATE = "1"

            const val TYPE_COUNT = "2"
        }

    }


    interface NetStatus{

        companion object{

            const val CONNECT_NETWORK = "0"

            const val NO_NETWORK = "1"

            const val FAKE_NETWORK = "2"

        }

    }

}

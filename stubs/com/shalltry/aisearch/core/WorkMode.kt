// Stand-in for the real-data reporting SDK, which no registry serves.
package com.shalltry.aisearch.core

enum class WorkMode {
    MODE_DEV,
    MODE_ONLINE
}

// Stand-in for the real-data reporting SDK, which no registry serves: logs each event it is given.
package com.shalltry.aisearch.core

import android.os.Bundle
import android.util.Log

object AIDataLog {
    fun E(tag: String, bundle: Bundle?) {
        Log.i("AIDataLog", "$tag $bundle")
    }
}

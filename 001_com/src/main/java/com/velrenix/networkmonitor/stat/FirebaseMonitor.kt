/*
 * Sends stat events to Firebase Analytics. The instance is fetched once at construction, and each
 * commitStat logs the tag as the event name with the bundle as its parameters.
 */
package com.velrenix.networkmonitor.stat

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseMonitor @SuppressLint("MissingPermission") constructor(context: Context) :
    IMonitor {

    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    init {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    override fun commitStat(tag: String, bundle: Bundle?) {
        mFirebaseAnalytics?.logEvent(tag, bundle)
    }
}

package com.zalvara.android.utils.tracking

import android.util.Log

/** Analytics is not part of this app: the events are kept and logged. */
object FirebaseTracking {
    val events = mutableListOf<String>()

    fun trackEvent(event: String) {
        events += event
        Log.d("FirebaseTracking", event)
    }
}

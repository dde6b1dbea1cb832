package com.zalvara.android.tracking.manager

import android.util.Log

/** Analytics is not part of this app: the events are kept and logged. */
class TrackerManager {
    val events = mutableListOf<Map<String, Any>>()

    fun track(event: Map<String, Any>) {
        events += event
        Log.d("TrackerManager", event.toString())
    }
}

package com.zalvara.android.utils.tracking

import android.util.Log

/** Analytics is not part of this app: the events are logged. */
object FirebaseTracking {
    fun trackEvent(event: String) = Log.d("FirebaseTracking", event)
}

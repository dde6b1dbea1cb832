package com.zalvara.android.ui.inbox.trackings

import com.zalvara.android.tracking.manager.TrackerManager

/** Tracks the inbox's stack being opened from its listing. */
class InboxQROpenCloseTracking(private val trackerManager: TrackerManager) {
    enum class Events { opened }

    fun trackEvent(event: Events) = trackerManager.track(mapOf("event_type" to "inbox_qr", "action" to event.name))
}

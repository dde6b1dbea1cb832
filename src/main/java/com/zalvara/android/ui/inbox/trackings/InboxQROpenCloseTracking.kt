/*
 * Sends one tracking map per event, with event_type inbox_qr and the event name as the action.
 */
package com.zalvara.android.ui.inbox.trackings

import com.zalvara.android.tracking.manager.TrackerManager

class InboxQROpenCloseTracking(private val trackerManager: TrackerManager) {
    enum class Events { opened }

    fun trackEvent(event: Events) = trackerManager.track(mapOf("event_type" to "inbox_qr", "action" to event.name))
}

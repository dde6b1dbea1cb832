package com.zalvara.android.tracking

import java.io.Serializable

enum class LaunchType { DIRECT }

enum class TrackableEvent { app_launch_to_destination }

/** Where a journey entered and where its events happen, sent with tracked actions. */
data class EventJourneyTracker(val entryPoint: String, val eventLocation: String, val actionSource: String) : Serializable

/*
 * Declares a flow of video-call events. Each event carries the call's details and one of four call
 * states.
 */
package com.zalvara.android.ui.chat.meet

import kotlinx.coroutines.flow.Flow

interface IZalvaraMeetSdkEventSource {
    val videoCallEvents: Flow<Events.VideoCall>

    /**
     * endReason defaults to empty, and getEndReason puts a text in its place. The optional
     * callState here is separate from the event's own.
     */
    data class CallDetails(
        val callId: String,
        val isInitiator: Boolean,
        val endReason: String = "",
        val callState: Events.VideoCall.CallState? = null
    )

    sealed class Events {
        data class VideoCall(val callDetails: CallDetails, val callState: CallState) : Events() {
            enum class CallState { CALL_ACCEPTED, CALL_EXPIRED, CALL_FAILED, CALL_CANCELLED }
        }
    }
}

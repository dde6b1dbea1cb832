/*
 * Collects video call events, keeping the accepted call's id in a Ref supplied by the caller so
 * later end events can be matched against it. For calls where this side is not the initiator, a
 * matching end only reloads the meet logs after a one-second delay. For initiated calls, an end
 * event saves the call details with an end reason from getEndReason, then reloads the logs.
 */
package com.zalvara.android.ui.chat.meet

import com.zalvara.android.ui.chat.meet.IZalvaraMeetSdkEventSource.Events.VideoCall.CallState
import com.zalvara.android.ui.chat.meet_tab.IMeets
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

// Tracks the current call and, once it ends, saves its details and reloads the meet logs.
@Suppress("EXPERIMENTAL_API_USAGE")
class CallEndCollector(private val manager: ZalvaraMeetManager, private val currentCallId: Ref.ObjectRef<String?>) : FlowCollector<IZalvaraMeetSdkEventSource.Events.VideoCall> {
    override suspend fun emit(value: IZalvaraMeetSdkEventSource.Events.VideoCall) {
        if (!value.callDetails.isInitiator) {
            when (value.callState) {
                CallState.CALL_ACCEPTED -> {
                    currentCallId.element = value.callDetails.callId
                }
                CallState.CALL_EXPIRED, CallState.CALL_FAILED, CallState.CALL_CANCELLED -> {
                    if (currentCallId.element != null && currentCallId.element == value.callDetails.callId) {
                        delay(1000)
                        manager.meetsRepo.loadPaginatedLogs(true, true)
                    }
                }
                else -> {

                }
            }
            // Non-initiator events return here, so the log line at the end never sees them.
            return
        }

        when (value.callState) {
            CallState.CALL_ACCEPTED -> {
                currentCallId.element = value.callDetails.callId
            }
            CallState.CALL_EXPIRED, CallState.CALL_FAILED, CallState.CALL_CANCELLED -> {
                // Saving is skipped only when the end reason is "Answered Else Where" and the
                // stored id is null or equal to this call's id.
                if ((currentCallId.element != null && currentCallId.element != value.callDetails.callId) || value.callDetails.endReason != "Answered Else Where") {
                    currentCallId.element = null
                    // Timer.toString() is passed only when the end reason is empty or "User
                    // ended"; otherwise an empty string goes in.
                    manager.saveCallDetails(value.callDetails.copy(callState = value.callState, endReason = getEndReason(value.callDetails)), if (value.callDetails.endReason == "" || value.callDetails.endReason == "User ended") { Timer.toString() } else { "" })
                    manager.meetsRepo.loadPaginatedLogs(true, true)
                }
            }
            else -> {

            }
        }
        "Event is $value".log()
    }
}

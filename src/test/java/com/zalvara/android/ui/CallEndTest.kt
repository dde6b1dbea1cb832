/*
 * Pushes call events through the meet SDK, waiting 60 ms after each, and checks which calls the
 * server saves and what the meets repo's logs hold.
 */
package com.zalvara.android.ui

import com.zalvara.android.*
import com.zalvara.android.ui.chat.meet.IZalvaraMeetSdkEventSource.CallDetails
import com.zalvara.android.ui.chat.meet.IZalvaraMeetSdkEventSource.Events.VideoCall
import com.zalvara.android.ui.chat.meet.IZalvaraMeetSdkEventSource.Events.VideoCall.CallState
import com.zalvara.android.ui.chat.meet.IZalvaraMeetSdkEventSource.Events.VideoCall.CallState.*
import com.zalvara.android.ui.chat.meet_tab.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CallEndTest {
    @Before
    fun start() {
        launchApp()
    }

    private fun push(callId: String, initiator: Boolean, state: CallState, reason: String = "") =
        component.meetSdk.push(VideoCall(CallDetails(callId, initiator, reason), state)).also { settle(60) }

    /**
     * Null until the logs are first loaded.
     */
    private val logs get() = (component.meetManager.meetsRepo as MeetsRepo).logs.value

    @Test
    fun anInitiatedCallEndedByTheUserIsSavedWithItsTimeAndTheLogsReload() {
        push("c1", true, CALL_ACCEPTED)
        // 65 000 ms is 1 min 5 s, which is saved as 01:05.
        advance(65_000)
        push("c1", true, CALL_CANCELLED, "User ended")
        assertEquals(listOf(CallLog("c1", "CALL_CANCELLED", "User ended", "01:05")), logs)
    }

    @Test
    fun otherReasonsSaveNoTimeAndAnsweredElsewhereSavesOnlyAnotherCall() {
        push("c2", true, CALL_ACCEPTED)
        push("c2", true, CALL_FAILED, "Network lost")
        push("c3", true, CALL_ACCEPTED)
        push("c3", true, CALL_CANCELLED, "Answered Else Where")
        push("c4", true, CALL_ACCEPTED)
        push("c5", true, CALL_EXPIRED, "Answered Else Where")
        // Only c2's failure and c5's expiry are expected to be saved, c5 first; c3's cancel with
        // this reason and the never-ended c4 save nothing.
        assertEquals(listOf(CallLog("c5", "CALL_EXPIRED", "Answered Else Where", ""), CallLog("c2", "CALL_FAILED", "Network lost", "")),
            component.server.callLogs)
    }

    @Test
    fun theReceiverReloadsTheLogsASecondAfterTheMatchingEndAndSavesNothing() {
        push("r1", false, CALL_ACCEPTED)
        // An end for a different id than the accepted r1 triggers no reload.
        push("r2", false, CALL_EXPIRED)
        advance(1000)
        assertNull(logs)
        push("r1", false, CALL_FAILED)
        assertNull(logs)
        // r1's own end reloads the logs a second later, to an empty list, since a receiver saves
        // nothing.
        advance(1000)
        assertEquals(emptyList<CallLog>(), logs)
    }
}

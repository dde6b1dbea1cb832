/*
 * Collects the SDK's video-call events in the given scope. Each accepted call restarts the shared
 * Timer before the event reaches CallEndCollector, which gets this manager and a fresh empty
 * reference holder. saveCallDetails passes the call details and the timer text on to the meets
 * API.
 */
package com.zalvara.android.ui.chat.meet

import com.zalvara.android.ui.chat.meet.IZalvaraMeetSdkEventSource.CallDetails
import com.zalvara.android.ui.chat.meet.IZalvaraMeetSdkEventSource.Events.VideoCall.CallState
import com.zalvara.android.ui.chat.meet_tab.IMeets
import com.zalvara.android.ui.chat.meet_tab.MeetsApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/** Follows the SDK's video calls: times an accepted call and has CallEndCollector handle its end. */
class ZalvaraMeetManager(
    eventSource: IZalvaraMeetSdkEventSource,
    val meetsRepo: IMeets.Repo,
    private val meetsApi: MeetsApi,
    scope: CoroutineScope
) {
    init {
        // Collection runs until the scope is cancelled, and the constructor does not wait for it.
        scope.launch {
            // Timer.start runs in onEach, so the timer is set before the collector receives the
            // accepted event.
            eventSource.videoCallEvents
                .onEach { if (it.callState == CallState.CALL_ACCEPTED) Timer.start() }
                .collect(CallEndCollector(this@ZalvaraMeetManager, Ref.ObjectRef()))
        }
    }

    fun saveCallDetails(details: CallDetails, timerText: String) {
        // The Resource that the API returns is not used here.
        meetsApi.saveCallDetails(details, timerText)
    }
}

// Stand-in for the video-call SDK, a device-side host that is not to be had: it emits the
// video-call events that a run pushes.
package com.zalvara.android.server

import com.zalvara.android.ui.chat.meet.IZalvaraMeetSdkEventSource
import kotlinx.coroutines.flow.MutableSharedFlow

class MeetSdkStandIn : IZalvaraMeetSdkEventSource {
    override val videoCallEvents = MutableSharedFlow<IZalvaraMeetSdkEventSource.Events.VideoCall>(extraBufferCapacity = 64)

    fun push(event: IZalvaraMeetSdkEventSource.Events.VideoCall) {
        videoCallEvents.tryEmit(event)
    }
}

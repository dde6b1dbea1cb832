package com.zalvara.android.ui.chat.meet

import android.os.SystemClock
import android.text.format.DateUtils
import android.util.Log
import com.zalvara.android.ui.chat.meet.IZalvaraMeetSdkEventSource.CallDetails

/** The running time of the call that was last accepted. */
object Timer {
    private var acceptedAt = 0L

    fun start() {
        acceptedAt = SystemClock.elapsedRealtime()
    }

    override fun toString(): String = DateUtils.formatElapsedTime((SystemClock.elapsedRealtime() - acceptedAt) / 1000)
}

/** The reason that a call ended; the SDK gives none when the member ended it. */
fun getEndReason(callDetails: CallDetails) = callDetails.endReason.ifEmpty { "User ended" }

fun String.log() = Log.d("Meet", this)

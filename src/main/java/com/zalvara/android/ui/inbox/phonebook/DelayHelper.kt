package com.zalvara.android.ui.inbox.phonebook

import android.os.Handler
import android.os.Looper

/** Runs an action on the main thread after a delay. */
object DelayHelper {
    fun execute(delayMillis: Long, action: () -> Unit) {
        Handler(Looper.getMainLooper()).postDelayed(action, delayMillis)
    }
}

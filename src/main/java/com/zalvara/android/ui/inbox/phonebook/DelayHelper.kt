/*
 * Runs an action on the main thread after a delay, through a new Handler on the main looper.
 */
package com.zalvara.android.ui.inbox.phonebook

import android.os.Handler
import android.os.Looper

object DelayHelper {
    fun execute(delayMillis: Long, action: () -> Unit) {
        Handler(Looper.getMainLooper()).postDelayed(action, delayMillis)
    }
}

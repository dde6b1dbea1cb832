/*
 * Declares one callback, switchToQR, that an implementing screen answers.
 */
package com.zalvara.android.ui.inbox.received.switcher

interface ICanSwitchToInboxQR {
    fun switchToQR()
}

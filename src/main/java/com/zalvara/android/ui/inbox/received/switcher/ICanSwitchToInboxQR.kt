package com.zalvara.android.ui.inbox.received.switcher

/** A screen that can switch the received inbox from its listing to its stack. */
interface ICanSwitchToInboxQR {
    fun switchToQR()
}

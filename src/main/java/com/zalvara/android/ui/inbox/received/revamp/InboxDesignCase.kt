package com.zalvara.android.ui.inbox.received.revamp

import com.zalvara.android.data.preference.AppPreferenceHelper

enum class INBOX_SCREEN { RECEIVED }

/** Whether the received inbox uses its second listing design (a setting, on by default). */
class InboxDesignCase(private val preferenceHelper: AppPreferenceHelper) {
    fun isEnabled() = preferenceHelper.isInboxDesignV2Enabled
}

package com.zalvara.android.ui.inbox.expiring

import com.zalvara.android.data.preference.AppPreferenceHelper

/** Whether the received inbox shows the expiring interests' own part (a setting, off by default). */
class ExpiringInterestCase(private val preferenceHelper: AppPreferenceHelper) {
    fun showUIForExpiring() = preferenceHelper.isExpiringInterestUIEnabled
}

package com.zalvara.android.ui.main

import androidx.lifecycle.MutableLiveData
import com.zalvara.android.utils.constants.AppConstants

/** The matches panel that the main screen is asked to show. */
class MatchesTabPositionUseCase {
    val tab = MutableLiveData<AppConstants.PANEL_ITEMS>()

    fun moveTo(panel: AppConstants.PANEL_ITEMS) {
        tab.value = panel
    }
}

/*
 * Holds the selected panel in LiveData; moveTo sets it with setValue, so it must be called on the
 * main thread.
 */
package com.zalvara.android.ui.main

import androidx.lifecycle.MutableLiveData
import com.zalvara.android.utils.constants.AppConstants

class MatchesTabPositionUseCase {
    val tab = MutableLiveData<AppConstants.PANEL_ITEMS>()

    fun moveTo(panel: AppConstants.PANEL_ITEMS) {
        tab.value = panel
    }
}

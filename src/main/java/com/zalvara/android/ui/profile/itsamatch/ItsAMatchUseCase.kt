package com.zalvara.android.ui.profile.itsamatch

import com.zalvara.android.data.preference.AppPreferenceHelper

/** A free member's first accepted interest is celebrated, once. */
class ItsAMatchUseCase(private val preferenceHelper: AppPreferenceHelper) {
    fun shouldCelebrateFree() = !preferenceHelper.isFreeAcceptCelebrated

    fun onCelebrated() {
        preferenceHelper.isFreeAcceptCelebrated = true
    }
}

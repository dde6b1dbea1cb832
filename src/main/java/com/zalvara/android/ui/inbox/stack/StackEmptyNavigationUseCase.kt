package com.zalvara.android.ui.inbox.stack

import com.zalvara.android.utils.constants.AppConstants

/** Where an emptied stack sends the member: to the filtered-out interests, when that is allowed. */
class StackEmptyNavigationUseCase {
    private var allowFilterOut = true

    fun allowNavigationToFilterOut(allow: Boolean) {
        allowFilterOut = allow
    }

    fun getNavigationStatus() = AppConstants.REQUEST_SUB_TABS.FILTERED_OUT.takeIf { allowFilterOut }
}

/*
 * Keeps counts by index in a shared map without locking; an update stores the given value and,
 * when asked, logs a count_updated event with the index.
 */
package com.zalvara.android.utils

import com.zalvara.android.utils.constants.AppConstants
import com.zalvara.android.utils.tracking.FirebaseTracking

object ZalvaraUtils {
    val counts = mutableMapOf<Int, Int>()

    fun countUpdateAndFireEvent(countIndex: Int, type: AppConstants.COUNT_TYPE, value: Int, fireEvent: Boolean) {
        counts[countIndex] = when (type) {
            AppConstants.COUNT_TYPE.SPECIFICVALUE -> value
        }
        if (fireEvent) FirebaseTracking.trackEvent("count_updated_$countIndex")
    }
}

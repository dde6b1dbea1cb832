/*
 * Keeps the latest total and new counts for each profile type in a map that several threads can
 * write.
 */
package com.zalvara.android.repo.counts

import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import java.util.concurrent.ConcurrentHashMap

data class CountData(val count: Int, val newCount: Int)

interface CountsRepo

class CountRepo : CountsRepo {
    val counts = ConcurrentHashMap<ProfileTypeConstants, CountData>()

    fun updateCount(type: ProfileTypeConstants, data: CountData) {
        // A later update replaces the type's entry.
        counts[type] = data
    }
}

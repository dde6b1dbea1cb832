/*
 * Keeps today's recommended ids in LiveData. refresh fetches the day, stores each profile in the
 * profile repository, and then either updates only the time left for unchanged ids or starts a
 * fresh day. Each change goes through one synchronized update that posts the result, so background
 * calls are serialized and observers receive values on the main thread.
 */
package com.zalvara.android.model.daily_recommendation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalvara.android.data.network.soa_api.profile.DRApi
import com.zalvara.android.ui.profile.detail.ProfileDetailRepository

data class DRData(val ids: List<String>, val timeLeft: Long, val seenAll: Boolean = false, val noDrViewed: Boolean = false)

class DRRepo(private val drApi: DRApi, private val profileRepo: ProfileDetailRepository) {
    private val data = MutableLiveData<DRData>()
    private var today: DRData? = null
    /** The profile in view; kept apart from data so that paging does not rebuild the screen. */
    var currentProfileId: String? = null

    fun getData(): LiveData<DRData> = data

    fun refresh() {
        // A failed fetch or a day without data leaves the current value unchanged.
        val day = drApi.getDailyRecommendations().data ?: return
        day.profiles.forEach(profileRepo::updateProfile)
        val ids = day.profiles.map { it.profileId }
        update {
            // The same ids in the same order keep the seen marks and the current profile. Any
            // difference starts a new DRData and forgets the current profile.
            if (it?.ids == ids) it.copy(timeLeft = day.timeLeft)
            else DRData(ids, day.timeLeft).also { currentProfileId = null }
        }
    }

    /**
     * Before the first refresh with data there is no day yet, so this mark and the next one change
     * nothing and post nothing.
     */
    fun markSeenAll() = update { it?.copy(seenAll = true) }

    fun markNoDrViewed() = update { it?.copy(noDrViewed = true) }

    fun connect(profileId: String) = drApi.connect(profileId).data?.let(profileRepo::updateProfile)

    fun markSkipped(profileId: String) = drApi.skip(profileId)

    @Synchronized
    private fun update(change: (DRData?) -> DRData?) {
        today = change(today)
        today?.let(data::postValue)
    }
}

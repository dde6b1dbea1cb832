/*
 * Turns the repo's day into screen states, inserting a photo-upload page among the ids when the
 * feature is on and no photo is uploaded. The current position is kept in the repo as a profile
 * id, so it holds across rebuilt states and follows an inserted page. Connects and skips are
 * tracked, added to a handled set and sent to the repo on the IO dispatcher.
 */
package com.zalvara.android.model.daily_recommendation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.data.preference.DrPhotoPref
import com.zalvara.android.tracking.EventJourneyTracker
import com.zalvara.android.utils.tracking.FirebaseTracking
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Today's recommendations as screen states; withPhotoUploadPage puts the photo-upload page among them. */
class DailyRecommendationViewModel(
    private val repo: DRRepo,
    private val preferenceHelper: AppPreferenceHelper,
    private val withPhotoUploadPage: Boolean,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {
    /**
     * The ids as displayed, including any photo page. Both toState and filterOutDrPhotoUpload
     * replace this list.
     */
    private var ids: List<String> = emptyList()
    /**
     * Set only by seenAllTodaysProfile. A day that is already marked seen when this view model
     * starts therefore yields ViewedAll, not ViewedAllNow.
     */
    private var seenAllNow = false
    /**
     * Position of the last connected profile, or -1 for none. canMarkAsSkip refuses this position
     * until resetLastActionPosition runs.
     */
    private var lastActionPosition = -1
    /** Profiles acted on or skipped, which can no longer be skipped. */
    private val handled = mutableSetOf<String>()

    /**
     * Starts as Loading and is rebuilt from each repo value. The repo keeps its latest day, so a
     * new view model receives it once observed.
     */
    val state: LiveData<DRStates> = MediatorLiveData<DRStates>().apply {
        value = DRStates.Loading
        addSource(repo.getData()) { value = toState(it) }
    }

    /**
     * A null or unknown current id gives indexOf -1, which is raised to 0, the first page.
     */
    private val currentPosition get() = ids.indexOf(repo.currentProfileId).coerceAtLeast(0)

    /**
     * Counts the profiles from the current page on, leaving out the photo page. For example, with
     * 12 profiles plus the page at index 10 and the current page at 8, indices 8 to 12 hold 5
     * entries, 4 of them profiles.
     */
    val valueForTab: Int
        get() = ids.drop(currentPosition).count { it != DR_PHOTO_UPLOAD }

    private fun toState(data: DRData): DRStates {
        // The page is added only when the day has more than 10 profiles, at index 10, so it
        // follows the tenth profile. For example, 12 ids become 13, while a day of exactly 10
        // stays as it is.
        ids = if (withPhotoUploadPage && canShowDrPhotoUpload() && data.ids.size > PHOTO_PAGE_INDEX)
            data.ids.toMutableList().apply { add(PHOTO_PAGE_INDEX, DR_PHOTO_UPLOAD) }
        else data.ids
        // Emptiness and seenAll are judged on the repo's ids, before any page is added.
        return when {
            data.ids.isEmpty() ->
                if (data.noDrViewed) DRStates.NoRecommendationWithSearch(data.timeLeft) else DRStates.NoRecommendation(data.timeLeft)
            data.seenAll -> if (seenAllNow) DRStates.ViewedAllNow else DRStates.ViewedAll
            else -> DRStates.ShowProfiles(ids, currentPosition)
        }
    }

    fun setCurrentPosition(position: Int) {
        // Positions index the displayed ids, so the photo page can itself become current. An index
        // past the end stores null, which currentPosition reads as 0.
        repo.currentProfileId = ids.getOrNull(position)
    }

    fun resetLastActionPosition() {
        lastActionPosition = -1
    }

    fun onProfileActionPerformed(profileId: String, eventJourney: EventJourneyTracker) {
        handled += profileId
        // Gives -1 when the id is not among the displayed ids.
        lastActionPosition = ids.indexOf(profileId)
        FirebaseTracking.trackEvent("${eventJourney.eventLocation}_connect")
        // The profile that connect returns replaces the stored one in the profile repository; a
        // failed call leaves it as it was.
        viewModelScope.launch(ioDispatcher) { repo.connect(profileId) }
    }

    /**
     * True only for a real profile that has not been handled and is not the last connected one.
     * Positions past the end and the photo page give false.
     */
    fun canMarkAsSkip(position: Int) =
        position != lastActionPosition && ids.getOrNull(position)?.let { it != DR_PHOTO_UPLOAD && it !in handled } == true

    fun markAsSkipped(profileId: String, eventJourney: EventJourneyTracker) {
        handled += profileId
        FirebaseTracking.trackEvent("${eventJourney.eventLocation}_skip")
        viewModelScope.launch(ioDispatcher) { repo.markSkipped(profileId) }
    }

    fun seenAllTodaysProfile() {
        // Set before the mark, so the state built from the posted value becomes ViewedAllNow
        // rather than ViewedAll.
        seenAllNow = true
        repo.markSeenAll()
    }

    fun markNoDRViewed() = repo.markNoDrViewed()

    /**
     * Requires the switch, which defaults on, and no uploaded photo, a flag that defaults false.
     */
    fun canShowDrPhotoUpload() = preferenceHelper.isDrPhotoUploadEnabled && !preferenceHelper.isPhotoUploaded

    /**
     * Checks the caller's list, not the stored ids. Positions past the end and the photo page give
     * false.
     */
    fun isDrAvailableAtPosition(profileIds: List<String>, position: Int) =
        profileIds.getOrNull(position).let { it != null && it != DR_PHOTO_UPLOAD }

    fun isDrPhotoUploadExist(profileIds: List<String>) = DR_PHOTO_UPLOAD in profileIds

    /**
     * Also replaces the stored ids, so later positions index the filtered list.
     */
    fun filterOutDrPhotoUpload(profileIds: List<String>) = profileIds.filter { it != DR_PHOTO_UPLOAD }.also { ids = it }

    /**
     * Holds null until a photo flag is first written, then the pair of flags after each write.
     */
    fun observeDrPhotoPrefChange(): Flow<DrPhotoPref?> = preferenceHelper.drPhotoPrefChanges()

    companion object {
        const val DR_PHOTO_UPLOAD = "dr_photo_upload"
        // The index is zero-based, so the page is shown as the eleventh entry.
        const val PHOTO_PAGE_INDEX = 10
    }
}

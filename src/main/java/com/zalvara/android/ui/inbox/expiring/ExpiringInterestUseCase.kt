/*
 * Wraps the expiring-interest repository, the preference helper and the local auto-connect use
 * case behind one API for the expiring-interest inbox. Most methods pass straight through to the
 * repo. activateExpiring calls the activation only while the repo flag allows it. sendAcceptAll
 * first updates relationships locally and then sends the bulk accept, both for the
 * received_expiring profile type. mEventJourney is lateinit, so it must be set with
 * setEventJourney before it is read.
 */
package com.zalvara.android.ui.inbox.expiring

import com.zalvara.android.data.preference.IPreferenceHelper
import com.zalvara.android.data.preference.isMemberPremium
import com.zalvara.android.tracking.EventJourneyTracker
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.profile.detail.data.RelationshipActions.EnumExpiringStates

class ExpiringInterestUseCase(
    val repo: IExpiringInterestRepo,
    val preferenceHelper: IPreferenceHelper,
    private val localAutoConnectUsecase: LocalAutoConnectUsecase
) {

    /**
     * Fixed to received_expiring, so sendAcceptAll always works on this one profile type.
     */
    private val profileType = ProfileTypeConstants.received_expiring
    /**
     * Reading this before setEventJourney throws UninitializedPropertyAccessException.
     */
    lateinit var mEventJourney: EventJourneyTracker

    suspend fun isAlreadyExpiringInterest(profileId: String): Boolean {
        return try {
            // any state other than not_expiring counts as expiring; invalid states count as not expiring
            repo.getExpiringStatus(profileId) != EnumExpiringStates.not_expiring
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    suspend fun getExpiringDays(profileId: String): Int {
        return repo.getExpiringDays(profileId)
    }

    suspend fun getPhoto(profileId: String): String? {
        return repo.getPhotoUrl(profileId)
    }

    suspend fun getConfig(): ExpiringInterestConfig? {
        return repo.getConfig()
    }

    fun isMemberPremium(): Boolean {
        return preferenceHelper.isMemberPremium()
    }

    /**
     * Sets only the MAIN_COACHMARK cache flag, and does so synchronously; updateCoachMarkShown
     * below is the suspending repo call.
     */
    fun updateExpiringCoachMarkShown() {
        repo.updateCache(ExpiringCache.MAIN_COACHMARK, true)
    }

    suspend fun updateCoachMarkShown() {
        repo.sendCoachMarkShown()
    }

    fun canShowExpiringCoachmark(): Boolean {
        return repo.getCoachMarkFlag()
    }

    suspend fun activateExpiring() {
        // disableActivateExpiringCall runs only after activateExpiring returns, so if the
        // activation throws, the flag stays unset and the next call tries again.
        if (!repo.getActivateAPIFlag()) {
            repo.activateExpiring()
            repo.disableActivateExpiringCall()
        }
    }

    suspend fun sendAcceptAll(eventJourney: EventJourneyTracker, source: String) {
        // Local connects are applied before the bulk accept is sent; if applyConnects throws,
        // sendMultipleAccept is never reached.
        localAutoConnectUsecase.applyConnects(profileType)
        repo.sendMultipleAccept(profileType, eventJourney, source)
    }

    fun setEventJourney(eventJourney: EventJourneyTracker) {
        mEventJourney = eventJourney
    }

}

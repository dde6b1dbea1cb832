/*
 * Declares the storage and network calls behind expiring interests. Calls that load or send data
 * suspend; the cached flag calls do not. Also declares the small types these calls pass: a config
 * title, the cached preference flags and the keys for updating them.
 */
package com.zalvara.android.ui.inbox.expiring

import com.zalvara.android.tracking.EventJourneyTracker
import com.zalvara.android.ui.bulk_interest.data.BulkInterestPageData
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.profile.detail.data.RelationshipActions

data class ExpiringInterestConfig(val title: String)

data class ExpiringInterestPreference(val coachMark: Boolean, val profileDetailCoachmark: Boolean, val activateExpiring: Boolean)

/**
 * Keys accepted by updateCache.
 */
enum class ExpiringCache { MAIN_COACHMARK, PROFILE_DETAIL_COACHMARK }

interface IExpiringInterestRepo {
    suspend fun clearListing()
    /**
     * Answers the avatar URL pairs and the total profile count for the bulk-interest page.
     */
    suspend fun getAvatarUrlsForAllProfiles(): BulkInterestPageData
    suspend fun getExpiringDays(profileId: String): Int
    /**
     * Answers the profile's expiring state as a RelationshipActions state.
     */
    suspend fun getExpiringStatus(profileId: String): RelationshipActions.EnumExpiringStates
    suspend fun getConfig(): ExpiringInterestConfig?
    suspend fun getPhotoUrl(profileId: String): String?
    suspend fun getProfile(profileId: String): Profile?
    suspend fun activateExpiring()
    /**
     * Takes a profile type, a journey tracker and a message; the call suspends until it is done.
     */
    suspend fun sendMultipleAccept(constants: ProfileTypeConstants, tracker: EventJourneyTracker, message: String)
    /**
     * value is typed Any, so one method takes every key, and the compiler does not check what a
     * key is given.
     */
    fun updateCache(key: ExpiringCache, value: Any)
    fun getActivateAPIFlag(): Boolean
    fun getCoachMarkFlag(): Boolean
    fun disableActivateExpiringCall()
    fun getCache(): ExpiringInterestPreference?
    suspend fun sendCoachMarkShown()
}

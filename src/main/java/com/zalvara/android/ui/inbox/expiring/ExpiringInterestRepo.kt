/*
 * Backs the expiring-interest inbox by combining cached profile data, paging data, remote calls
 * and one stored preference object. Profile reads for the received_expiring listing go through
 * profileDetailRepo. Bulk accept takes the current page key from pageRepo and sends a single
 * update request. Network calls and list assembly run on the injected dispatcher through
 * withContext. Coach mark and activation flags live together in one ExpiringInterestPreference,
 * and each write copies the current value and replaces it whole, so fields that are not being
 * changed keep their stored values.
 */
package com.zalvara.android.ui.inbox.expiring

import com.justadeveloper96.helpers.arch.Status
import com.zalvara.android.data.network.models.Metadata
import com.zalvara.android.data.network.soa_api.inbox.IExpiringInterestAPI
import com.zalvara.android.data.network.soa_api.request.ActionType
import com.zalvara.android.data.network.soa_api.request.Message
import com.zalvara.android.data.network.soa_api.request.RelationshipPutMultipleData
import com.zalvara.android.data.network.soa_api.request.RequestAPI
import com.zalvara.android.data.network.soa_api.request.RequestType
import com.zalvara.android.data.network.soa_api.request.UpdateAllPutBody
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.data.preference.getMemberLogin
import com.zalvara.android.domain.repository.PageRepository
import com.zalvara.android.domain.repository.ProfileDetailRepo
import com.zalvara.android.service.falcon.FalconRequest
import com.zalvara.android.service.falcon.FalconUsecases
import com.zalvara.android.tracking.EventJourneyTracker
import com.zalvara.android.ui.bulk_interest.data.BulkInterestPageData
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.profile.detail.data.RelationshipActions
import com.zalvara.android.utils.constants.AppConstants
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class ExpiringInterestRepo(
        val profileDetailRepo: ProfileDetailRepo,
        val requestAPI: RequestAPI,
        val preferenceHelper: AppPreferenceHelper,
        val expiringApi: IExpiringInterestAPI,
        private val pageRepo: PageRepository,
        private val falconUsecases: FalconUsecases,
        val coroutineDispatcher: CoroutineDispatcher) : IExpiringInterestRepo {

    /**
     * Read again on every access, so it always reflects the latest stored preference. When nothing
     * is stored yet, it falls back to all three flags set to false.
     */
    private val expiringInterestPreference: ExpiringInterestPreference
        get() = preferenceHelper.expiringInterestPreference ?: ExpiringInterestPreference(false, false, false)
    private val profileTypeConstants: ProfileTypeConstants
        get() = ProfileTypeConstants.received_expiring

    /**
     * Profiles are removed before the paging state for the same received_expiring type, so the
     * listing and its page key are reset together.
     */
    override suspend fun clearListing() {
        profileDetailRepo.clearProfiles(profileTypeConstants, 0)
        profileDetailRepo.clearPaging(profileTypeConstants)
    }

    override suspend fun getAvatarUrlsForAllProfiles(): BulkInterestPageData {
        return withContext(coroutineDispatcher) {
            val profiles = profileDetailRepo.getProfileList(profileTypeConstants)
            val avatarModels = profileDetailRepo.getAvatarItems(profiles)
            // A missing avatar URL is replaced rather than dropped, so each profile keeps its own
            // entry and the list stays the same size as the profile list.
            val urls = avatarModels.map { Pair(it.avatarUrl ?: "", it.profileId) }
            // The total comes from pageRepo, with the locally loaded profile count passed to it,
            // so it need not equal urls.size.
            val totalProfiles = pageRepo.getPageCount(profileTypeConstants, profiles.size)
            BulkInterestPageData(urls, totalProfiles)
        }
    }

    override suspend fun getExpiringDays(profileId: String): Int {
        // The result is 0 both when the profile is not cached and when it carries no expiry days.
        return getProfile(profileId)?.relationshipActions?.expiryDaysLeft ?: 0
    }

    override suspend fun getExpiringStatus(profileId: String): RelationshipActions.EnumExpiringStates {
        return withContext(coroutineDispatcher) {
            try {
                val status = getProfile(profileId)?.relationshipActions?.expiryStatus
                // valueOf throws for a name that matches no enum constant, for example "foo", and
                // the catch below maps that case to not_expiring. A null status is mapped to
                // not_expiring before the lookup.
                RelationshipActions.EnumExpiringStates.valueOf(status
                        ?: RelationshipActions.EnumExpiringStates.not_expiring.toString())
            } catch (ex: Exception) {
                RelationshipActions.EnumExpiringStates.not_expiring
            }
        }
    }

    override suspend fun getConfig(): ExpiringInterestConfig? {
        return withContext(coroutineDispatcher) {
            val config = expiringApi.getConfig()
            // Any status other than SUCCESS, including errors and loading states, is reduced to
            // null.
            when (config.status) {
                Status.SUCCESS -> config.data
                else -> null
            }
        }
    }

    override suspend fun getPhotoUrl(profileId: String): String? {
        return profileDetailRepo.getProfile(profileId)?.let { profile ->
            /* photos are only used when the status is "show_photo",
             otherwise a placeholder is returned */
            // The literal "placeholder" is returned in place of a URL, so callers must check for
            // it before loading an image.
            if (profile.photoDetails.status != "show_photo") {
                return@let "placeholder"
            } else
                profile.photoDetails.photos.forEach {
                    // The first photo flagged as the profile photo wins, and its small image URL
                    // is returned.
                    if (it.isProfilePhoto) {
                        return@let it.smallImage
                    }
                }
            // Reached when photos are shown but none is flagged as the profile photo.
            null
        }
    }

    override suspend fun getProfile(profileId: String): Profile? {
        return profileDetailRepo.getProfile(profileId)
    }

    override suspend fun activateExpiring() {
        withContext(coroutineDispatcher) {
            falconUsecases.send(FalconRequest(""))
        }
    }

    override suspend fun sendMultipleAccept(constants: ProfileTypeConstants, tracker: EventJourneyTracker, message: String) {
        withContext(coroutineDispatcher) {
            val ref = pageRepo.getPagingData(profileTypeConstants)
            ref?.let {
                // Without a page key there is nothing to address, so the call returns quietly and
                // no request is sent.
                val pageKey = it.pageKey ?: return@let
                val memberLogin = getMemberLogin(preferenceHelper)
                // selectAll is false with an empty exception list, and the request is scoped by
                // the page key.
                val rel = RelationshipPutMultipleData(ActionType.ACCEPTED, type = RequestType.CONNECT,
                        selectAll = false, exceptionList = listOf(), memberlogin = memberLogin,
                        pageKey = pageKey)
                val msg = Message(message = message)
                val metadata = tracker.toMetaData()
                val body = UpdateAllPutBody(rel, msg, metadata)
                val resp = requestAPI.updateMultipleRequest(memberLogin, body)
                // A failed response throws IllegalStateException with the server message, so
                // callers must catch it.
                check(resp.status == Status.SUCCESS) { "${resp.message}" }
                Status.SUCCESS
            }
        }
    }

    private fun EventJourneyTracker.toMetaData(): Metadata {
        return Metadata().also {
            it.se = ""
            // entryPoint also fills evtRef and eventReferrer, and eventLocation fills both
            // location fields.
            it.entryPoint = entryPoint
            it.evtLoc = eventLocation
            it.eventLoc = eventLocation
            it.evtRef = entryPoint
            it.eventReferrer = entryPoint
            it.actionSource = actionSource
            it.platform = AppConstants.OS
        }
    }

    /**
     * Updates one of the coach mark flags of the stored preference.
     * Other keys and non-boolean values leave the preference unchanged.
     * */
    override fun updateCache(key: ExpiringCache, value: Any) {
        // This is a read-modify-write on a snapshot. A concurrent write that lands between this
        // read and the save would be overwritten.
        val cache = expiringInterestPreference
        when (key) {
            ExpiringCache.MAIN_COACHMARK -> {
                if (value is Boolean)
                    updateExpiringInterestPreference(cache.copy(coachMark = value))
            }

            ExpiringCache.PROFILE_DETAIL_COACHMARK -> {
                if (value is Boolean)
                    updateExpiringInterestPreference(cache.copy(profileDetailCoachmark = value))
            }
            else -> {
            }
        }
    }

    override fun getActivateAPIFlag(): Boolean {
        val expiringInterestFlags = preferenceHelper.expiringInterestPreference
                ?: ExpiringInterestPreference(false, false, false)
        // Only disableActivateExpiringCall sets this flag to true.
        return expiringInterestFlags.activateExpiring
    }

    override fun getCoachMarkFlag(): Boolean {
        val expiringInterestFlags = preferenceHelper.expiringInterestPreference
        // Returns true when no preference is stored or coachMark is false. After
        // updateCache(MAIN_COACHMARK, true), it returns false.
        return expiringInterestFlags == null || !expiringInterestFlags.coachMark
    }

    override fun disableActivateExpiringCall() {
        // Copying keeps the stored coach mark flags unchanged while setting activateExpiring.
        updateExpiringInterestPreference(expiringInterestPreference.copy(activateExpiring = true))
    }

    override fun getCache(): ExpiringInterestPreference? {
        return preferenceHelper.expiringInterestPreference
    }

    override suspend fun sendCoachMarkShown() {
        withContext(coroutineDispatcher) {
            // The same config endpoint is called with an extra parameter, and the returned config
            // is ignored.
            expiringApi.getConfig(mapOf("decide_later_info_tray_action" to "update"))
        }
    }

    private fun updateExpiringInterestPreference(preferences: ExpiringInterestPreference) {
        // This is the only place the preference is written, and it always replaces the whole
        // object.
        preferenceHelper.expiringInterestPreference = preferences
    }
}

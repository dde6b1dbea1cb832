/*
 * Merges the server's accepted page with ids stored in preferences when profiles are accepted from
 * the stack. Every change reloads on the diskIO executor and posts to one LiveData, so
 * getAcceptedProfiles returns at once and observers get the result later.
 */
package com.zalvara.android.ui.inbox.stack.accepts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.justadeveloper96.helpers.executors.Executors
import com.zalvara.android.data.network.soa_api.request.ActionType
import com.zalvara.android.data.preference.IPreferenceHelper
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.data.preference.getMemberLogin
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.repo.profile.data.PaginatedList
import com.zalvara.android.ui.profile.detail.ProfileDetailRepository
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.shared.adapter.ListItem

/** The accepted profiles that the server lists, after the invitations just accepted from the stack. */
class AcceptProfilesRepo(
    private val preferenceHelper: IPreferenceHelper,
    private val executors: Executors,
    private val preferenceUtil: PreferenceUtil,
    private val profileDetailRepository: ProfileDetailRepository
) : IAcceptedProfiles.Repo {
    private val acceptedProfiles = MutableLiveData<Resource<PaginatedList<ListItem>>>()

    override fun getAcceptedProfiles(): LiveData<Resource<PaginatedList<ListItem>>> {
        reload()
        return acceptedProfiles
    }

    /**
     * Stored ids come first, minus those the server lists, then the server ids follow: stored [a,
     * b] and listed [b, c] give [a, b, c]. Ids without a stored profile are dropped, and the total
     * is the number kept.
     */
    private fun reload() = executors.diskIO.execute {
        val listed = profileDetailRepository.loadPage(ProfileTypeConstants.accepted, true)
        val ids = (preferenceUtil.acceptedInvitationIds - listed.data?.data.orEmpty().toSet()) + listed.data?.data.orEmpty()
        val profiles = ids.mapNotNull(profileDetailRepository::getProfile)
        acceptedProfiles.postValue(Resource(listed.status, PaginatedList(profiles, profiles.size), listed.message))
    }

    override fun acceptProfileInvitation(profileId: String) {
        preferenceUtil.acceptedInvitationIds += profileId
        reload()
    }

    /**
     * Runs on diskIO in order: the decline request, then removal of the id whatever the request
     * returned, then a reload.
     */
    override fun declineAcceptedProfile(profileId: String) = executors.diskIO.execute {
        profileDetailRepository.sendRequest(getMemberLogin(preferenceHelper), profileId, ActionType.DECLINED)
        preferenceUtil.acceptedInvitationIds -= profileId
        reload()
    }
}

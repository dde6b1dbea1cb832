/*
 * Keeps one LiveData of paged profile ids per list type, loads pages through ProfileRepo and
 * updates CountRepo with each page's total. Each type's first load starts at most once, through
 * getProfilesPaginated or loadInbox, and loadMore fetches further pages. Accept and decline call
 * QRActionApi and store the returned profile, then hand back a LiveData already holding the
 * result.
 */
package com.zalvara.android.ui.inbox.stack

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalvara.android.data.preference.IPreferenceHelper
import com.zalvara.android.data.preference.isMemberPremium
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.repo.counts.CountData
import com.zalvara.android.repo.counts.CountRepo
import com.zalvara.android.repo.profile.data.PaginatedList
import com.zalvara.android.repository.profile.ProfileDetailRepo
import com.zalvara.android.repository.profile.ProfileRepo
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.ConcurrentHashMap

class StackInboxRepo(
    private val preferenceHelper: IPreferenceHelper,
    private val profileDetailRepo: ProfileDetailRepo,
    private val profileRepo: ProfileRepo,
    private val qrActionApi: QRActionApi,
    private val countRepo: CountRepo
) : IStackInbox.Repo {
    private val listings = ConcurrentHashMap<ProfileTypeConstants, MutableLiveData<Resource<PaginatedList<String>>>>()
    /**
     * Types whose first load has begun; add returns false for a type already present, so a
     * repeated loadInbox does not reload.
     */
    private val started = ConcurrentHashMap.newKeySet<ProfileTypeConstants>()
    override val filteredOutCount = MutableStateFlow(0)

    private fun listing(type: ProfileTypeConstants) = listings.getOrPut(type) { MutableLiveData() }

    /**
     * Returns the same LiveData for a type every time; any load runs on the caller's thread before
     * it returns.
     */
    override fun getProfilesPaginated(type: ProfileTypeConstants, loadIfNotStarted: Boolean): LiveData<Resource<PaginatedList<String>>> =
        listing(type).also { if (loadIfNotStarted && started.add(type)) load(type, it, true) }

    override fun loadMore(type: ProfileTypeConstants) {
        load(type, listing(type), false)
    }

    private fun load(type: ProfileTypeConstants, listing: MutableLiveData<Resource<PaginatedList<String>>>, reset: Boolean): Resource<PaginatedList<String>> {
        // Posts loading while keeping the current data, so a list does not blank during the fetch.
        listing.postValue(Resource.loading(listing.value?.data))
        val page = profileRepo.loadPage(type, reset)
        listing.postValue(page)
        // A page without data leaves the count unchanged; otherwise the total available is stored,
        // with 0 as the second value.
        page.data?.let { countRepo.updateCount(type, CountData(it.totalItemsAvailable, 0)) }
        return page
    }

    override fun loadInbox(allowFilteredOutProfiles: Boolean) {
        getProfilesPaginated(ProfileTypeConstants.received_inbox, true)
        val filteredOut = ProfileTypeConstants.received_filtered_out
        // Filtered-out profiles load only when allowed and not yet started; otherwise
        // filteredOutCount keeps its value. A page without data sets it to 0.
        if (allowFilteredOutProfiles && started.add(filteredOut))
            filteredOutCount.value = load(filteredOut, listing(filteredOut), true).data?.totalItemsAvailable ?: 0
    }

    override fun acceptProfile(input: IStackInbox.InputsForProfileActionV2) = answer { qrActionApi.acceptInterest(input.profileId) }

    override fun declineProfile(input: IStackInbox.InputsForProfileActionV2) = answer { qrActionApi.declineInterest(input.profileId) }

    /**
     * The request runs at once on the caller's thread. The result keeps its status and message but
     * reduces the data to the profile id, which is null when no profile came back.
     */
    private fun answer(request: () -> Resource<Profile>): LiveData<Resource<String>> {
        val response = request()
        response.data?.let(profileDetailRepo::updateProfile)
        return MutableLiveData(Resource(response.status, response.data?.profileId, response.message))
    }

    override fun isCurrentUserPremium() = preferenceHelper.isMemberPremium()
}

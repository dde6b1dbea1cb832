/*
 * Caches profiles in memory by id, along with an ordered id listing and the last page key and
 * total for each listing type, and fills them one page at a time from the profile API. loadPage
 * asks for the page after the ids already listed, stores every returned profile through
 * updateProfile, then appends their ids and records the new paging. getProfiles maps a listing
 * back to cached profiles. Any LiveData handed out by getProfileLive is posted whenever
 * updateProfile stores that id, including the profile that sendRequest gets back. The maps are
 * concurrent, and loadPage is synchronized on the instance, so page loads run one at a time.
 */
package com.zalvara.android.ui.profile.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalvara.android.data.network.soa_api.profile.ProfileApi
import com.zalvara.android.data.network.soa_api.request.ActionType
import com.zalvara.android.data.network.soa_api.request.RequestAPI
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.domain.repository.AvatarItem
import com.zalvara.android.domain.repository.PageData
import com.zalvara.android.domain.repository.PageRepository
import com.zalvara.android.repo.profile.data.PaginatedList
import com.zalvara.android.repository.profile.ProfileRepo
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import java.util.concurrent.ConcurrentHashMap
import com.zalvara.android.domain.repository.ProfileDetailRepo as DomainProfileDetailRepo
import com.zalvara.android.repository.profile.ProfileDetailRepo as StoredProfileDetailRepo

/** The profiles that the app has loaded, and the listings and pages they were loaded in. */
class ProfileDetailRepository(private val profileApi: ProfileApi, private val requestAPI: RequestAPI) : StoredProfileDetailRepo, DomainProfileDetailRepo, ProfileRepo, PageRepository {
    private val profiles = ConcurrentHashMap<String, Profile>()
    /**
     * An entry is created on the first getProfileLive call for an id and kept afterwards;
     * updateProfile posts only to ids already here, so no LiveData is made for profiles that
     * nobody observes.
     */
    private val liveProfiles = ConcurrentHashMap<String, MutableLiveData<Profile>>()
    private val listings = ConcurrentHashMap<ProfileTypeConstants, List<String>>()
    private val paging = ConcurrentHashMap<ProfileTypeConstants, PageData>()

    override fun getProfile(profileId: String): Profile? = profiles[profileId]

    fun getProfileLive(profileId: String): LiveData<Profile> =
        liveProfiles.getOrPut(profileId) { profiles[profileId]?.let { MutableLiveData(it) } ?: MutableLiveData() }

    override fun updateProfile(profile: Profile) {
        profiles[profile.profileId] = profile
        liveProfiles[profile.profileId]?.postValue(profile)
    }

    fun getProfiles(type: ProfileTypeConstants) = listings[type].orEmpty().mapNotNull { profiles[it] }

    override fun getProfileList(type: ProfileTypeConstants) = getProfiles(type)

    override fun getAvatarItems(profiles: List<Profile>) = profiles.map { profile ->
        val photo = profile.photoDetails.photos.firstOrNull { it.isProfilePhoto }
        AvatarItem(photo?.smallImage?.takeIf { profile.photoDetails.status == "show_photo" }, profile.profileId)
    }

    @Synchronized
    override fun loadPage(type: ProfileTypeConstants, reset: Boolean): Resource<PaginatedList<String>> {
        val loaded = if (reset) emptyList() else listings[type].orEmpty()
        // The offset is the number of ids already listed. With 5 ids loaded and PAGE_SIZE 5, the
        // request is offset 5, size 5, with the stored page key; reset sends offset 0 and no key.
        val page = profileApi.getListing(type.name, paging[type]?.pageKey.takeUnless { reset }, loaded.size, PAGE_SIZE)
        // When the response has no data, nothing is stored, and the current ids come back with the
        // response's status and message.
        val listing = page.data ?: return Resource(page.status, PaginatedList(loaded, paging[type]?.total ?: 0), page.message)
        listing.profiles.forEach(::updateProfile)
        val ids = loaded + listing.profiles.map { it.profileId }
        listings[type] = ids
        paging[type] = PageData(listing.pageKey, listing.total)
        return Resource.success(PaginatedList(ids, listing.total))
    }

    fun sendRequest(memberLogin: String, profileId: String, action: ActionType) =
        requestAPI.updateRequest(memberLogin, profileId, action).also { it.data?.let(::updateProfile) }

    override fun clearProfiles(type: ProfileTypeConstants, from: Int) {
        listings[type] = listings[type].orEmpty().take(from)
    }

    override fun clearPaging(type: ProfileTypeConstants) {
        paging.remove(type)
    }

    override fun getPageCount(type: ProfileTypeConstants, default: Int) = paging[type]?.total ?: default

    override fun getPagingData(type: ProfileTypeConstants) = paging[type]

    companion object {
        const val PAGE_SIZE = 5
    }
}

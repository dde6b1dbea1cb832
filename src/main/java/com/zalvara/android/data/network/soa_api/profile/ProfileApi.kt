package com.zalvara.android.data.network.soa_api.profile

import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.ui.profile.detail.data.Profile

/** One page of a listing; the page key names the listing as it stood when its first page was asked for. */
data class ListingPage(val profiles: List<Profile>, val total: Int, val pageKey: String)

data class DRDay(val profiles: List<Profile>, val timeLeft: Long)

data class Member(val memberLogin: String, val photoUploaded: Boolean, val premium: Boolean = false)

interface ProfileApi {
    fun getListing(type: String, pageKey: String?, offset: Int, size: Int): Resource<ListingPage>
}

interface DRApi {
    fun getDailyRecommendations(): Resource<DRDay>
    fun connect(profileId: String): Resource<Profile>
    fun skip(profileId: String): Resource<Boolean>
}

interface MemberApi {
    fun getMember(): Resource<Member>
    fun uploadPhoto(photo: String): Resource<Member>
}

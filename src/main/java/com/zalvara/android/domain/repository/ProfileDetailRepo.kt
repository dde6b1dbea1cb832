/*
 * Read and clear operations over profiles grouped by listing type. Profile lookup by id may return
 * null, and avatar items pair an optional avatar URL with the profile id.
 */
package com.zalvara.android.domain.repository

import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants

data class AvatarItem(val avatarUrl: String?, val profileId: String)

interface ProfileDetailRepo {
    fun clearProfiles(type: ProfileTypeConstants, from: Int)
    fun clearPaging(type: ProfileTypeConstants)
    fun getProfileList(type: ProfileTypeConstants): List<Profile>
    fun getAvatarItems(profiles: List<Profile>): List<AvatarItem>
    fun getProfile(profileId: String): Profile?
}

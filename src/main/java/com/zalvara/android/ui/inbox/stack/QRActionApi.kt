/*
 * Two calls that accept or decline one interest and return the resulting profile directly in a
 * Resource.
 */
package com.zalvara.android.ui.inbox.stack

import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.ui.profile.detail.data.Profile

interface QRActionApi {
    fun acceptInterest(profileId: String): Resource<Profile>
    fun declineInterest(profileId: String): Resource<Profile>
}

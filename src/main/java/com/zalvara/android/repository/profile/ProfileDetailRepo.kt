/*
 * Declares the single call that stores a changed profile.
 */
package com.zalvara.android.repository.profile

import com.zalvara.android.ui.profile.detail.data.Profile

interface ProfileDetailRepo {
    fun updateProfile(profile: Profile)
}

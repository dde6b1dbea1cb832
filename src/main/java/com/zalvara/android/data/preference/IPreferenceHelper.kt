/*
 * The member and experiment bucket that consumers read. isMemberPremium gives false without a
 * member, and getMemberLogin then falls back to an empty string.
 */
package com.zalvara.android.data.preference

import com.zalvara.android.data.network.soa_api.profile.Member
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket

interface IPreferenceHelper {
    val experimentBucket: ExperimentBucket

    fun getMember(): Member?
}

fun IPreferenceHelper.isMemberPremium() = getMember()?.premium == true

fun getMemberLogin(preferenceHelper: IPreferenceHelper) = preferenceHelper.getMember()?.memberLogin ?: ""

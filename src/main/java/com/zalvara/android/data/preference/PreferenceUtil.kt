package com.zalvara.android.data.preference

import android.content.SharedPreferences

/** The received interests that the member accepted as invitations from the stack. */
class PreferenceUtil(private val preferences: SharedPreferences) {
    var acceptedInvitationIds: Set<String>
        get() = preferences.getStringSet(ACCEPTED_INVITATION_IDS, null).orEmpty()
        set(value) = preferences.edit().putStringSet(ACCEPTED_INVITATION_IDS, value).apply()

    companion object {
        private const val ACCEPTED_INVITATION_IDS = "accepted_invitation_ids"
    }
}

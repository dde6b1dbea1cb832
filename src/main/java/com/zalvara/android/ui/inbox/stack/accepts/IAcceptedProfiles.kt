/*
 * Repo covers reading, adding and declining accepted profiles; UseCase adds nothing, so any Repo
 * can back it by delegation.
 */
package com.zalvara.android.ui.inbox.stack.accepts

import androidx.lifecycle.LiveData
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.repo.profile.data.PaginatedList
import com.zalvara.android.ui.shared.adapter.ListItem

interface IAcceptedProfiles {
    interface Repo {
        fun getAcceptedProfiles(): LiveData<Resource<PaginatedList<ListItem>>>
        fun acceptProfileInvitation(profileId: String)
        fun declineAcceptedProfile(profileId: String)
    }

    interface UseCase : Repo
}

/*
 * Groups the stack inbox contracts. Actions lists the calls a stack screen makes, and Repo is the
 * data side, returning LiveData of paged profile ids. IStackEventListener receives match
 * celebrations. InputsForProfileActionV2 pairs a profile id with the list it came from, so accept
 * and decline know their source.
 */
package com.zalvara.android.ui.inbox.stack

import androidx.lifecycle.LiveData
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.repo.profile.data.PaginatedList
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import kotlinx.coroutines.flow.StateFlow

interface IStackInbox {
    data class InputsForProfileActionV2(val profileId: String, val listType: ProfileTypeConstants)

    interface IStackEventListener {
        fun onFreeAcceptCelebrated(profileId: String)
    }

    interface Actions {
        fun setExternalEventListener(eventListener: IStackEventListener)
        fun getHeaderCount(): Int
        fun onAutoRedirectForEmptyStateComplete()
        fun subscribeToStackViewState(): LiveData<StackInboxViewState>
        fun subscribeToAcceptedViewState(): LiveData<AcceptedProfilesViewState>
        fun getPendingProfiles()
        fun acceptProfile(input: InputsForProfileActionV2)
        fun allowFilterOutProfiles(allowFilteredOutProfiles: Boolean)
        fun declineAcceptedProfile(profileId: String)
        fun declineProfile(input: InputsForProfileActionV2)
        fun start()
        fun isCurrentUserPremium(): Boolean
    }

    interface Repo {
        /**
         * StackInboxRepo sets this in loadInbox to the total of filtered-out profiles, or to 0
         * when the page has no data.
         */
        val filteredOutCount: StateFlow<Int>
        /**
         * With loadIfNotStarted true, the first call for a type also starts that type's first page
         * load.
         */
        fun getProfilesPaginated(type: ProfileTypeConstants, loadIfNotStarted: Boolean): LiveData<Resource<PaginatedList<String>>>
        fun loadMore(type: ProfileTypeConstants)
        fun loadInbox(allowFilteredOutProfiles: Boolean)
        fun acceptProfile(input: InputsForProfileActionV2): LiveData<Resource<String>>
        fun declineProfile(input: InputsForProfileActionV2): LiveData<Resource<String>>
        fun isCurrentUserPremium(): Boolean
    }
}

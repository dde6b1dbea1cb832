/*
 * Lists the states the stack screen renders and the accepted-list state. It also builds observers
 * that turn a Resource holding a profile id into a stack state posted to a MediatorLiveData.
 */
package com.zalvara.android.ui.inbox.stack

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.justadeveloper96.helpers.arch.Status
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.repo.profile.data.PaginatedList
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.shared.adapter.ListItem
import com.zalvara.android.utils.constants.AppConstants

sealed class StackInboxViewState {
    object LoadingState : StackInboxViewState()
    data class LoadProfileState(val profileIds: List<String>, val totalCount: Int, val message: String, val listType: ProfileTypeConstants) : StackInboxViewState()
    data class ErrorState(val message: String?) : StackInboxViewState()
    object CheckingFilteredOut : StackInboxViewState()
    /**
     * Carries the same data as EmptyProfileList; StackInboxFragment notifies the parent and
     * redirects only for this variant.
     */
    data class EmptyProfileListNow(val redirectTo: AppConstants.REQUEST_SUB_TABS?) : StackInboxViewState()
    data class EmptyProfileList(val redirectTo: AppConstants.REQUEST_SUB_TABS?) : StackInboxViewState()
    data class ProfileAccepted(val profileId: String) : StackInboxViewState()
    data class ProfileDeclined(val profileId: String) : StackInboxViewState()
}

sealed class AcceptedProfilesViewState {
    data class AcceptedProfilesListState(
        val acceptedProfilesCount: Int, val isCountUpdated: Boolean, val profiles: PaginatedList<ListItem>
    ) : AcceptedProfilesViewState()
}

fun acceptStateObserver(target: MediatorLiveData<StackInboxViewState>) =
    actionStateObserver(target) { StackInboxViewState.ProfileAccepted(it) }

fun declineStateObserver(target: MediatorLiveData<StackInboxViewState>) =
    actionStateObserver(target) { StackInboxViewState.ProfileDeclined(it) }

/**
 * Success posts the state from done only when the id is non-null, an error posts ErrorState with
 * its message, and loading posts nothing. postValue allows calls off the main thread, but when
 * several posts come before the main thread runs, only the last is kept.
 */
private fun actionStateObserver(target: MediatorLiveData<StackInboxViewState>, done: (String) -> StackInboxViewState) =
    Observer<Resource<String>> {
        when (it.status) {
            Status.SUCCESS -> it.data?.let { profileId -> target.postValue(done(profileId)) }
            Status.ERROR -> target.postValue(StackInboxViewState.ErrorState(it.message))
            Status.LOADING -> {}
        }
    }

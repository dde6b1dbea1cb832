/*
 * Drives a stack-style inbox screen. Each request from the UI (accept, decline, load pending, load
 * filtered-out, load accepted) is posted to a MutableLiveData trigger, and each trigger is
 * switchMapped to a repository or use-case call. The results are merged by MediatorLiveData into
 * one stack view state and one accepted-profiles view state for the UI to observe. Pager position
 * changes go through PagerShouldLoadChecker, which decides whether to fetch another page of the
 * current listing or to switch source. Switching moves from received_inbox to
 * received_filtered_out when that is allowed, and otherwise posts an empty state.
 */
package com.zalvara.android.ui.inbox.stack

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.justadeveloper96.helpers.arch.Status
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.repo.counts.CountsRepo
import com.zalvara.android.repo.profile.data.PaginatedList
import com.zalvara.android.ui.inbox.stack.IStackInbox.InputsForProfileActionV2
import com.zalvara.android.ui.inbox.stack.accepts.IAcceptedProfiles
import com.zalvara.android.ui.profile.detail.PagerShouldLoadChecker
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket
import com.zalvara.android.ui.profile.itsamatch.ItsAMatchUseCase
import java.util.ArrayDeque
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * experimentBucket is only read inside the accept switchMap, so it is captured by that lambda
 * rather than stored as a property.
 */
class StackInboxViewModel(
    experimentBucket: ExperimentBucket,
    private val acceptProfileUseCase: IAcceptedProfiles.UseCase,
    internal val pagerShouldLoadChecker: PagerShouldLoadChecker,
    internal val stackRepo: IStackInbox.Repo,
    private val emptyCaseNavigationUsecase: StackEmptyNavigationUseCase,
    val countRepo: CountsRepo,
    val itsAMatchUseCase: ItsAMatchUseCase,
    val coroutineDispatcher: CoroutineDispatcher,
    val uiDispatcher: CoroutineDispatcher,
) : ViewModel(), IStackInbox.Actions {
    /**
     * Read by switchSource and passed to loadInbox in start(). It stays false until
     * allowFilterOutProfiles changes it.
     */
    private var allowFilteredOutProfiles = false

    init {
        // Sets the page size to 5 before any resource arrives. The checker's pages value is what
        // getHeaderCount, switchSource and setAction compare currentStackPosition against.
        pagerShouldLoadChecker.setPageSize(5)
    }


    /**
     * Current Active Position in stack.
     * */
    var currentStackPosition: Int = 0

    /**
     * An external event listener set from UI class.
     * Used to push Stack events to UI class(IMainInbox)
     * */
    private var externalEvent: IStackInbox.IStackEventListener? = null


    /**
     * All possible listings we can load for stack inbox screen
     * */
    private val listingsPendingToBeLoaded: ArrayDeque<ProfileTypeConstants> by lazy {
        // The head of this deque is the current listing, and popping it makes the next listing
        // current.
        createListingsPendingToBeLoaded()
    }

    /**
     * All triggers use postValue, so values are delivered later on the main thread. If several
     * posts happen before delivery, only the last value is dispatched.
     */
    private val acceptProfileTrigger = MutableLiveData<InputsForProfileActionV2>()
    private val declineProfileTrigger = MutableLiveData<InputsForProfileActionV2>()
    private val pendingProfilesTrigger = MutableLiveData<Unit>()
    private val filteredOutProfilesTrigger = MutableLiveData<Unit>()
    private val acceptedProfilesTrigger = MutableLiveData<Unit>()




    // transformations
    private val acceptActionStateLiveData =
        Transformations.switchMap(acceptProfileTrigger) {
            // In bucket B the use case also records the accept, but its result is discarded. Only
            // the repo's LiveData becomes the switchMap source.
            if(experimentBucket == ExperimentBucket.B)
                acceptProfileUseCase.acceptProfileInvitation(it.profileId)
            stackRepo.acceptProfile(it)
        }

    private val declineActionStateLiveData =
        Transformations.switchMap(declineProfileTrigger) {
            stackRepo.declineProfile(it)
        }

    private val getPendingProfilesState =
        Transformations.switchMap(pendingProfilesTrigger) {
            // Every trigger calls getProfilesPaginated again, and switchMap drops the previous
            // source. The map reports each resource to the checker before passing it on, which
            // keeps the checker's paging state in step with what is shown.
            Transformations.map(stackRepo.getProfilesPaginated(
                ProfileTypeConstants.received_inbox, true
            )) {
                pagerShouldLoadChecker.onResourceUpdated(it)
                it
            }

        }

    /**
     * Same as the pending pipeline, but for received_filtered_out. It only starts after
     * pointSourcesToFilteredOut posts its trigger.
     */
    private val getFilteredOutProfilesState =
        Transformations.switchMap(filteredOutProfilesTrigger) {
            Transformations.map(stackRepo.getProfilesPaginated(
                ProfileTypeConstants.received_filtered_out, true
            )) {
                pagerShouldLoadChecker.onResourceUpdated(it)
                it
            }

        }

    /**
     * Every post to acceptedProfilesTrigger asks the use case for a fresh LiveData and replaces
     * the previous one.
     */
    private val getAcceptedProfilesState = Transformations.switchMap(acceptedProfilesTrigger) {
        acceptProfileUseCase.getAcceptedProfiles()
    }


    // live data to listen to
    private val profileActionStateLiveData = MediatorLiveData<StackInboxViewState>()
    // for accepted profile icon
    private val acceptedProfileActionStateLiveData =
        MediatorLiveData<AcceptedProfilesViewState>()

    /**
     * Property initializers run in declaration order, so this call must stay below the triggers,
     * transformations and mediators it uses. Moved higher, it would see those fields still null.
     * The returned object is profileActionStateLiveData itself.
     */
    private val stackActionState: MutableLiveData<StackInboxViewState> = updateStackActionState()

    private val acceptedProfilesActionState: LiveData<AcceptedProfilesViewState> =
        updateAcceptedProfilesState()



    /**
     * received_inbox is loaded first and received_filtered_out second; switchSource relies on this
     * order.
     */
    private fun createListingsPendingToBeLoaded() =
        ArrayDeque(listOf(ProfileTypeConstants.received_inbox, ProfileTypeConstants.received_filtered_out))

    /**
     * onCelebrated runs on coroutineDispatcher, and only the listener callback is switched to
     * uiDispatcher.
     */
    private suspend fun celebrateFreeAccept(input: InputsForProfileActionV2) {
        itsAMatchUseCase.onCelebrated()
        withContext(uiDispatcher) { externalEvent?.onFreeAcceptCelebrated(input.profileId) }
    }

    /**
     * Only called for non-premium users, from acceptProfile. Nothing is launched unless the use
     * case says a free celebration is due.
     */
    private fun checkAndFireAcceptCelebrationFree(it: InputsForProfileActionV2) {
        if(itsAMatchUseCase.shouldCelebrateFree()) {
            viewModelScope.launch(coroutineDispatcher) {
                celebrateFreeAccept(it)
            }
        }
    }

    /**
     * Switching source takes precedence: loadMore is only tried when the checker does not ask for
     * a switch.
     */
    private fun checkForUpdate() {
        if (pagerShouldLoadChecker.shouldSwitchSource()) {
            switchSource()
        } else if (pagerShouldLoadChecker.shouldLoadMore()) {
            loadMore()
        }
    }


    /**
     * Returns received_inbox until pointSourcesToFilteredOut pops it, and received_filtered_out
     * after that.
     */
    private fun getCurrentListingType(): ProfileTypeConstants {
        return listingsPendingToBeLoaded.peek()
    }

    private fun triggerFilteredOutProfiles() {
        filteredOutProfilesTrigger.postValue(Unit)
    }


    /**
     * LOADING posts LoadingState. SUCCESS with totalItemsAvailable 0 posts EmptyProfileList.
     * SUCCESS with, say, 12 items posts LoadProfileState(data, 12, "", listType). SUCCESS with
     * null data posts nothing, and any other status posts ErrorState with the resource message.
     */
    internal fun onDataUpdate(
        target: MediatorLiveData<StackInboxViewState>,
        resource: Resource<PaginatedList<String>>,
        listType: ProfileTypeConstants
    ) {
        when (resource.status) {
            Status.LOADING -> target.postValue(StackInboxViewState.LoadingState)
            Status.SUCCESS -> {
                resource.data?.let {
                    if (it.totalItemsAvailable == 0) {
                        target.postValue(
                            StackInboxViewState.EmptyProfileList(
                                emptyCaseNavigationUsecase.getNavigationStatus()
                            )
                        )
                    } else {
                        target.postValue(
                            StackInboxViewState.LoadProfileState(
                                it.data,
                                it.totalItemsAvailable,
                                "",
                                listType
                            )
                        )
                    }
                }
            }
            else -> target.postValue(StackInboxViewState.ErrorState(resource.message))
        }
    }

    /**
     * The checker is told first, then the repo fetches the next page of whichever listing is at
     * the head of the deque. The view state only changes later, through the sources added in
     * updateStackActionState.
     */
    private fun loadMore() {
        pagerShouldLoadChecker.onLoadMoreRequested()
        stackRepo.loadMore(getCurrentListingType())
    }

    override fun setExternalEventListener(eventListener: IStackInbox.IStackEventListener) {
        externalEvent = eventListener
    }

    // profiles left in the current page of the stack
    override fun getHeaderCount(): Int {
        // Example: pages 5 and currentStackPosition 3 gives 2.
        return pagerShouldLoadChecker.pages - currentStackPosition
    }

    /**
     * Removing the pending source first keeps late inbox emissions from overwriting the
     * filtered-out stack. The pop must happen before any loadMore so that requests target
     * received_filtered_out.
     */
    internal fun pointSourcesToFilteredOut() {
        // stop observing pending profiles
        profileActionStateLiveData.removeSource(getPendingProfilesState)
        // mark filtered out listing as current type
        listingsPendingToBeLoaded.pop()
        // notify pagerShouldLoadChecker we need more data for filtered out profiles
        pagerShouldLoadChecker.onLoadMoreRequested()
        // trigger filtered out profiles
        triggerFilteredOutProfiles()
    }

    /**
     * Posted when the end of the stack is reached and no switch is possible.
     * onAutoRedirectForEmptyStateComplete later posts EmptyProfileList instead.
     */
    internal fun postEmptyState() {
        stackActionState.postValue(
            StackInboxViewState.EmptyProfileListNow(
                emptyCaseNavigationUsecase.getNavigationStatus()
            )
        )
    }

    private fun resetCurrentStackPosition() {
        currentStackPosition = 0
    }

    private fun switchSource() {
        // Acts only when the position equals pages exactly. Example: pages 5, position 5, flag
        // true, deque size 2, filteredOutCount 3 leads to a switch. After the pop the deque size
        // is 1, so the next end of stack posts the empty state.
        if (currentStackPosition == pagerShouldLoadChecker.pages) {
            // check if filtered out profile switch allowed
            if (allowFilteredOutProfiles
                // we are still not on last inbox type.
                && listingsPendingToBeLoaded.size >= 2
                // there is at least one filtered out profile
                && stackRepo.filteredOutCount.value >= 1
            ) {
                switchToFilterOutListing()
            } else {
                postEmptyState()
            }
        }
    }

    /**
     * Posts CheckingFilteredOut and resets the position to 0. After a 2000 ms delay on
     * uiDispatcher, the filtered-out source is wired in. The coroutine lives in viewModelScope, so
     * clearing the ViewModel during the delay cancels the switch.
     */
    private fun switchToFilterOutListing() {
        stackActionState.postValue(StackInboxViewState.CheckingFilteredOut)
        resetCurrentStackPosition()

        viewModelScope.launch(uiDispatcher) {
            // 2 seconds delay
            delay(2000)
            // now point stack config manager to filtered out profiles
            pointSourcesToFilteredOut()
        }

    }

    /**
     * The checker must see the new position before checkForUpdate asks shouldSwitchSource or
     * shouldLoadMore.
     */
    fun setCurrentPosition(currentStackPosition: Int) {
        // first notify pagerShouldLoadChecker with pager position change
        pagerShouldLoadChecker.onPositionChanged(currentStackPosition)
        this.currentStackPosition = currentStackPosition
        // now check for more action
         checkForUpdate()
    }

    /**
     * BlockedAction moves the position forward without calling onPositionChanged on the checker.
     * Example: pages 5, position 4 becomes 5, and switchSource runs.
     */
    fun setAction(action: Actions) {
        when (action) {
            Actions.BlockedAction -> {
                currentStackPosition += 1
                if (currentStackPosition >= pagerShouldLoadChecker.pages)
                    switchSource()
                else if(pagerShouldLoadChecker.shouldLoadMore())
                    loadMore()
            }
        }
    }

    override fun onAutoRedirectForEmptyStateComplete() {
        stackActionState.postValue(
            StackInboxViewState.EmptyProfileList(
                emptyCaseNavigationUsecase.getNavigationStatus()
            )
        )
    }

    /**
     * Only SUCCESS results with data update the state; other statuses are ignored.
     */
    private fun updateAcceptedProfilesState(): LiveData<AcceptedProfilesViewState> {
        acceptedProfileActionStateLiveData.addSource(getAcceptedProfilesState) {
            if (it != null)
                when (it.status) {
                    Status.SUCCESS -> it.data?.let { resource ->
                        val acceptedProfiles =
                            resource.snapshot().filterIsInstance<Profile>()
                        // there will be some profiles we get to see but shouldn't be counted into Accepted List profiles
                        val acceptedProfilesCount =
                            acceptedProfiles.count { profile -> profile.relationshipActions.contactStatus == "member_accepted_for_quick_response" }

                       // The previous count defaults to 1 when no state exists yet. So a first
                       // result with 1 accepted profile gives false, and a first result with 3
                       // gives true.
                       val isCountUpdated = ((acceptedProfileActionStateLiveData.value as AcceptedProfilesViewState.AcceptedProfilesListState?)
                                ?.acceptedProfilesCount ?: 1) != acceptedProfilesCount

                        acceptedProfileActionStateLiveData.postValue(
                            AcceptedProfilesViewState.AcceptedProfilesListState(
                                acceptedProfilesCount,
                                isCountUpdated,
                                resource
                            )
                        )
                    }
                    else -> {
                    }
                }
        }
        return acceptedProfileActionStateLiveData
    }

    /**
     * The accept and decline observers are built by acceptStateObserver and declineStateObserver,
     * and both receive this same mediator as their target.
     */
    private fun updateStackActionState(
    ): MutableLiveData<StackInboxViewState> {
        profileActionStateLiveData.addSource(
            acceptActionStateLiveData,
            acceptStateObserver(
                profileActionStateLiveData
            )
        )

        profileActionStateLiveData.addSource(
            declineActionStateLiveData,
            declineStateObserver(
                profileActionStateLiveData
            )
        )

        profileActionStateLiveData.addSource(getPendingProfilesState) {
            onDataUpdate(profileActionStateLiveData, it, ProfileTypeConstants.received_inbox)
        }

        profileActionStateLiveData.addSource(getFilteredOutProfilesState) {
            onDataUpdate(profileActionStateLiveData, it, ProfileTypeConstants.received_filtered_out)
        }
        return profileActionStateLiveData
    }

    override fun subscribeToStackViewState() =
        stackActionState


    override fun subscribeToAcceptedViewState(): LiveData<AcceptedProfilesViewState> =
        acceptedProfilesActionState


    /**
     * gets the pending inbox profiles
     * */
    override fun getPendingProfiles() {
        // Each call runs getProfilesPaginated for received_inbox again and replaces the earlier
        // source.
        this.pendingProfilesTrigger.postValue(Unit)
    }

    /**
     * The accept trigger is posted before the celebration check, and premium users never reach the
     * check.
     */
    override fun acceptProfile(input: InputsForProfileActionV2) {
        acceptProfileTrigger.postValue(input)

        if(!isCurrentUserPremium())
            checkAndFireAcceptCelebrationFree(input)
    }

    /**
     * The flag is stored for switchSource and also forwarded to the empty-state navigation use
     * case, so both see the same value.
     */
    override fun allowFilterOutProfiles(allowFilteredOutProfiles: Boolean) {
        this.allowFilteredOutProfiles = allowFilteredOutProfiles
        emptyCaseNavigationUsecase.allowNavigationToFilterOut(allowFilteredOutProfiles)
    }

    /**
     *  valid profiles
     * */
    fun getAcceptedProfileList() {
        this.acceptedProfilesTrigger.postValue(Unit)
    }
    /**
     * Goes straight to the use case without a trigger, and no result is observed here.
     */
    override fun declineAcceptedProfile(profileId: String){
        acceptProfileUseCase.declineAcceptedProfile(profileId)
    }

    /**
     * triggers profile decline action
     * */
    override fun declineProfile(input: InputsForProfileActionV2) {
        this.declineProfileTrigger.postValue(input)
    }

   /**
    * The flag passed to loadInbox is read when the coroutine runs, so allowFilterOutProfiles
    * should be called before start for the repo to see it.
    */
   override fun start() {
        viewModelScope.launch(coroutineDispatcher){
            //should be loaded on bg thread
            stackRepo.loadInbox(allowFilteredOutProfiles)
        }
    }

    /**
     * Delegates to the repo; acceptProfile uses it to decide whether a free celebration applies.
     */
    override fun isCurrentUserPremium() = stackRepo.isCurrentUserPremium()


    /**
     * The only subtype is BlockedAction, so the when in setAction covers every case.
     */
    sealed class Actions {
        // user did action on blocked layout
        object BlockedAction : Actions()
    }
}

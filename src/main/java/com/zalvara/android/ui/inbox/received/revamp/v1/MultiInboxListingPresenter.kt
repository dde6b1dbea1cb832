/*
 * Keeps the loaded id pages for each profile type and a single load job, and publishes rows as
 * Resource values through a LiveData. refresh cancels the job and clears the pages before loading.
 * loadNextPage posts a loading state with the rows so far, fetches on the IO dispatcher, stores
 * the page and posts again with the page's status and message. The load row at the end of the rows
 * calls loadNextPage, so paging moves on once that row is shown.
 */
package com.zalvara.android.ui.inbox.received.revamp.v1

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalvara.android.R
import com.zalvara.android.data.network.soa_api.request.ActionType
import com.zalvara.android.data.preference.IPreferenceHelper
import com.zalvara.android.data.preference.getMemberLogin
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.repo.profile.data.PaginatedList
import com.zalvara.android.tracking.EventJourneyTracker
import com.zalvara.android.ui.inbox.received.revamp.INBOX_SCREEN
import com.zalvara.android.ui.inbox.received.revamp.delegates.ExplainerSwitcherItem
import com.zalvara.android.ui.inbox.received.revamp.delegates.InboxCountHeader
import com.zalvara.android.ui.inbox.received.revamp.delegates.InboxDelayHelper
import com.zalvara.android.ui.inbox.received.revamp.delegates.InboxLoadItem
import com.zalvara.android.ui.profile.detail.ProfileDetailRepository
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.shared.adapter.ListItem
import com.zalvara.android.utils.tracking.FirebaseTracking
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * inboxScreen is compared with the name of INBOX_SCREEN.RECEIVED. The order of profileTypes is the
 * loading order.
 */
data class InboxFilterParams(val inboxScreen: String, val profileTypes: List<ProfileTypeConstants>)

/** Loads the listing's profile types page by page, each once the one before is loaded in full, and makes the rows. */
class MultiInboxListingPresenter(
    private val repo: ProfileDetailRepository,
    private val preferenceHelper: IPreferenceHelper,
    private val scope: CoroutineScope,
    private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * Written through value, so the given scope must run on the main thread, as a lifecycleScope
     * does.
     */
    private val list = MutableLiveData<Resource<MutableList<ListItem>>>()
    private var filterParams = InboxFilterParams(INBOX_SCREEN.RECEIVED.toString(), emptyList())
    /**
     * Holds the latest PaginatedList for each type. Its data is used as every id loaded so far,
     * both for the rows and for hasMore. A type that is absent has not been loaded yet.
     */
    private val pages = mutableMapOf<ProfileTypeConstants, PaginatedList<String>>()
    /**
     * Only one load runs at a time: refresh cancels it, and loadNextPage skips while it is active.
     */
    private var job: Job? = null

    fun getList(): LiveData<Resource<MutableList<ListItem>>> = list

    fun refresh(params: InboxFilterParams) {
        // A cancelled withContext throws on return, so an old load cannot store its page into the
        // cleared map.
        job?.cancel()
        filterParams = params
        pages.clear()
        // The cancelled job is no longer active, so this load is not skipped.
        loadNextPage()
    }

    fun loadNextPage() {
        // A load request that comes while a page is loading is dropped, not queued.
        if (job?.isActive == true) return
        // E.g. types [A, B] with A at 20 of 20 picks B. When no type has more, or there are no
        // types, nothing loads and list is not updated.
        val type = filterParams.profileTypes.firstOrNull { it.hasMore() } ?: return
        job = scope.launch {
            list.value = Resource.loading(items())
            // reset is true only for a type's first page.
            val page = withContext(ioDispatcher) { repo.loadPage(type, type !in pages) }
            // A page without data leaves the stored pages as they were, so the next call retries
            // the same type.
            page.data?.let { pages[type] = it }
            list.value = Resource(page.status, items(), page.message)
        }
    }

    /**
     * A type with no page yet counts as having more. E.g. 20 of 45 ids has more, and 45 of 45 does
     * not.
     */
    private fun ProfileTypeConstants.hasMore() = pages[this]?.let { it.data.size < it.totalItemsAvailable } ?: true

    private fun items(): MutableList<ListItem> {
        // Ids whose profile the repository does not return are dropped. Rows follow the order of
        // the types, then the order of the ids.
        val profiles = filterParams.profileTypes.flatMap { pages[it]?.data.orEmpty() }.mapNotNull(repo::getProfile)
        // With no profiles the result is empty, with no headers and no load row, so only a refresh
        // loads further.
        if (profiles.isEmpty()) return mutableListOf()
        return mutableListOf<ListItem>().apply {
            if (filterParams.inboxScreen == INBOX_SCREEN.RECEIVED.toString()) add(InboxDelayHelper)
            add(ExplainerSwitcherItem)
            add(InboxCountHeader)
            addAll(profiles)
            // The load row holds loadNextPage, so showing that row asks for the next page.
            if (filterParams.profileTypes.any { it.hasMore() }) add(InboxLoadItem(::loadNextPage))
        }
    }

    fun getCountText(context: Context): String =
        context.getString(R.string.inbox_count, pages.values.sumOf { it.totalItemsAvailable })

    suspend fun answer(profileId: String, action: ActionType, eventJourney: EventJourneyTracker) {
        // The request runs on the IO dispatcher. The event is tracked only if the request returns
        // without throwing.
        withContext(ioDispatcher) { repo.sendRequest(getMemberLogin(preferenceHelper), profileId, action) }
        // E.g. location received_listing with ACCEPTED gives received_listing_accepted.
        FirebaseTracking.trackEvent("${eventJourney.eventLocation}_${action.name.lowercase()}")
    }
}

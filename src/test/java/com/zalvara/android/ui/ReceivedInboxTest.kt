/*
 * Robolectric tests for the received-interest inbox. They check that the listing switches to the
 * stack and back, that preference flags choose which listing appears, and how listing rows page in
 * and accept. They also cover how the presenter pages through two listing types and how the v2
 * listing reacts to loading, empty and permission rows. Tests share the app's `component`. Its
 * preferences, repository and tracker are read directly to confirm what the UI changed.
 * `openInbox` commits its flags before it presses the inbox button.
 */
package com.zalvara.android.ui

import android.Manifest
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.zalvara.android.*
import com.zalvara.android.data.preference.AppPreferenceHelper.Companion.EXPIRING_INTEREST_UI
import com.zalvara.android.data.preference.AppPreferenceHelper.Companion.INBOX_DESIGN_V2
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.ui.inbox.received.revamp.delegates.*
import com.zalvara.android.ui.inbox.received.revamp.v1.*
import com.zalvara.android.ui.inbox.received.revamp.v2.MultiInboxListingFragmentV2
import com.zalvara.android.ui.inbox.received.switcher.SwitcherListingStackFragment
import com.zalvara.android.ui.inbox.stack.*
import com.zalvara.android.ui.matches.revamp.adapters.ShimmerItem
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants.received_filtered_out
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants.received_inbox
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReceivedInboxTest {
    /**
     * Launches the app, then commits each flag synchronously. Only after that does it open the
     * inbox, so the flags are in place by the time the inbox screen is created.
     */
    private fun openInbox(vararg settings: Pair<String, Boolean>): SwitcherListingStackFragment {
        val activity = launchApp()
        component.preferenceHelper.preferences.edit().apply { settings.forEach { putBoolean(it.first, it.second) } }.commit()
        return activity.open(R.id.btn_received_inbox) as SwitcherListingStackFragment
    }

    /**
     * The fragment currently held in the switcher's placeholder. The `!!` fails the test at once
     * if nothing is shown there.
     */
    private val SwitcherListingStackFragment.child get() = childFragmentManager.findFragmentById(R.id.placeHolder)!!

    /**
     * Keeps only `Profile` items, so shimmer, loader and helper rows never count as profiles.
     */
    private val MultiInboxListingFragment.profileIds get() = adapter.items.filterIsInstance<Profile>().map { it.profileId }

    @Test
    fun listingSwitchesToTheStackAndTheExitGoesBack() {
        val inbox = openInbox()
        advance(2500)
        val listing = inbox.child as MultiInboxListingFragmentV2
        // The exit button stays hidden while the listing is shown. It appears only after the stack
        // opens and a further 100 ms have passed.
        assertEquals(View.GONE, inbox.mBinding.imgExit.visibility)
        listing.requireView().findViewById<View>(R.id.btn_switch_to_stack).performClick()
        settle(300)
        assertTrue(inbox.child is StackInboxFragment)
        advance(100)
        assertEquals(View.VISIBLE, inbox.mBinding.imgExit.visibility)
        // The most recent tracked event must be the stack opening.
        assertEquals("opened", component.trackerManager.events.last()["action"])
        inbox.mBinding.imgExit.performClick()
        settle(300)
        assertTrue(inbox.child is MultiInboxListingFragmentV2)
        assertEquals(View.GONE, inbox.mBinding.imgExit.visibility)
    }

    @Test
    fun eachCaseGivesItsListing() {
        // Each call launches the app again. With V2 off the child must be exactly the v1 class,
        // not a subclass. With the expiring flag on, the expiring container is shown.
        assertEquals(MultiInboxListingFragment::class, openInbox(INBOX_DESIGN_V2 to false).child::class)
        assertTrue(openInbox(EXPIRING_INTEREST_UI to true).child is ExpiringInboxContainerFragment)
    }

    @Test
    fun listingShowsTheRowsLoadsMoreAndAcceptsFromARow() {
        val listing = openInbox(INBOX_DESIGN_V2 to false).child as MultiInboxListingFragment
        // Each pass scrolls to the end so the listing keeps asking for more pages, until 9
        // profiles are held.
        settle { listing.binding.recyclerView.scrollToPosition(listing.adapter.itemCount - 1); listing.profileIds.size == 9 }
        listing.binding.recyclerView.scrollToPosition(0)
        settle(300)
        // Seven received interests come first, then the two filtered-out ones: R01–R07 followed by
        // F01 and F02.
        assertEquals((1..7).map { "R0$it" } + listOf("F01", "F02"), listing.profileIds)
        // Finds the first profile row, skipping any header or helper rows before it.
        val row = listing.binding.recyclerView.findViewHolderForAdapterPosition(listing.adapter.items.indexOfFirst { it is Profile })!!
        row.itemView.findViewById<View>(R.id.btn_accept).performClick()
        // Waits until R01 has left the list while other rows remain.
        settle { "R01" !in listing.profileIds && listing.profileIds.isNotEmpty() }
        // Accepting from a listing row records plain "member_accepted", not the stack's
        // quick-response status.
        assertEquals("member_accepted", component.profileDetailRepository.getProfile("R01")!!.relationshipActions.contactStatus)
    }

    @Test
    fun presenterLoadsEachTypeInFullBeforeTheNext() {
        val activity = launchApp()
        val presenter = MultiInboxListingPresenter(component.profileDetailRepository, component.preferenceHelper, activity.lifecycleScope, component.ioDispatcher)
        presenter.refresh(InboxFilterParams("RECEIVED", listOf(received_inbox, received_filtered_out)))
        // 5, 7 and 9 are the running profile totals after each page. A snapshot is taken, then the
        // next page is requested. The third page brings in the two filtered-out profiles.
        val pages = listOf(5, 7, 9).map { size ->
            settle { presenter.getList().value?.data?.count { it is Profile } == size }
            presenter.getList().value!!.data!!.also { presenter.loadNextPage() }
        }
        // A load-more row ends the first two pages but not the last, because nothing is left to
        // fetch.
        assertEquals(listOf(true, true, false), pages.map { it.last() is InboxLoadItem })
        // The last page starts with the delay helper row.
        assertTrue(pages[2][0] is InboxDelayHelper)
        assertEquals("9 interests received", presenter.getCountText(activity))
    }

    @Test
    fun listingV2HandlesLoadingEmptyAndThePermissionRow() {
        val inbox = openInbox()
        val listing = inbox.child as MultiInboxListingFragmentV2
        settle { listing.profileIds.isNotEmpty() }
        val profile = component.profileDetailRepository.getProfile("R01")!!
        // Loading that already carries data keeps the rows and appends a shimmer row at the end.
        listing.handleList(Resource.loading(mutableListOf(profile)))
        assertEquals(ShimmerItem, listing.adapter.items.last())
        // An empty success hides the list and shows the full shimmer instead.
        listing.handleList(Resource.success(mutableListOf()))
        assertEquals(View.GONE, listing.binding.recyclerView.visibility)
        assertEquals(View.VISIBLE, listing.binding.inboxShimmer.root.visibility)

        // The shadow activity records permission requests, so they can be read back.
        val permissions = shadowOf(inbox.requireActivity())
        // A list holding the delay helper row makes the listing ask for READ_CONTACTS.
        listing.handleList(Resource.success(mutableListOf(InboxDelayHelper, profile)))
        val request = permissions.lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), request.requestedPermissions.toList())
        permissions.grantPermissions(Manifest.permission.READ_CONTACTS)
        listing.handleList(Resource.success(mutableListOf(InboxDelayHelper, profile)))
        // Once the permission is granted, the same list raises no new request: the last request is
        // still the earlier one.
        assertSame(request, permissions.lastRequestedPermission)
    }

    @Test
    fun listingV2LoadsOnlyWithStickyHeaders() {
        val activity = launchApp()
        // The argument key is used exactly as spelled.
        val listing = MultiInboxListingFragmentV2().apply { arguments = android.os.Bundle().apply { putBoolean("inbox_enable_stickey_headers", false) } }
        activity.supportFragmentManager.beginTransaction().replace(R.id.screen_container, listing).commitNow()
        settle(500)
        // With sticky headers off, the presenter never loads, so its list value stays null.
        assertNull(listing.presenter.getList().value)
        assertEquals(false, listing.shouldUseStickyHeaders())
    }
}

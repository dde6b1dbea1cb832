/*
 * Tests the quick-response stack inbox first through its UI, then through `StackInboxViewModel`
 * and `PagerShouldLoadChecker` on their own. The UI tests press card buttons. They confirm each
 * answer through the contact status stored in the shared repository and through the text on
 * screen. The view-model tests build the model with a hand-made accepted-profiles use case, whose
 * `LiveData` the test feeds directly. Each view model starts observing its stack state as soon as
 * it is built, so its `LiveData` is active while states are checked.
 */
package com.zalvara.android.ui

import android.view.View
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.zalvara.android.*
import com.zalvara.android.data.preference.AppPreferenceHelper.Companion.EXPERIMENT_BUCKET
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.repo.profile.data.PaginatedList
import com.zalvara.android.ui.inbox.received.switcher.SwitcherListingStackFragment
import com.zalvara.android.ui.inbox.stack.*
import com.zalvara.android.ui.inbox.stack.StackInboxViewState.*
import com.zalvara.android.ui.inbox.stack.accepts.IAcceptedProfiles
import com.zalvara.android.model.relationship.RelationshipStatus
import com.zalvara.android.ui.profile.detail.PagerShouldLoadChecker
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants.received_inbox
import com.zalvara.android.ui.profile.itsamatch.*
import com.zalvara.android.ui.relationship.RelationshipViewModel
import com.zalvara.android.ui.shared.adapter.ListItem
import com.zalvara.android.utils.constants.AppConstants.REQUEST_SUB_TABS.FILTERED_OUT
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StackInboxTest {
    /**
     * Switches the received inbox to the stack, then waits until the first card, Asha, is showing.
     */
    private fun openStack(): StackInboxFragment {
        val inbox = launchApp().open(R.id.btn_received_inbox) as SwitcherListingStackFragment
        inbox.switchToQR()
        settle(300)
        return (inbox.childFragmentManager.findFragmentById(R.id.placeHolder) as StackInboxFragment).also { settle { it.shows("Asha") } }
    }

    /**
     * Looks for the button only inside the stack card, so a view with the same id elsewhere is
     * never the one clicked.
     */
    private fun StackInboxFragment.press(button: Int) {
        requireView().findViewById<View>(R.id.stack_card).findViewById<View>(button).performClick()
        settle(300)
    }

    /**
     * Reads the stored contact status. The `!!` fails the test if the profile is unknown.
     */
    private fun status(id: String) = component.profileDetailRepository.getProfile(id)!!.relationshipActions.contactStatus

    @Test
    fun stackAnswersPagesThroughAndRunsOutIntoFilteredOutThenEmpty() {
        val stack = openStack()
        // A separate relationship model for R01, observed forever so its status `LiveData` stays
        // active and picks up the change made by the stack.
        val relationship = RelationshipViewModel(component.relationshipRepository, component.executors).apply { setProfileId("R01") }
        relationship.relationshipStatus.observeForever {}
        // The first card shows 5 cards left, expiry in 3 days and the received status.
        assertTrue(stack.shows("5 left") && stack.shows("Expires in 3d") && stack.shows("PROFILE_CONTACTED"))
        stack.press(R.id.btn_accept)
        // Accepting from the stack stores the quick-response status and shows the match toast.
        assertEquals("member_accepted_for_quick_response", status("R01"))
        assertEquals("It's a match!", ShadowToast.getTextOfLatestToast())
        settle { relationship.relationshipStatus.value == RelationshipStatus.MEMBER_ACCEPTED_FOR_QUICK_RESPONSE }
        assertTrue(stack.shows("Bina"))
        stack.press(R.id.btn_decline)
        assertEquals("member_declined", status("R02"))
        assertTrue(stack.shows("Expiring today"))
        // Accepting the expiring-today card shows "no longer available" and does not move on.
        // `btn_next` is what leaves it.
        stack.press(R.id.btn_accept)
        assertTrue(stack.shows("no longer available"))
        stack.press(R.id.btn_next)
        // After Esha appears the count reads 3 left, and no expiry text is shown.
        assertTrue(stack.shows("Esha") && stack.shows("3 left") && !stack.shows("Expire"))
        // Three declines use up the received cards. The stack then shows a checking message until
        // the filtered-out cards arrive after 2500 ms.
        repeat(3) { stack.press(R.id.btn_decline) }
        assertTrue(stack.shows("Checking your filtered-out interests"))
        settle(2500)
        assertTrue(stack.shows("Hema") && stack.shows("Filtered out by your partner preferences"))
        // Declining both filtered-out cards leaves the empty message. F02 was the last to be
        // declined.
        repeat(2) { stack.press(R.id.btn_decline) }
        assertTrue(stack.shows("No more interests to answer"))
        assertEquals("member_declined", status("F02"))
    }

    @Test
    fun acceptedRowsTakeTheirLabelsFromTheBucketAndDecline() {
        // Opens the accepted list only if it is hidden. `settle(300)` follows the semicolon, so it
        // runs either way. The list view is returned.
        fun rows(stack: StackInboxFragment) = stack.requireView().findViewById<View>(R.id.accepted_list)
            .also { if (it.visibility != View.VISIBLE) stack.requireView().findViewById<View>(R.id.btn_accepted).performClick(); settle(300) }
        val bucketA = openStack()
        rows(bucketA)
        assertTrue(bucketA.shows("Jaya") && bucketA.shows("Write message") && bucketA.shows("View contact"))
        // Bucket B is written before the second `openStack`, which launches the app again. The
        // same accepted row then carries Chat and Call labels instead of Write message and View
        // contact.
        component.preferenceHelper.preferences.edit().putString(EXPERIMENT_BUCKET, ExperimentBucket.B.name).commit()
        val bucketB = openStack()
        val list = rows(bucketB)
        assertTrue(bucketB.shows("Chat") && bucketB.shows("Call"))
        // `findViewById` returns the first decline button in the list, which belongs to Jaya, A01.
        list.findViewById<View>(R.id.tv_decline).performClick()
        settle { !bucketB.shows("Jaya") }
        assertEquals("member_declined", status("A01"))
    }

    /**
     * Fed by the tests through the fake use case below, so accepted-list updates can be pushed at
     * will.
     */
    private val accepted = MutableLiveData<Resource<PaginatedList<ListItem>>>()

    /**
     * Builds the model in bucket A with both dispatchers on Main. The fake use case returns
     * `accepted`, and its accept and decline do nothing.
     */
    private fun viewModel() = StackInboxViewModel_Factory.newInstance(
        ExperimentBucket.A, object : IAcceptedProfiles.UseCase {
            override fun getAcceptedProfiles() = accepted
            override fun acceptProfileInvitation(profileId: String) {}
            override fun declineAcceptedProfile(profileId: String) {}
        }, PagerShouldLoadChecker(), StackInboxRepo(component.preferenceHelper, component.profileDetailRepository,
            component.profileDetailRepository, component.server, component.countRepo),
        StackEmptyNavigationUseCase(), component.countRepo, ItsAMatchUseCase(component.preferenceHelper), Dispatchers.Main, Dispatchers.Main
    ).also { it.subscribeToStackViewState().observeForever {} }

    @Test
    fun dataUpdatesBecomeStackStates() {
        launchApp()
        val viewModel = viewModel()
        val target = MediatorLiveData<StackInboxViewState>()
        // Pushes one resource through `onDataUpdate` into `target`, then settles 40 ms.
        fun update(resource: Resource<PaginatedList<String>>) = viewModel.onDataUpdate(target, resource, received_inbox).also { settle(40) }
        update(Resource.loading())
        assertEquals(LoadingState, target.value)
        // An empty success points the stack at filtered-out interests.
        update(Resource.success(PaginatedList(emptyList(), 0)))
        assertEquals(EmptyProfileList(FILTERED_OUT), target.value)
        // A success with data gives a load state carrying the ids, the total of 3, an empty string
        // and the listing type.
        update(Resource.success(PaginatedList(listOf("R01"), 3)))
        assertEquals(LoadProfileState(listOf("R01"), 3, "", received_inbox), target.value)
        // A success with no data leaves a load state in place.
        update(Resource.success(null))
        assertTrue(target.value is LoadProfileState)
        update(Resource.error("Offline"))
        assertEquals(ErrorState("Offline"), target.value)
    }

    @Test
    fun passingTheLastCardSwitchesToFilteredOutOnlyWhenAllowedAndThereAreAny() {
        launchApp()
        // Each case is a triple of allowed, filtered-out count and expected state. Not allowed
        // gives an empty state with no target, even when 2 are waiting. Allowed with 0 targets
        // filtered-out. Allowed with 2 starts checking filtered-out.
        for ((allowed, filteredOut, expected) in listOf(Triple(false, 2, EmptyProfileListNow(null)),
            Triple(true, 0, EmptyProfileListNow(FILTERED_OUT)), Triple(true, 2, CheckingFilteredOut))) {
            val viewModel = viewModel()
            viewModel.allowFilterOutProfiles(allowed)
            (viewModel.stackRepo as StackInboxRepo).filteredOutCount.value = filteredOut
            // Two cards, with a total of 2. Position 1 is the last card, and the blocked action
            // passes it.
            viewModel.pagerShouldLoadChecker.onResourceUpdated(Resource.success(PaginatedList(listOf("R01", "R02"), 2)))
            viewModel.setCurrentPosition(1)
            viewModel.setAction(StackInboxViewModel.Actions.BlockedAction)
            settle(40)
            assertEquals(expected, viewModel.subscribeToStackViewState().value)
        }
    }

    @Test
    fun acceptedCountStartsFromABaselineOfOne() {
        launchApp()
        val viewModel = viewModel()
        viewModel.subscribeToAcceptedViewState().observeForever {}
        viewModel.getAcceptedProfileList()
        val profile = component.server.getListing("accepted", null, 0, 1).data!!.profiles[0]
        val quick = profile.copy(relationshipActions = profile.relationshipActions.copy(contactStatus = "member_accepted_for_quick_response"))
        // Posts the given profiles as the accepted list, settles, and reads the accepted list
        // state.
        fun count(vararg profiles: Profile) = accepted.postValue(Resource.success(PaginatedList(profiles.toList(), profiles.size))).also { settle(40) }
            .let { viewModel.subscribeToAcceptedViewState().value as AcceptedProfilesViewState.AcceptedProfilesListState }
        // One normal and one quick-response profile give a count of 1, not marked as updated. A
        // later list with only the normal profile gives 0, marked as updated.
        assertEquals(1 to false, count(profile, quick).run { acceptedProfilesCount to isCountUpdated })
        assertEquals(0 to true, count(profile).run { acceptedProfilesCount to isCountUpdated })
    }

    @Test
    fun checkerLoadsHalfAPageAheadAndSwitchesOncePassed() {
        // Page size 5, with 5 of 7 loaded. Position 2 asks for nothing, and position 3 asks for
        // more.
        val checker = PagerShouldLoadChecker().apply { setPageSize(5) }
        checker.onResourceUpdated(Resource.success(PaginatedList(List(5) { "$it" }, 7)))
        checker.onPositionChanged(2)
        assertFalse(checker.shouldLoadMore())
        checker.onPositionChanged(3)
        assertTrue(checker.shouldLoadMore())
        // Once a load has been requested, no further load is asked for until new data arrives.
        checker.onLoadMoreRequested()
        assertFalse(checker.shouldLoadMore())
        // All 7 loaded. At the last index, 6, there is neither a load nor a switch. Only at
        // position 7, past the end, does the checker switch source.
        checker.onResourceUpdated(Resource.success(PaginatedList(List(7) { "$it" }, 7)))
        checker.onPositionChanged(6)
        assertFalse(checker.shouldLoadMore() || checker.shouldSwitchSource())
        checker.onPositionChanged(7)
        assertTrue(checker.shouldSwitchSource())
    }
}

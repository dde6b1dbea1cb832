/*
 * Checks daily recommendations two ways. The first is through the launcher screens, where paging
 * skips profiles, connecting advances the pager and an optional photo upload page sits among the
 * profiles. The second is through DailyRecommendationViewModel over a StubServer built for each
 * test. The UI tests share the app component's stub server and repositories, and the view-model
 * tests drive refresh by hand.
 */
package com.zalvara.android.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.zalvara.android.*
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.model.daily_recommendation.*
import com.zalvara.android.model.daily_recommendation.DailyRecommendationViewModel.Companion.DR_PHOTO_UPLOAD
import com.zalvara.android.repo.counts.CountData
import com.zalvara.android.server.StubServer
import com.zalvara.android.tracking.EventJourneyTracker
import com.zalvara.android.ui.daily_recommendations.dr_with_mvvm.redesign.DRRedesignFragment
import com.zalvara.android.ui.daily_recommendations.dr_with_mvvm.redesign_multi_type.*
import com.zalvara.android.ui.profile.detail.ProfileDetailRepository
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants.daily_recommendations
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DailyRecommendationsTest {
    /**
     * Fails the test unless profiles are shown within 5 s.
     */
    private fun openRecommendations(button: Int = R.id.btn_daily_recommendations) =
        (launchApp().open(button) as DRRedesignFragment).also { dr -> settle { dr.currentState is DRStates.ShowProfiles } }

    private fun DRRedesignFragment.moveTo(position: Int) {
        // Setting the item selects the page as a swipe would; settle then lets the handling run.
        pagerFragment.viewPager.currentItem = position
        settle(300)
    }

    private fun serverStatus(id: String) = component.server.getDailyRecommendations().data!!.profiles
        .first { it.profileId == id }.relationshipActions.contactStatus

    @Test
    fun pagesAreSkippedCountedActedOnAndPassed() {
        val dr = openRecommendations()
        assertTrue(dr.shows("Kavya"))
        dr.moveTo(1)
        // Leaving page 0 is expected to mark D01 skipped at the server and leave CountData(11, 0).
        settle { "D01" in component.server.skipped }
        assertEquals(CountData(11, 0), component.countRepo.counts[daily_recommendations])

        // D02 is on page 1; connecting there is expected to set member_contacted at the server,
        // move the pager to 2, and not mark D02 skipped.
        dr.pagerFragment.childFragmentManager.fragments.first { it.arguments?.getString("profile_id") == "D02" }
            .requireView().findViewById<View>(R.id.btn_connect).performClick()
        settle { serverStatus("D02") == "member_contacted" }
        settle(300)
        assertEquals(2, dr.pagerFragment.currentPosition)
        assertFalse("D02" in component.server.skipped)

        dr.moveTo(11)
        // Leaving D12's page for position 12 is expected to skip D12, end the day with
        // ViewedAllNow, zero the count and show the end text.
        dr.moveTo(12)
        settle { "D12" in component.server.skipped && dr.currentState == DRStates.ViewedAllNow }
        assertEquals(CountData(0, 0), component.countRepo.counts[daily_recommendations])
        assertTrue(dr.shows("That's all for today"))
        (dr.viewModel.state as MutableLiveData<DRStates>).value = DRStates.ShowProfiles(listOf("D01"), 0)
        // Pushing ShowProfiles straight into the state must bring the profile page back in place
        // of the end screen.
        settle(300)
        assertTrue(dr.shows("Kavya") && !dr.shows("That's all for today"))
    }

    @Test
    fun uploadedPhotoRemovesItsPageAndKeepsTheProfileInView() {
        val dr = openRecommendations(R.id.btn_daily_recommendations_photo)
        // With the photo page on, its marker sits at index 10, after ten profiles.
        assertEquals(DR_PHOTO_UPLOAD, (dr.currentState as DRStates.ShowProfiles).ids[10])
        dr.moveTo(12)
        assertEquals("D12", component.drRepo.currentProfileId)
        @Suppress("DEPRECATION")
        dr.onActivityResult(DRRedesignMultiTypePagerFragment.REQUEST_PHOTO, Activity.RESULT_OK, Intent().setData(Uri.parse("content://photo/1")))
        // The upload result removes the photo page, so D12 moves to 11 and stays in view.
        settle { dr.pagerFragment.currentPosition == 11 }
        settle(300)
        assertTrue(component.server.getMember().data!!.photoUploaded)
        assertTrue(dr.shows("Zoya"))
    }

    @Test
    fun turningTheUploadOffRemovesThePageBeforeTheProfileInView() {
        val dr = openRecommendations(R.id.btn_daily_recommendations_photo)
        dr.moveTo(10)
        settle(300)
        // Position 10 is the photo page, yet the current profile reads D10, the one before it.
        assertEquals("D10", component.drRepo.currentProfileId)
        component.preferenceHelper.isDrPhotoUploadEnabled = false
        settle(500)
        // After the photo page is removed, the pager stays at 10, which now holds the next
        // profile.
        assertEquals(10, dr.pagerFragment.currentPosition)
        assertTrue(dr.shows("Yamini"))
    }

    @Test
    fun computePositionalStatusPlacesThePageInViewAgainstThePhotoPage() {
        val fragment = DRRedesignMultiTypeFragment()
        assertEquals(CurrentPagePositionalStatus.IS_BEFORE_DR_PHOTO_UPLOAD, fragment.computePositionalStatus(9, 10))
        assertEquals(CurrentPagePositionalStatus.IS_AT_DR_PHOTO_UPLOAD, fragment.computePositionalStatus(10, 10))
        assertEquals(CurrentPagePositionalStatus.IS_AFTER_DR_PHOTO_UPLOAD, fragment.computePositionalStatus(11, 10))
    }

    private fun viewModel(recommendations: String, withPhotoPage: Boolean = false): Pair<DRRepo, DailyRecommendationViewModel> {
        // A stub with member M1, profiles P1 to P11 aged 30, today's ids from the argument, and
        // 5000 time left.
        val server = StubServer(JSONObject("""{"member": {"memberLogin": "M1"}, "expiringConfig": {"title": ""},
            "profiles": [${(1..11).joinToString { """{"id": "P$it", "name": "P$it", "age": 30}""" }}],
            "dailyRecommendations": {"ids": [$recommendations], "timeLeft": 5000}}"""))
        val repo = DRRepo(server, ProfileDetailRepository(server, server))
        val preferences = AppPreferenceHelper.getInstance(component.context)
        // Unconfined runs the view model's coroutines in the calling thread, and the permanent
        // observer keeps state active so it computes values.
        return repo to DailyRecommendationViewModel(repo, preferences, withPhotoPage, Dispatchers.Unconfined)
            .also { it.state.observeForever {} }
    }

    @Test
    fun statesFollowTheDaysRecommendations() {
        val (emptyDay, noRecommendation) = viewModel("")
        assertEquals(DRStates.Loading, noRecommendation.state.value)
        emptyDay.refresh()
        settle(100)
        // An empty day carries the time left into NoRecommendation; marking it viewed turns it
        // into NoRecommendationWithSearch.
        assertEquals(DRStates.NoRecommendation(5000), noRecommendation.state.value)
        noRecommendation.markNoDRViewed()
        settle(100)
        assertEquals(DRStates.NoRecommendationWithSearch(5000), noRecommendation.state.value)

        val (day, recommendations) = viewModel("\"P1\", \"P2\"")
        day.refresh()
        settle(100)
        assertEquals(DRStates.ShowProfiles(listOf("P1", "P2"), 0), recommendations.state.value)
        recommendations.seenAllTodaysProfile()
        settle(100)
        assertEquals(DRStates.ViewedAllNow, recommendations.state.value)
        // A second view model over the same day opens as ViewedAll, not ViewedAllNow, once all
        // profiles were seen.
        val reopened = DailyRecommendationViewModel(day, component.preferenceHelper, false, Dispatchers.Unconfined)
        reopened.state.observeForever {}
        assertEquals(DRStates.ViewedAll, reopened.state.value)
    }

    @Test
    fun profilesActedOnOrSkippedCannotBeSkipped() {
        val (day, recommendations) = viewModel("\"P1\", \"P2\", \"P3\"")
        day.refresh()
        settle(100)
        val journey = EventJourneyTracker("dr", "dr", "test")
        recommendations.onProfileActionPerformed("P2", journey)
        recommendations.markAsSkipped("P1", journey)
        // P2 was acted on and P1 skipped, so indexes 0 and 1 cannot be skipped, even after
        // resetLastActionPosition; index 2 (P3) can be, and 3 is past the list.
        assertFalse(recommendations.canMarkAsSkip(0))
        assertFalse(recommendations.canMarkAsSkip(1))
        recommendations.resetLastActionPosition()
        assertFalse(recommendations.canMarkAsSkip(1))
        assertTrue(recommendations.canMarkAsSkip(2))
        assertFalse(recommendations.canMarkAsSkip(3))
    }

    @Test
    fun noPhotoPageFollowsTenProfilesOrFewer() {
        val (day, viewModel) = viewModel((1..10).joinToString { "\"P$it\"" }, withPhotoPage = true)
        day.refresh()
        settle(100)
        // Exactly ten ids get no photo marker; compare index 10, which holds it when more profiles
        // follow.
        assertEquals(DRStates.ShowProfiles((1..10).map { "P$it" }, 0), viewModel.state.value)
    }
}

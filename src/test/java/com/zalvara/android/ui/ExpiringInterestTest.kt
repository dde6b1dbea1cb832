/*
 * Tests the expiring-interest features against the app component's stub server, which repo()
 * passes in for several collaborators. The features covered are the inbox's accept-all, reading
 * expiry states, the cached coach mark flags, the one-time activation request, photo URLs, local
 * auto-connect and multiple accept. Most tests first load a listing page into the repository so
 * that profiles are cached.
 */
package com.zalvara.android.ui

import android.view.View
import com.zalvara.android.*
import com.zalvara.android.data.network.soa_api.profile.Member
import com.zalvara.android.data.preference.AppPreferenceHelper.Companion.EXPIRING_INTEREST_UI
import com.zalvara.android.service.falcon.*
import com.zalvara.android.tracking.EventJourneyTracker
import com.zalvara.android.ui.inbox.expiring.*
import com.zalvara.android.ui.inbox.received.switcher.SwitcherListingStackFragment
import com.zalvara.android.ui.inbox.stack.ExpiringInboxContainerFragment
import com.zalvara.android.ui.profile.detail.data.*
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants.received_expiring
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants.received_inbox
import com.zalvara.android.ui.profile.detail.data.RelationshipActions.EnumExpiringStates.*
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExpiringInterestTest {
    /**
     * The ids that the stub lists as expiring.
     */
    private val expiring = listOf("R01", "R02", "R03", "F02")

    /**
     * True when the id is among the first 20 of the server's accepted listing.
     */
    private fun serverStatus(id: String) = component.server.getListing("accepted", null, 0, 20).data!!.profiles
        .any { it.profileId == id }

    private fun storedProfile(id: String) = component.profileDetailRepository.getProfile(id)!!

    private fun store(profile: Profile) = component.profileDetailRepository.updateProfile(profile)

    private fun repo(falcon: FalconUsecases = component.server) = ExpiringInterestRepo(component.profileDetailRepository,
        component.server, component.preferenceHelper, component.server, component.profileDetailRepository, falcon, Dispatchers.Unconfined)

    /**
     * Launches the app, then loads the first received_expiring page into the repository.
     */
    private fun loadExpiring() = launchApp().also { component.profileDetailRepository.loadPage(received_expiring, true) }

    @Test
    fun acceptAllAcceptsTheExpiringInterestsAtTheServerAndLocally() {
        val activity = launchApp()
        // Committed before the inbox opens, so the expiring design is used.
        component.preferenceHelper.preferences.edit().putBoolean(EXPIRING_INTEREST_UI, true).commit()
        val inbox = activity.open(R.id.btn_received_inbox) as SwitcherListingStackFragment
        val container = inbox.childFragmentManager.findFragmentById(R.id.placeHolder) as ExpiringInboxContainerFragment
        settle { container.shows("4 interests expiring") }
        assertTrue(container.shows("These interests expire soon") && container.shows("Answer them before they expire"))
        // The photo URL is found through the image's content description.
        assertTrue(container.shows("https://photos.example/R01-small.jpg"))
        // Opening the screen is expected to send exactly one Falcon request and show the coach
        // mark.
        assertEquals(1, component.server.falconRequests.size)
        assertTrue(component.server.coachMarkShown)
        container.requireView().findViewById<View>(R.id.btn_accept_all).performClick()
        settle { container.shows("0 interests expiring") }
        // All four must be accepted both at the server and in the cache, while R05 stays
        // unaccepted.
        assertTrue(expiring.all { serverStatus(it) && storedProfile(it).relationshipActions.contactStatus == "member_accepted" })
        assertFalse(serverStatus("R05"))
    }

    @Test
    fun missingOrUnknownExpiryStatusesAreNotExpiring() = runBlocking {
        launchApp()
        component.profileDetailRepository.loadPage(received_inbox, true)
        val r02 = storedProfile("R02")
        // R02 comes from the server as expiring_soon and R04 as not expiring.
        assertEquals(expiring_soon, repo().getExpiringStatus("R02"))
        assertEquals(not_expiring, repo().getExpiringStatus("R04"))
        // An expiry value outside the known names reads as not_expiring, through the repo and the
        // profile alike, and isn't treated as an expiring interest.
        store(r02.copy(relationshipActions = r02.relationshipActions.copy(expiryStatus = "soon")))
        assertEquals(not_expiring, repo().getExpiringStatus("R02"))
        assertEquals(not_expiring, storedProfile("R02").getExpiringState())
        assertEquals(not_expiring, storedProfile("R04").getExpiringState())
        assertFalse(ExpiringInterestUseCase(repo(), component.preferenceHelper, component.localAutoConnectUsecase).isAlreadyExpiringInterest("R02"))
    }

    @Test
    fun updateCacheChangesOnlyItsOwnFlag() {
        launchApp()
        val repo = repo()
        repo.updateCache(ExpiringCache.MAIN_COACHMARK, true)
        assertEquals(ExpiringInterestPreference(true, false, false), repo.getCache())
        // Each update is expected to change only its own flag, and the coach mark flag is expected
        // to be false even with two flags set.
        repo.updateCache(ExpiringCache.PROFILE_DETAIL_COACHMARK, "yes")
        repo.updateCache(ExpiringCache.PROFILE_DETAIL_COACHMARK, true)
        assertEquals(ExpiringInterestPreference(true, true, false), repo.getCache())
        assertFalse(repo.getCoachMarkFlag())
    }

    @Test
    fun activationIsSentOnceAndAFailedCallLeavesItOpen() = runBlocking {
        launchApp()
        val sent = mutableListOf<FalconRequest>()
        var failing = true
        val useCase = ExpiringInterestUseCase(repo(object : FalconUsecases {
            override fun send(request: FalconRequest) = if (failing) throw IllegalStateException("offline") else component.server.send(request).also { sent += request }
        }), component.preferenceHelper, component.localAutoConnectUsecase)
        // A throwing send propagates and is not remembered, so the next call tries again; after
        // one success, the second call sends nothing.
        assertTrue(runCatching { useCase.activateExpiring() }.isFailure)
        failing = false
        repeat(2) { useCase.activateExpiring() }
        assertEquals(1, sent.size)
    }

    @Test
    fun photoUrlIsThePlaceholderUnlessShownAndNullWithoutAProfilePhoto() = runBlocking {
        loadExpiring()
        assertEquals("https://photos.example/R01-small.jpg", repo().getPhotoUrl("R01"))
        // R02's photos are not to be shown, so the placeholder is returned.
        assertEquals("placeholder", repo().getPhotoUrl("R02"))
        store(storedProfile("R02").copy(photoDetails = PhotoDetails("show_photo", "approved", listOf(Photo("https://photos.example/x.jpg", false)))))
        // A show_photo status with no profile photo gives null.
        assertNull(repo().getPhotoUrl("R02"))
    }

    @Test
    fun localAutoConnectLeavesRelationshipsThatCannotConnect() = runBlocking {
        loadExpiring()
        val r03 = storedProfile("R03")
        store(r03.copy(relationshipActions = r03.relationshipActions.copy(contactStatus = "member_declined")))
        component.localAutoConnectUsecase.applyConnects(received_expiring)
        // R03, set to member_declined, stays declined; the other three become member_accepted.
        assertEquals(listOf("member_accepted", "member_accepted", "member_declined", "member_accepted"),
            expiring.map { storedProfile(it).relationshipActions.contactStatus })
    }

    @Test
    fun multipleAcceptSendsNothingWithoutAPageKeyAndFailsWhenRefused() = runBlocking {
        loadExpiring()
        // Without a page key, multiple accept sends nothing.
        component.profileDetailRepository.clearPaging(received_expiring)
        repo().sendMultipleAccept(received_expiring, EventJourneyTracker("inbox", "expiring", "test"), "")
        assertFalse(expiring.any(::serverStatus))
        loadExpiring()
        // With M2 stored as the member, the stub refuses and the call throws.
        component.preferenceHelper.saveMember(Member("M2", false))
        assertTrue(runCatching { repo().sendMultipleAccept(received_expiring, EventJourneyTracker("inbox", "expiring", "test"), "") }.isFailure)
    }
}

/*
 * Shows a header about expiring interests, with their count, avatar placeholders and an accept-all
 * button, above a stack or listing child picked from the arguments. onViewCreated gets the use
 * case, adds the child on first creation and wires accept-all. It then, in a coroutine, activates
 * expiring interests, handles the coach mark and sets the title. refreshList reloads the expiring
 * page and redraws the header; accept-all refreshes this header and also any child implementing
 * ICanRefreshList.
 */
package com.zalvara.android.ui.inbox.stack

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zalvara.android.R
import com.zalvara.android.di.getComponent
import com.zalvara.android.tracking.EventJourneyTracker
import com.zalvara.android.ui.inbox.expiring.ExpiringInterestUseCase
import com.zalvara.android.ui.inbox.received.revamp.INBOX_SCREEN
import com.zalvara.android.ui.inbox.received.revamp.v1.MultiInboxListingFragment
import com.zalvara.android.ui.inbox.received.revamp.v2.MultiInboxListingFragmentV2
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The expiring interests' count, photos and accept-all, above the listing or stack that the argument names. */
class ExpiringInboxContainerFragment : Fragment(), ICanRefreshList {
    enum class SupportedFragment { inbox_listing, inbox_stack }

    /**
     * Assigned in onViewCreated; refreshList and the accept-all handler read it, so calling
     * refreshList earlier would throw.
     */
    private lateinit var useCase: ExpiringInterestUseCase
    private val eventJourney = EventJourneyTracker("inbox", "expiring_interests", "accept_all")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_expiring_container, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        useCase = getComponent().expiringInterestUseCase.also { it.setEventJourney(eventJourney) }
        // Skipped after a restore, when the fragment manager has already recreated the child;
        // replacing it would discard the child's state.
        if (savedInstanceState == null)
            childFragmentManager.beginTransaction().replace(R.id.expiring_child_container, createChild()).commit()
        view.findViewById<View>(R.id.btn_accept_all).setOnClickListener {
            lifecycleScope.launch {
                // runCatching keeps the coroutine going: a failure only shows a toast, and the
                // clearing and both refreshes below still run.
                runCatching { useCase.sendAcceptAll(useCase.mEventJourney, requireArguments().getString(ARG_SOURCE).orEmpty()) }
                    .onFailure { Toast.makeText(requireContext(), R.string.error, Toast.LENGTH_SHORT).show() }
                useCase.repo.clearListing()
                refreshList()
                (childFragmentManager.findFragmentById(R.id.expiring_child_container) as? ICanRefreshList)?.refreshList()
            }
        }
        // Runs in the fragment's lifecycleScope, so it is cancelled when the fragment is
        // destroyed; activation finishes before the coach mark check.
        lifecycleScope.launch {
            useCase.activateExpiring()
            if (useCase.canShowExpiringCoachmark()) {
                view.findViewById<View>(R.id.tv_coach_mark).visibility = View.VISIBLE
                useCase.updateExpiringCoachMarkShown()
                useCase.updateCoachMarkShown()
            }
            useCase.getConfig()?.let { view.findViewById<TextView>(R.id.tv_expiring_title).text = it.title }
        }
        refreshList()
    }

    /**
     * inbox_stack gives StackInboxFragment. Otherwise it gives the V2 listing when the inbox
     * design case is enabled, else the first listing; for example, inbox_listing with the case off
     * gives MultiInboxListingFragment.
     */
    private fun createChild(): Fragment {
        val stack = requireArguments().getString(ARG_SUPPORTED_FRAGMENT) == SupportedFragment.inbox_stack.name
        val child = when {
            stack -> StackInboxFragment()
            getComponent().inboxDesignCase.isEnabled() -> MultiInboxListingFragmentV2()
            else -> MultiInboxListingFragment()
        }
        // Only the stack child gets true for filtered-out profiles, and the key must match what
        // StackInboxFragment reads. Every child is told it is the received inbox, with both
        // received profile types.
        child.arguments = Bundle().apply {
            putBoolean("argument_allow_filteredout_profile", stack)
            putString("inbox_screen", INBOX_SCREEN.RECEIVED.toString())
            putStringArrayList("profile_types", arrayListOf(
                ProfileTypeConstants.received_inbox.name, ProfileTypeConstants.received_filtered_out.name
            ))
        }
        return child
    }

    /**
     * Runs loadPage for expiring profiles on the IO dispatcher, then reads the avatar data and
     * draws on the main thread, which is lifecycleScope's default.
     */
    override fun refreshList() {
        lifecycleScope.launch {
            val component = getComponent()
            withContext(component.ioDispatcher) { component.profileDetailRepository.loadPage(ProfileTypeConstants.received_expiring, true) }
            val avatars = useCase.repo.getAvatarUrlsForAllProfiles()
            // The view may be gone once loading ends; the coroutine then stops without drawing.
            val root = view ?: return@launch
            root.findViewById<TextView>(R.id.tv_expiring_count).text = getString(R.string.expiring_count, avatars.totalProfiles)
            // Accept-all is enabled only with at least one profile; with zero, the count reads 0
            // and the button is disabled.
            root.findViewById<View>(R.id.btn_accept_all).isEnabled = avatars.totalProfiles > 0
            root.findViewById<LinearLayout>(R.id.expiring_avatars).apply {
                removeAllViews()
                avatars.urls.forEach { (url, _) ->
                    addView(ImageView(context).apply {
                        setImageResource(R.drawable.avatar_placeholder)
                        contentDescription = url
                    })
                }
            }
        }
    }

    companion object {
        private const val ARG_SUPPORTED_FRAGMENT = "supported_fragment"
        private const val ARG_SOURCE = "source"

        /**
         * createChild and the accept-all handler read these through requireArguments, so a
         * fragment made without this factory would throw.
         */
        fun newInstance(supportedFragment: SupportedFragment, source: String) = ExpiringInboxContainerFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_SUPPORTED_FRAGMENT, supportedFragment.name)
                putString(ARG_SOURCE, source)
            }
        }
    }
}

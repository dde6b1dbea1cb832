/*
 * Shows received profiles one card at a time, with a collapsible list of accepted profiles. The
 * view model holds the position and emits stack states. render turns each state into either a
 * message or the card, and an accept or decline result moves the position on by one before the
 * next card is drawn. The card's buttons call back here and are forwarded with the current list
 * type. A parent implementing IExtNavigationManager is told to enable exit and when the stack is
 * empty.
 */
package com.zalvara.android.ui.inbox.stack

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zalvara.android.R
import com.zalvara.android.di.getComponent
import com.zalvara.android.ui.inbox.stack.IStackInbox.InputsForProfileActionV2
import com.zalvara.android.ui.inbox.stack.adapter.StackProfileViewHolder
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants

class StackInboxFragment : Fragment(), IStackInbox.IStackEventListener, StackProfileViewHolder.Listener {
    private lateinit var viewModel: StackInboxViewModel
    private lateinit var card: StackProfileViewHolder
    private lateinit var message: TextView
    private var profileIds: List<String> = emptyList()
    /**
     * The list the shown ids came from, sent with every accept or decline; it stays received_inbox
     * until a LoadProfileState arrives.
     */
    private var listType = ProfileTypeConstants.received_inbox

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_stack_inbox, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val component = getComponent()
        viewModel = ViewModelProvider(this, component.viewModelFactory).get(StackInboxViewModel::class.java)
        viewModel.setExternalEventListener(this)
        message = view.findViewById(R.id.tv_stack_message)
        // The holder's dependencies are lateinit and filled by inject, which must run before
        // observeStatus here and before any later bind.
        card = StackProfileViewHolder(view.findViewById<View>(R.id.stack_card), this).also {
            component.inject(it)
            it.observeStatus(viewLifecycleOwner)
        }
        val acceptedList = view.findViewById<LinearLayout>(R.id.accepted_list)
        view.findViewById<View>(R.id.btn_accepted).setOnClickListener {
            acceptedList.visibility = if (acceptedList.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        viewModel.subscribeToStackViewState().observe(viewLifecycleOwner, ::render)
        viewModel.subscribeToAcceptedViewState().observe(viewLifecycleOwner) { showAccepted(it, acceptedList) }
        // Loads only on first creation; after recreation, the view model kept by the provider
        // replays its latest states to the new observers.
        if (savedInstanceState == null) {
            viewModel.allowFilterOutProfiles(arguments?.getBoolean("argument_allow_filteredout_profile") ?: false)
            viewModel.start()
            viewModel.getPendingProfiles()
            viewModel.getAcceptedProfileList()
        }
        findParent<IExtNavigationManager>()?.enableExit(true)
    }

    private fun render(state: StackInboxViewState) {
        when (state) {
            StackInboxViewState.LoadingState -> showMessage(getString(R.string.loading))
            is StackInboxViewState.LoadProfileState -> {
                profileIds = state.profileIds
                listType = state.listType
                showCard()
            }
            is StackInboxViewState.ErrorState -> showMessage(state.message ?: getString(R.string.error))
            StackInboxViewState.CheckingFilteredOut -> showMessage(getString(R.string.stack_checking_filtered_out))
            is StackInboxViewState.EmptyProfileListNow -> {
                // Unlike EmptyProfileList, this state also tells the parent navigator and
                // redirects when redirectTo is set. It reports back to the view model even when no
                // parent exists.
                showMessage(getString(R.string.stack_empty))
                val navigation = findParent<IExtNavigationManager>()
                navigation?.onEmptyState()
                state.redirectTo?.let { navigation?.redirectTo(it) }
                viewModel.onAutoRedirectForEmptyStateComplete()
            }
            is StackInboxViewState.EmptyProfileList -> showMessage(getString(R.string.stack_empty))
            is StackInboxViewState.ProfileAccepted -> {
                viewModel.getAcceptedProfileList()
                moveToNextCard()
            }
            is StackInboxViewState.ProfileDeclined -> moveToNextCard()
        }
    }

    /**
     * Steps the view model's position by one, for example from 3 to 4, then draws; past the last
     * id, showCard hides the card.
     */
    private fun moveToNextCard() {
        viewModel.setCurrentPosition(viewModel.currentStackPosition + 1)
        showCard()
    }

    private fun showCard() {
        // getOrNull turns a position past the end into null instead of throwing; for example,
        // position 5 with five ids gives null.
        val profileId = profileIds.getOrNull(viewModel.currentStackPosition)
        card.itemView.visibility = if (profileId == null) View.GONE else View.VISIBLE
        message.visibility = View.GONE
        profileId?.let(card::bind)
        // The header count comes from the view model, not from the size of profileIds.
        view?.findViewById<TextView>(R.id.tv_stack_header)?.text = getString(R.string.stack_header, viewModel.getHeaderCount())
    }

    private fun showMessage(text: String) {
        card.itemView.visibility = View.GONE
        message.visibility = View.VISIBLE
        message.text = text
    }

    private fun showAccepted(state: AcceptedProfilesViewState, acceptedList: LinearLayout) {
        val accepted = state as AcceptedProfilesViewState.AcceptedProfilesListState
        view?.findViewById<TextView>(R.id.btn_accepted)?.text = getString(R.string.accepted_count, accepted.acceptedProfilesCount)
        acceptedList.removeAllViews()
        // All rows are rebuilt on each state, and only Profile items from the snapshot become
        // rows.
        accepted.profiles.snapshot().filterIsInstance<Profile>().forEach { profile ->
            val row = layoutInflater.inflate(R.layout.item_accepted_profile, acceptedList, false)
            row.findViewById<TextView>(R.id.tv_name).text = profile.name
            // Each row's message and contact labels are set by the CTA state machine from the
            // member's experiment bucket.
            getComponent().ctaStateMachine.applyCtaText(
                listOf(row.findViewById<TextView>(R.id.tv_write_message)), listOf(row.findViewById<TextView>(R.id.tv_view_contact))
            )
            row.findViewById<View>(R.id.tv_decline).setOnClickListener { viewModel.declineAcceptedProfile(profile.profileId) }
            acceptedList.addView(row)
        }
    }

    /**
     * Both actions carry listType from the latest LoadProfileState; the card only advances once
     * the matching ProfileAccepted or ProfileDeclined state is rendered.
     */
    override fun onAccept(profile: Profile) = viewModel.acceptProfile(InputsForProfileActionV2(profile.profileId, listType))

    override fun onDecline(profile: Profile) = viewModel.declineProfile(InputsForProfileActionV2(profile.profileId, listType))

    /**
     * A blocked card offers only next; this reports BlockedAction and redraws the card at the view
     * model's current position.
     */
    override fun onBlockedProfileSkipped() {
        viewModel.setAction(StackInboxViewModel.Actions.BlockedAction)
        showCard()
    }

    /**
     * Shows a toast only; the profile id is not used.
     */
    override fun onFreeAcceptCelebrated(profileId: String) {
        Toast.makeText(requireContext(), getString(R.string.its_a_match), Toast.LENGTH_LONG).show()
    }
}

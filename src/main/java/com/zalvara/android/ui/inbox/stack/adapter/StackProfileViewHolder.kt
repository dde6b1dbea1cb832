/*
 * Draws one profile as the stack card and reports accept, decline or skip through Listener. Its
 * five lateinit dependencies are set from outside and must be in place before observeStatus or
 * bind. bind reads the profile from the detail repo and points the relationship view model at it,
 * and the status label follows that view model.
 */
package com.zalvara.android.ui.inbox.stack.adapter

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.zalvara.android.R
import com.zalvara.android.data.preference.IPreferenceHelper
import com.zalvara.android.ui.filtered_out_communication.FilteredOutCommunicationUseCase
import com.zalvara.android.ui.inbox.expiring.ExpiringTagUseCase
import com.zalvara.android.ui.inbox.expiring.PreviewableTagView
import com.zalvara.android.ui.profile.detail.ProfileDetailRepository
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.relationship.RelationshipViewModel

class StackProfileViewHolder(itemView: View, private val listener: Listener) : RecyclerView.ViewHolder(itemView) {
    interface Listener {
        fun onAccept(profile: Profile)
        fun onDecline(profile: Profile)
        fun onBlockedProfileSkipped()
    }

    lateinit var repo: ProfileDetailRepository
    lateinit var focUsecase: FilteredOutCommunicationUseCase
    lateinit var relationshipViewModel: RelationshipViewModel
    lateinit var expiringTagUseCase: ExpiringTagUseCase
    lateinit var prefHelper: IPreferenceHelper

    private val status = itemView.findViewById<TextView>(R.id.tv_status)

    fun observeStatus(owner: LifecycleOwner) {
        // One observer per owner; bind only changes the profile id, so the same observer serves
        // every card.
        relationshipViewModel.relationshipStatus.observe(owner) { status.text = it.name }
    }

    fun bind(profileId: String) {
        // An unknown id leaves the card as last drawn, old click listeners included.
        val profile = repo.getProfile(profileId) ?: return
        relationshipViewModel.setProfileId(profileId)
        itemView.findViewById<TextView>(R.id.tv_name).text = profile.name
        itemView.findViewById<TextView>(R.id.tv_details).text =
            itemView.context.getString(R.string.profile_details, profile.age, profile.city)
        expiringTagUseCase.showExpiringTag(itemView.findViewById<PreviewableTagView>(R.id.tag_expiring), profile)
        show(R.id.tv_filtered_out, focUsecase.isFilteredOut(profile))
        // A blocked profile shows the blocked label and next; any other profile shows accept and
        // decline.
        val blocked = profile.relationshipActions.blocked
        show(R.id.tv_blocked, blocked)
        show(R.id.btn_next, blocked)
        show(R.id.btn_accept, !blocked)
        show(R.id.btn_decline, !blocked)
        // These are set again on every bind; each listener captures this profile and replaces the
        // previous card's.
        itemView.findViewById<View>(R.id.btn_accept).setOnClickListener { listener.onAccept(profile) }
        itemView.findViewById<View>(R.id.btn_decline).setOnClickListener { listener.onDecline(profile) }
        itemView.findViewById<View>(R.id.btn_next).setOnClickListener { listener.onBlockedProfileSkipped() }
    }

    private fun show(viewId: Int, visible: Boolean) {
        itemView.findViewById<View>(viewId).visibility = if (visible) View.VISIBLE else View.GONE
    }
}

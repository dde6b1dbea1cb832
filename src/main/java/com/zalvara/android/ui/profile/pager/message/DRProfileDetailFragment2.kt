/*
 * Shows one cached profile's name, age, city and relationship status, and redraws whenever the
 * repository posts that profile. It also offers a connect button whose click is passed to the
 * parent pager fragment. The button's visibility is set once from the arguments, while whether it
 * is enabled follows each update.
 */
package com.zalvara.android.ui.profile.pager.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zalvara.android.R
import com.zalvara.android.di.getComponent
import com.zalvara.android.model.relationship.RelationshipStatus
import com.zalvara.android.ui.daily_recommendations.dr_with_mvvm.redesign.DRRedesignPagerFragment

class DRProfileDetailFragment2 : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_dr_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws when the fragment was made without newInstance's arguments.
        val profileId = requireArguments().getString(ARG_PROFILE_ID)!!
        val status = view.findViewById<TextView>(R.id.tv_status)
        val connect = view.findViewById<Button>(R.id.btn_connect)
        connect.visibility = if (requireArguments().getBoolean(ARG_ENABLE_ACTIONS)) View.VISIBLE else View.GONE
        // Tied to the view's lifecycle; a profile that isn't cached shows nothing until
        // updateProfile posts it.
        getComponent().profileDetailRepository.getProfileLive(profileId).observe(viewLifecycleOwner) { profile ->
            view.findViewById<TextView>(R.id.tv_name).text = profile.name
            view.findViewById<TextView>(R.id.tv_details).text = getString(R.string.profile_details, profile.age, profile.city)
            val relationship = RelationshipStatus.from(profile.relationshipActions.contactStatus)
            status.text = relationship.name
            connect.isEnabled = relationship == RelationshipStatus.NOT_CONTACTED
            // Rebound on each update, so a click acts on the latest profile; the parent must be a
            // DRRedesignPagerFragment or the cast throws.
            connect.setOnClickListener { (parentFragment as DRRedesignPagerFragment).onProfileAction(profile) }
        }
    }

    companion object {
        private const val ARG_PROFILE_ID = "profile_id"
        private const val ARG_ENABLE_ACTIONS = "enable_actions"

        fun newInstance(profileId: String, enableActions: Boolean) = DRProfileDetailFragment2().apply {
            arguments = Bundle().apply {
                putString(ARG_PROFILE_ID, profileId)
                putBoolean(ARG_ENABLE_ACTIONS, enableActions)
            }
        }
    }
}

/*
 * Shows daily recommendations as pages of profile detail fragments. A listener set by the holding
 * screen hears of each profile action before the pager moves on. The pager callbacks hear when
 * paging goes past the last page. Both hooks are optional and stay null until their setters run.
 */
package com.zalvara.android.ui.daily_recommendations.dr_with_mvvm.redesign

import com.zalvara.android.tracking.EventJourneyTracker
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.pager.BaseDRPagerFragment2
import com.zalvara.android.ui.profile.pager.message.DRProfileDetailFragment2

/** Today's recommendations, a page each; an action on a page moves on to the next one. */
open class DRRedesignPagerFragment : BaseDRPagerFragment2<DRProfileDetailFragment2>() {
    interface PagerCallbacks {
        fun onAllProfilesViewed()
    }

    private var pagerCallbacks: PagerCallbacks? = null
    private var onActionPerformed: ((Profile) -> Unit)? = null

    fun setPagerCallbacks(callbacks: PagerCallbacks) {
        pagerCallbacks = callbacks
    }

    fun setOnActionPerformed(listener: (Profile) -> Unit) {
        onActionPerformed = listener
    }

    /**
     * The listener runs first, so it sees the profile before the page changes. With no listener,
     * the pager still moves on.
     */
    fun onProfileAction(profile: Profile) {
        onActionPerformed?.invoke(profile)
        moveToNextPage()
    }

    /**
     * requireArguments throws if the fragment has no arguments. A missing enable-actions flag
     * reads as false.
     */
    override fun createProfilePage(profileId: String) =
        DRProfileDetailFragment2.newInstance(profileId, requireArguments().getBoolean(ARG_ENABLE_ACTIONS))

    /**
     * Does nothing when no callbacks have been set.
     */
    override fun onPassedLastPage() {
        pagerCallbacks?.onAllProfilesViewed()
    }

    companion object {
        /**
         * Builds the pager and stores its inputs as arguments through withArguments.
         */
        fun newInstance(
            profileType: String, profileId: String, position: Int, ids: List<String>,
            enableActions: Boolean, eventJourney: EventJourneyTracker
        ) = DRRedesignPagerFragment().withArguments(profileType, profileId, position, ids, enableActions, eventJourney)
    }
}

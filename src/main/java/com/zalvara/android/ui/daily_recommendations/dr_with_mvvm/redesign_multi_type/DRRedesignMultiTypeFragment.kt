/*
 * Shows a pager of daily-recommendation profiles that can include a photo-upload page, and drops
 * that page once preferences say it should no longer appear. showProfilePager builds the child
 * pager fragment, wires its page-selection and profile-action callbacks, and on its first call for
 * each view starts two observers. Either observer can call removeDrPhotoUploadPage. That method
 * classifies the current page against the photo page's index, filters the page out of profileIds,
 * and restores the pager position through handlePositionalStatus. moveToPosition keeps the view
 * model's current position in step with the pager and marks skipped pages.
 */
package com.zalvara.android.ui.daily_recommendations.dr_with_mvvm.redesign_multi_type

import android.content.Intent
import android.os.Handler

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.model.daily_recommendation.DailyRecommendationViewModel.Companion.DR_PHOTO_UPLOAD
import com.zalvara.android.model.daily_recommendation.DailyRecommendationViewModel.Companion.PHOTO_PAGE_INDEX
import com.zalvara.android.ui.daily_recommendations.dr_with_mvvm.redesign.DRRedesignFragment
import com.zalvara.android.ui.daily_recommendations.dr_with_mvvm.redesign_multi_type.CurrentPagePositionalStatus.IS_AFTER_DR_PHOTO_UPLOAD
import com.zalvara.android.ui.daily_recommendations.dr_with_mvvm.redesign_multi_type.CurrentPagePositionalStatus.IS_AT_DR_PHOTO_UPLOAD
import com.zalvara.android.ui.daily_recommendations.dr_with_mvvm.redesign_multi_type.CurrentPagePositionalStatus.IS_AT_DR_PHOTO_UPLOAD_AND_AT_LAST
import com.zalvara.android.ui.daily_recommendations.dr_with_mvvm.redesign_multi_type.CurrentPagePositionalStatus.IS_BEFORE_DR_PHOTO_UPLOAD
import com.zalvara.android.ui.daily_recommendations.dr_with_mvvm.redesign_multi_type.CurrentPagePositionalStatus.NONE
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.setting.observe
import com.zalvara.android.utils.tracking.FirebaseTracking

import kotlinx.coroutines.flow.collect

class DRRedesignMultiTypeFragment : DRRedesignFragment(), DRRedesignMultiTypePagerFragment.DrIdsListener {
    /**
     * Keeps the preference observers from being started more than once per view; onDestroyView
     * clears it so a recreated view observes again.
     */
    private var photoPrefObserved = false

    override fun showProfilePager(drProfileIds: List<String>, position: Int) {
        // An empty list keeps the existing pager, because this return comes before removePager.
        if (drProfileIds.isEmpty()) {
            return
        }
        profileIds = drProfileIds
        removePager()
        // Example: with 5 ids and position 5, the old pager is already removed, the view model is
        // told all of today's profiles were seen, and no new pager is created.
        if (position >= drProfileIds.size) {
            viewModel.seenAllTodaysProfile()
            FirebaseTracking.trackEvent("dr_index_out_of_bound")
            return
        }

        pagerFragment = DRRedesignMultiTypePagerFragment.newInstance(
                ProfileTypeConstants.daily_recommendations.toString(),
                drProfileIds[position], position, drProfileIds.toList(), true, eventJourney
        )


        childFragmentManager.beginTransaction().apply {
            replace(binding.fragDrFragmentHolder.id, pagerFragment)
        }.commit()

        pagerFragment.setOnPageSelectedListener { currentPosition ->
            // From the photo page index on, a page without a DR profile counts as the previous position
            if (viewModel.canShowDrPhotoUpload() && currentPosition >= PHOTO_PAGE_INDEX) {
                if (!viewModel.isDrAvailableAtPosition(
                                profileIds,
                                currentPosition
                        )
                ) {
                    // Example: if page 4 is selected and has no DR profile, the view model records
                    // position 3.
                    moveToPosition(currentPosition-1)
                } else {
                    moveToPosition(currentPosition)
                }
            } else {
                moveToPosition(currentPosition)
            }
        }

        (pagerFragment as DRRedesignMultiTypePagerFragment).setOnProfileActionListener {
            viewModel.onProfileActionPerformed(it.profileId, eventJourney)
        }

        if (!photoPrefObserved) {
            photoPrefObserved = true
            observePhotoStatusPreference()

            observeDrPhotoPrefChange()
        }
    }

    /**
     * Records the position, clears the last action position and refreshes the tab's profile count,
     * in that order, before any skip marking.
     */
    private fun moveToPosition(currentPosition: Int) {
        viewModel.setCurrentPosition(currentPosition)
        viewModel.resetLastActionPosition()
        updateProfileCount(viewModel.valueForTab)
        // The page before the new one is marked skipped only if skipEnabled was already set. The
        // call that sets it never marks.
        if (skipEnabled) {
            // Position 0 has no previous page to mark.
            if (currentPosition - 1 >= 0)
                markPreviousAsSkipped(currentPosition - 1)
        }
        skipEnabled = true
    }


    private fun observeDrPhotoPrefChange() {
        // launchWhenStarted ties collection to the view lifecycle, so it pauses while the view is
        // not started and stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.observeDrPhotoPrefChange().collect {
                // A null emission removes nothing; either an uploaded photo or disabled upload
                // removes the page.
                if (it?.isPhotoUploaded == true || it?.isPhotoUploadEnabled == false) {
                    removeDrPhotoUploadPage()
                }
            }
        }
    }

    private fun observePhotoStatusPreference() {
        observe(
                viewLifecycleOwner,
                AppPreferenceHelper.getInstance(activity)
        ) {
            // Hide DrPhotoUpload page based on condition
            if (viewModel.isDrPhotoUploadExist(profileIds) && !viewModel.canShowDrPhotoUpload()) {
                removeDrPhotoUploadPage()
            }
        }
    }

    /**
     * Before, at, or at-and-last restores the pager to its stored currentPosition. After syncs the
     * pager's already decremented position, refreshes its pages and updates the view model through
     * moveToPosition. NONE does nothing.
     */
    private fun handlePositionalStatus(status: CurrentPagePositionalStatus) {
        when (status) {
            IS_BEFORE_DR_PHOTO_UPLOAD, IS_AT_DR_PHOTO_UPLOAD, IS_AT_DR_PHOTO_UPLOAD_AND_AT_LAST -> {
                pagerFragment.viewPager.setCurrentItem(
                        pagerFragment.currentPosition
                )
            }
            IS_AFTER_DR_PHOTO_UPLOAD -> {
                (pagerFragment as DRRedesignMultiTypePagerFragment).syncCurrentPosition(pagerFragment.currentPosition)
                pagerFragment.notifyPagesChanged()
                moveToPosition(pagerFragment.currentPosition)
            }
            else -> {

            }
        }
    }

    private fun removeDrPhotoUploadPage() {
        // The posted block runs after the current callback returns. The existence check sits
        // inside it, so a second queued removal does nothing once the page is gone.
        Handler().post {
            if (viewModel.isDrPhotoUploadExist(profileIds)) {
                val indexOfDrPhotoUploadStatus =
                        profileIds.indexOf(
                                DR_PHOTO_UPLOAD
                        )
                // The status must be computed before filtering, because every index after the
                // photo page drops by one once the page is removed.
                val currentPositionalStatus = computePositionalStatus(
                        pagerFragment.currentPosition,
                        indexOfDrPhotoUploadStatus
                )
                if (currentPositionalStatus == IS_AFTER_DR_PHOTO_UPLOAD) {
                    // Example: the photo page is at index 2 and the current page is 4; after
                    // removal that profile sits at index 3, so the position becomes 3.
                    pagerFragment.currentPosition = pagerFragment.currentPosition - 1
                }
                profileIds = viewModel.filterOutDrPhotoUpload(
                        profileIds
                )
                pagerFragment.updateProfileIds(
                        profileIds
                )
                handlePositionalStatus(currentPositionalStatus)
            }
        }
    }

    /**
     * Compares the current page with the photo page index, for example (1, 2) gives before, (2, 2)
     * gives at and (3, 2) gives after.
     */
    fun computePositionalStatus(
            currentPosition: Int,
            indexOfDrPhotoUploadStatus: Int
    ): CurrentPagePositionalStatus {
        if (currentPosition < indexOfDrPhotoUploadStatus) {
            return IS_BEFORE_DR_PHOTO_UPLOAD
        } else if (currentPosition > indexOfDrPhotoUploadStatus) {
            return IS_AFTER_DR_PHOTO_UPLOAD
        } else if (currentPosition == indexOfDrPhotoUploadStatus) {
            return IS_AT_DR_PHOTO_UPLOAD
        } else if (currentPosition == indexOfDrPhotoUploadStatus && pagerFragment.currentPosition == profileIds.size - 1) {
            return IS_AT_DR_PHOTO_UPLOAD_AND_AT_LAST
        }

        return NONE
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // After the base class handles the result, each child that is a
        // DRRedesignMultiTypePagerFragment receives it too.
        childFragmentManager.fragments.forEach { fragment ->
            if (fragment is DRRedesignMultiTypePagerFragment) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)

        // Each attached pager child gets this fragment as its DrIdsListener.
        if(childFragment is DRRedesignMultiTypePagerFragment) {
            childFragment.setDrIdsListener(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The old observers were bound to the destroyed view lifecycle, so the next
        // showProfilePager must start new ones.
        photoPrefObserved = false
    }
}

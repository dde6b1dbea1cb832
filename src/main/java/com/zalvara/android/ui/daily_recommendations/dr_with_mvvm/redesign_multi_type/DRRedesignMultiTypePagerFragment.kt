/*
 * Extends the recommendations pager so that the id DR_PHOTO_UPLOAD becomes a page that asks for a
 * photo instead of showing a profile. That page starts the content picker from the fragment two
 * levels above it. This pager's onActivityResult uploads a photo that arrives with REQUEST_PHOTO
 * and RESULT_OK on the IO dispatcher, then stores the returned upload flag in preferences. The
 * holding screen can set listeners and can move the pager with syncCurrentPosition.
 */
package com.zalvara.android.ui.daily_recommendations.dr_with_mvvm.redesign_multi_type

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zalvara.android.R
import com.zalvara.android.di.getComponent
import com.zalvara.android.model.daily_recommendation.DailyRecommendationViewModel.Companion.DR_PHOTO_UPLOAD
import com.zalvara.android.tracking.EventJourneyTracker
import com.zalvara.android.ui.daily_recommendations.dr_with_mvvm.redesign.DRRedesignPagerFragment
import com.zalvara.android.ui.profile.detail.data.Profile
import kotlinx.coroutines.launch

/** The recommendations' pager with the photo-upload page among the profiles. */
class DRRedesignMultiTypePagerFragment : DRRedesignPagerFragment() {
    /**
     * Has no members; it only gives the listener a type.
     */
    interface DrIdsListener

    /**
     * Readable from outside, but set only through setDrIdsListener.
     */
    var drIdsListener: DrIdsListener? = null
        private set

    fun setDrIdsListener(listener: DrIdsListener) {
        drIdsListener = listener
    }

    /**
     * Registers the same listener as setOnActionPerformed, so it hears each action before the
     * pager moves on.
     */
    fun setOnProfileActionListener(listener: (Profile) -> Unit) = setOnActionPerformed(listener)

    /** Moves the pager to where the screen already is, without reporting a page change. */
    fun syncCurrentPosition(position: Int) {
        // The flag is false only while setCurrentItem runs. The jump is made without smooth
        // scrolling, so the pager goes straight to the position.
        reportPageSelection = false
        viewPager.setCurrentItem(position, false)
        reportPageSelection = true
    }

    /**
     * Only the exact DR_PHOTO_UPLOAD id gets the upload page. Every other id is left to the base
     * pager's createPage.
     */
    override fun createPage(profileId: String): Fragment =
        if (profileId == DR_PHOTO_UPLOAD) PhotoUploadPage() else super.createPage(profileId)

    /** The chosen photo is uploaded, and the member's photo-upload preference follows the server. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The super call runs for every result, this one included.
        super.onActivityResult(requestCode, resultCode, data)
        // Returns when the result carries no Uri, before the request code is checked.
        val photo = data?.data ?: return
        // Only REQUEST_PHOTO with RESULT_OK goes on; any other result has only had the super call.
        if (requestCode != REQUEST_PHOTO || resultCode != Activity.RESULT_OK) return
        val component = getComponent()
        // The upload runs in the fragment's lifecycle scope, so it is cancelled if the fragment is
        // destroyed first, and then nothing is stored.
        lifecycleScope.launch(component.ioDispatcher) {
            // The Uri is sent in its string form. The preference changes only when the answer has
            // data; otherwise it keeps its old value.
            component.server.uploadPhoto(photo.toString()).data?.let { component.preferenceHelper.isPhotoUploaded = it.photoUploaded }
        }
    }

    /** Asks for a photo; the screen that holds the pager gets the result and hands it on. */
    class PhotoUploadPage : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.page_dr_photo_upload, container, false).apply {
                // Two requireParentFragment calls reach the fragment two levels up, and each
                // throws if there is no parent at that level.
                findViewById<View>(R.id.btn_upload_photo).setOnClickListener {
                    @Suppress("DEPRECATION")
                    requireParentFragment().requireParentFragment()
                        .startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO)
                }
            }
    }

    companion object {
        /**
         * onActivityResult compares against this code to pick out the photo result.
         */
        const val REQUEST_PHOTO = 4101

        /**
         * Same arguments as the base pager's newInstance, but builds this subclass.
         */
        fun newInstance(
            profileType: String, profileId: String, position: Int, ids: List<String>,
            enableActions: Boolean, eventJourney: EventJourneyTracker
        ) = DRRedesignMultiTypePagerFragment().withArguments(profileType, profileId, position, ids, enableActions, eventJourney)
    }
}

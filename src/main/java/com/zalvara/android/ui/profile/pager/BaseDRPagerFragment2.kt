/*
 * Hosts a ViewPager that shows one subclass-made page per profile id from its arguments, plus one
 * blank page after them. onCreate reads the ids and the starting position, so withArguments must
 * be applied first. onViewCreated attaches the adapter and jumps to that position, and only then
 * starts listening. Each later selection updates currentPosition and goes to the listener for a
 * profile page, or to onPassedLastPage for the blank one, unless reportPageSelection is off.
 * updateProfileIds swaps the ids and rebuilds every page.
 */
package com.zalvara.android.ui.profile.pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zalvara.android.R
import com.zalvara.android.tracking.EventJourneyTracker

/** Pages through profiles, a page of type T each, and an empty page after them to pass the last. */
abstract class BaseDRPagerFragment2<T : Fragment> : Fragment() {
    lateinit var viewPager: ViewPager
    var currentPosition = 0
    protected var profileIds: List<String> = emptyList()
    private var onPageSelected: ((Int) -> Unit)? = null
    /** Off while the pager is moved to where the screen already is. */
    protected var reportPageSelection = true

    /**
     * Lazy, so childFragmentManager is first touched in onViewCreated, once the fragment is
     * attached; only the page in view is resumed.
     */
    private val adapter by lazy {
        object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            /**
             * One more than the number of ids, for the blank last page, so an empty list still
             * gives one page.
             */
            override fun getCount() = profileIds.size + 1
            override fun getItem(position: Int) = profileIds.getOrNull(position)?.let { createPage(it) } ?: Fragment()
            /**
             * POSITION_NONE makes notifyDataSetChanged recreate every page, so a page whose
             * position is unchanged still shows its new id.
             */
            override fun getItemPosition(item: Any) = POSITION_NONE
        }
    }

    protected abstract fun createProfilePage(profileId: String): T

    protected open fun createPage(profileId: String): Fragment = createProfilePage(profileId)

    protected open fun onPassedLastPage() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        profileIds = requireArguments().getStringArrayList(ARG_IDS).orEmpty()
        currentPosition = requireArguments().getInt(ARG_POSITION)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_dr_pager, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewPager = view.findViewById<ViewPager>(R.id.dr_view_pager)
        viewPager.adapter = adapter
        viewPager.currentItem = currentPosition
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (!reportPageSelection) return
                currentPosition = position
                // With 3 ids, positions 0 to 2 go to the listener, and position 3, the blank page,
                // calls onPassedLastPage.
                if (position < profileIds.size) onPageSelected?.invoke(position) else onPassedLastPage()
            }
        })
    }

    fun setOnPageSelectedListener(listener: (Int) -> Unit) {
        onPageSelected = listener
    }

    fun updateProfileIds(ids: List<String>) {
        profileIds = ids
        notifyPagesChanged()
    }

    fun notifyPagesChanged() = adapter.notifyDataSetChanged()

    fun moveToNextPage() {
        viewPager.currentItem = currentPosition + 1
    }

    companion object {
        private const val ARG_IDS = "ids"
        private const val ARG_POSITION = "position"
        private const val ARG_PROFILE_TYPE = "profile_type"
        private const val ARG_PROFILE_ID = "profile_id"
        private const val ARG_EVENT_JOURNEY = "event_journey"
        const val ARG_ENABLE_ACTIONS = "enable_actions"

        fun <F : BaseDRPagerFragment2<*>> F.withArguments(
            profileType: String, profileId: String, position: Int, ids: List<String>,
            enableActions: Boolean, eventJourney: EventJourneyTracker
        ) = apply {
            arguments = Bundle().apply {
                putString(ARG_PROFILE_TYPE, profileType)
                putString(ARG_PROFILE_ID, profileId)
                putInt(ARG_POSITION, position)
                // Copied into an ArrayList, the list type a Bundle stores.
                putStringArrayList(ARG_IDS, ArrayList(ids))
                putBoolean(ARG_ENABLE_ACTIONS, enableActions)
                putSerializable(ARG_EVENT_JOURNEY, eventJourney)
            }
        }
    }
}

/*
 * Shows the daily recommendations screen by observing the view model's state and switching between
 * a profile pager and several placeholder layouts. Each state emission first clears the current
 * placeholder scene and controller in releaseViews, then builds the layout for the new state. For
 * ShowProfiles it also replaces a child pager fragment, whose page changes drive skip marking and
 * profile count updates back through the view model. currentState, viewReady and skipEnabled are
 * shared between the observer and the pager callbacks. Injection must run in onCreate before the
 * lazy view model or any observer touches the injected fields.
 */
package com.zalvara.android.ui.daily_recommendations.dr_with_mvvm.redesign

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.transition.Scene
import com.zalvara.android.databinding.FragmentDrBinding
import com.zalvara.android.di.AppComponentProvider
import com.zalvara.android.feature.recommendation.placeholder.DRPlaceholderController
import com.zalvara.android.feature.recommendation.placeholder.NoRecommendationController
import com.zalvara.android.feature.recommendation.placeholder.PlaceholderController
import com.zalvara.android.feature.recommendation.placeholder.ProgressController
import com.zalvara.android.feature.recommendation.placeholder.SearchController
import com.zalvara.android.model.daily_recommendation.DRRepo
import com.zalvara.android.model.daily_recommendation.DRStates
import com.zalvara.android.model.daily_recommendation.DRWorkScheduler
import com.zalvara.android.model.daily_recommendation.DailyRecommendationViewModel
import com.zalvara.android.repo.counts.CountData
import com.zalvara.android.repo.counts.CountRepo
import com.zalvara.android.tracking.LaunchType
import com.zalvara.android.tracking.TrackableEvent
import com.zalvara.android.tracking.launch.LaunchTypeManager
import com.zalvara.android.tracking.timer.AppLaunchTimer
import com.zalvara.android.tracking.manager.TrackerManager
import com.zalvara.android.tracking.metadata.SCREEN
import com.zalvara.android.ui.main.MatchesTabPositionUseCase
import com.zalvara.android.ui.matches.BaseFragment
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.profile.pager.BaseDRPagerFragment2
import com.zalvara.android.ui.profile.pager.message.DRProfileDetailFragment2
import com.zalvara.android.utils.ZalvaraUtils
import com.zalvara.android.utils.constants.AppConstants
import com.zalvara.android.utils.tabshelper.TabsAndBottomHelperSingleton
import com.zalvara.android.utils.tracking.FirebaseTracking
import com.justadeveloper96.helpers.b.a
import javax.inject.Inject

open class DRRedesignFragment : BaseFragment(), DRRedesignPagerFragment.PagerCallbacks {

    private val tag = "DRRedesignFragment"

    @Inject lateinit var matchesTabPositionUseCase: MatchesTabPositionUseCase
    @Inject lateinit var profileListCountRepo: CountRepo
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var drRepo: DRRepo

    /**
     * Scoped to this fragment; reads viewModelFactory on first access, so it must not be touched
     * before injection in onCreate.
     */
    val viewModel: DailyRecommendationViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(DailyRecommendationViewModel::class.java)
    }

    lateinit var binding: FragmentDrBinding
    private val controller by lazy { PlaceholderController(requireContext(), layoutInflater, viewModel, matchesTabPositionUseCase) }
    @JvmField @Inject var imageLoader: a? = null
    /**
     * Set true in onViewCreated and false after a pager build, so a re-emitted ShowProfiles
     * rebuilds only once per new view.
     */
    private var viewReady = false
    /**
     * Last state the observer handled, compared against each new ShowProfiles emission.
     */
    var currentState: DRStates? = null
    /**
     * Becomes true once any Loading state is seen and is then sent as the refresh flag of the
     * DRLoaded event.
     */
    private var refreshRequested = false
    @Inject lateinit var trackerManager: TrackerManager

    /**
     * The scene and controller currently shown in the placeholder container; both are cleared
     * together in releaseViews.
     */
    private var transitionScene: Scene? = null
    private var currentController: DRPlaceholderController? = null

    /**
     * Assigned only in showProfilePager, so removePager checks isInitialized before using it.
     */
    lateinit var pagerFragment: BaseDRPagerFragment2<DRProfileDetailFragment2>
    /**
     * When false, the next page change does not mark the previous profile as skipped and then
     * turns this back on.
     */
    protected var skipEnabled: Boolean = false
    protected var profileIds: List<String> = emptyList()

    private val stateObserver = object : Observer<DRStates> {
        override fun onChanged(t: DRStates) {
            // The loader is visible only while the state is Loading and is hidden for every other
            // state.
            binding.flLoader.visibility = if (t is DRStates.Loading) View.VISIBLE else View.GONE
            trackDataLoaded(t)
            when(t) {
                is DRStates.ShowProfiles -> {
                    // Rebuild the pager unless the same profiles are re-emitted for an already set up view
                    if(!(currentState is DRStates.ShowProfiles && t == currentState && !viewReady)) {
                        releaseViews()
                        binding.fragDrFragmentHolder.visibility = View.VISIBLE
                        showProfilePager(t.ids, t.currentPosition)
                        // Runs after showProfilePager, so the count is pushed only after the pager
                        // has been replaced.
                        updateProfileCount(viewModel.valueForTab)
                        // Starting at position 0 enables skipping right away; starting mid-list
                        // lets the first page change pass without a skip mark.
                        skipEnabled = t.currentPosition == 0
                        viewReady = false
                    }
                    currentState = t
                }
                DRStates.ViewedAll -> {
                    showFirstTimeTutorial()
                    releaseViews()
                    showEmptyPlaceholder()
                    currentState = t
                    // Every non-profile state hides the last-visited action button through the
                    // shared helper.
                    TabsAndBottomHelperSingleton.getInstance().setLastProfileVisitedActnBtnVisible(false)
                }
                is DRStates.NoRecommendation -> {
                    releaseViews()
                    showNoRecommendationPlaceholder(t.timeLeft)
                    currentState = t
                    TabsAndBottomHelperSingleton.getInstance().setLastProfileVisitedActnBtnVisible(false)
                }
                DRStates.ViewedAllNow -> {
                    releaseViews()
                    showDefaultPlaceholder()
                    currentState = t
                    TabsAndBottomHelperSingleton.getInstance().setLastProfileVisitedActnBtnVisible(false)
                }
                is DRStates.NoRecommendationWithSearch -> {
                    showFirstTimeTutorial()
                    releaseViews()
                    showNoRecommendationWithSearch(t.timeLeft)
                    currentState = t
                    TabsAndBottomHelperSingleton.getInstance().setLastProfileVisitedActnBtnVisible(false)
                }
            }
        }
    }

    /**
     * Countdown placeholder; its mark-viewed action tells the view model the no-recommendation
     * screen was seen.
     */
    private fun showNoRecommendationPlaceholder(timeLeft: Long) {
        val controller = ProgressController(requireContext(), resources, layoutInflater, viewModel, matchesTabPositionUseCase)
        controller.setup()
        controller.setTimeLeft(timeLeft)
        controller.setOnMarkViewed{ viewModel.markNoDRViewed() }
        controller.show()
        currentController = controller
        // Entering the scene replaces whatever the placeholder container holds with this
        // controller's root view.
        setPlaceholderView(controller.rootView())
    }

    private fun showNoRecommendationWithSearch(timeLeft: Long) {
        val controller = NoRecommendationController(requireContext(), resources, layoutInflater, viewModel, matchesTabPositionUseCase)
        controller.setup()
        controller.setTimeLeft(timeLeft)
        currentController = controller
        setPlaceholderView(controller.rootView())
    }

    private fun showEmptyPlaceholder() {
        val controller = PlaceholderController(requireContext(), layoutInflater, viewModel, matchesTabPositionUseCase)
        controller.setup()
        setTransitionScene(controller.createScene(binding.fragDrPlaceHolder))
        currentController = controller
    }
    private fun showDefaultPlaceholder() {
        val controller = SearchController(requireContext(), resources, layoutInflater, viewModel, matchesTabPositionUseCase)
        controller.setup()
        setTransitionScene(controller.createScene(binding.fragDrPlaceHolder))
        controller.show()
        currentController = controller
        // Unlike the other placeholder paths, this one also removes the profile pager fragment.
        removePager()
    }

    private fun isDirectLaunch() = LaunchTypeManager.getLaunchType() == LaunchType.DIRECT

    /**
     * Reports the time in milliseconds from app launch to fragment view creation, and only for
     * direct launches.
     */
    private fun trackAppLaunch() {
        if(!isDirectLaunch()) return
        trackerManager.track(
            mapOf(
                "event_type" to TrackableEvent.app_launch_to_destination,
                "name" to "DRCreated",
                "duration" to (System.currentTimeMillis() - AppLaunchTimer.getLaunchTime()),
                "cache" to true
            )
        )
    }

    /**
     * Called for every state emission: a Loading state only records that a refresh happened, and
     * each later non-loading state on a direct launch sends a DRLoaded event with the elapsed
     * time.
     */
    private fun trackDataLoaded(t: DRStates?) {
        if(t == DRStates.Loading) {
            refreshRequested = true
        }
        if(t === null || t is DRStates.Loading) {
            return
        }
        if(!isDirectLaunch()) {
            return
        }
        trackerManager.track(
            mapOf(
                "event_type" to TrackableEvent.app_launch_to_destination,
                "name" to "DRLoaded",
                "duration" to (System.currentTimeMillis() - AppLaunchTimer.getLaunchTime()),
                "refresh" to refreshRequested,
                "cache" to true
            )
        )
    }

    override fun getProfileType(): ProfileTypeConstants {
        return ProfileTypeConstants.daily_recommendations
    }

    /**
     * Sends the panel broadcast at most once, because the flag is cleared right after sending.
     */
    private fun showFirstTimeTutorial() {
        if (AppConstants.RECOMMENDATION_IS_FIRST_TIME) {
            sendLaunchPanelBroadcast()
            AppConstants.RECOMMENDATION_IS_FIRST_TIME = false
        }
    }

    override val screenID: SCREEN
        get() = SCREEN.DR


    /**
     * Exits the scene and releases the controller before clearing the container, so the next
     * placeholder enters an empty container and no stale controller stays referenced.
     */
    private fun releaseViews(){
        transitionScene?.exit()
        currentController?.release()
        transitionScene = null
        currentController = null
        binding.fragDrPlaceHolder.removeAllViews()
    }

    override fun getTAG() = tag

    /**
     * Connects any attached pager child, including one restored by the fragment manager, so
     * onAllProfilesViewed calls reach this fragment.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if(childFragment is DRRedesignPagerFragment) {
            childFragment.setPagerCallbacks(this)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before any lazy field or observer reads the injected members.
        AppComponentProvider.get().inject(this)
        // The repository refresh runs on a background executor so it does not block fragment
        // creation.
        AsyncTask.execute {
            drRepo.refresh()
        }
        DRWorkScheduler.deScheduleDRWorker()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDrBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    /**
     * Placeholder views are released before the binding's view hierarchy goes away.
     */
    override fun onDestroyView() {
        releaseViews()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pager holder stays hidden until a ShowProfiles state makes it visible.
        binding.fragDrFragmentHolder.visibility = View.GONE
        // Bound to the view lifecycle, so the observer detaches when the view is destroyed;
        // LiveData delivers once the view is started, which is after viewReady below is set.
        viewModel.state.observe(viewLifecycleOwner, stateObserver)
        viewReady = true
        trackAppLaunch()
    }

    /**
     * Local broadcast inside the app process that asks for the panel at the My Matches tab
     * ordinal.
     */
    private fun sendLaunchPanelBroadcast() {
        val intent = Intent("launch_panel")
        intent.putExtra("tab", AppConstants.PANEL_ITEMS.MY_MATCHES.ordinal)
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
    }

    /**
     * An empty list returns early, leaving the current pager and profileIds unchanged.
     */
    open fun showProfilePager(ids: List<String>, currentPosition: Int) {
        if(ids.isEmpty()){
            return
        }
        profileIds = ids
        removePager()
        // An index past the end, for example position 3 with 3 ids, is treated as all profiles
        // seen and logged instead of building a pager.
        if(currentPosition >= ids.size) {
            viewModel.seenAllTodaysProfile()
            FirebaseTracking.trackEvent("dr_index_out_of_bound")
            return
        }
        pagerFragment = DRRedesignPagerFragment.newInstance(
            ProfileTypeConstants.daily_recommendations.toString(),
            ids[currentPosition],
            currentPosition,
            ids.toList(),
            true,
            eventJourney
        )
        // Replacing into the holder swaps out any pager that is still attached there.
        childFragmentManager.beginTransaction().also {
            it.replace(binding.fragDrFragmentHolder.id, pagerFragment)
            it.commit()
        }

        // For each page change, store the position, reset the last action, refresh the count and
        // possibly mark the profile below as skipped; for example, arriving at page 2 marks index
        // 1 when skipping is enabled.
        pagerFragment.setOnPageSelectedListener{ position ->
            viewModel.setCurrentPosition(position)
            viewModel.resetLastActionPosition()
            updateProfileCount(viewModel.valueForTab)
            if(skipEnabled) {
                val previousPosition = position - 1
                if(previousPosition >= 0) {
                    markPreviousAsSkipped(previousPosition)
                }
            }
            skipEnabled = true
        }

        (pagerFragment as DRRedesignPagerFragment).setOnActionPerformed {
            viewModel.onProfileActionPerformed(it.profileId, eventJourney)
        }
    }

    /**
     * position indexes profileIds from the last pager build; the view model decides first whether
     * that index can be skipped.
     */
    protected fun markPreviousAsSkipped(position: Int) {
        if(!viewModel.canMarkAsSkip(position)) {
            return
        }
        val previousProfileId = profileIds[position]
        viewModel.markAsSkipped(previousProfileId, eventJourney)
    }

    /**
     * Removes the last built pager; it does nothing if no pager has been built yet.
     */
    protected fun removePager(){
        if(::pagerFragment.isInitialized) {
            childFragmentManager.beginTransaction().also {
                it.remove(pagerFragment)
                it.commit()
            }
        }
    }

    /**
     * Wraps an arbitrary view in a scene over the placeholder container and enters it at once.
     */
    fun setPlaceholderView(view: View) {
        setTransitionScene(Scene(binding.fragDrPlaceHolder, view))

    }

    /**
     * Marks the last profile as skipped if allowed, then records all seen and resets the count to
     * zero.
     */
    override fun onAllProfilesViewed() {
        markPreviousAsSkipped(profileIds.size-1)
        viewModel.seenAllTodaysProfile()
        updateProfileCount(0)
    }


    /**
     * Entering a scene replaces the scene root's children with the scene's content.
     */
    fun setTransitionScene(scene: Scene) {
        transitionScene = scene
        transitionScene?.enter()
    }

    /**
     * Sends the same value both to the count utility event and to the count repository for the
     * daily recommendations type, with the second count set to 0.
     */
    protected fun updateProfileCount(totalAccepted: Int){
        ZalvaraUtils.countUpdateAndFireEvent(9, AppConstants.COUNT_TYPE.SPECIFICVALUE, totalAccepted, true)
        profileListCountRepo.updateCount(ProfileTypeConstants.daily_recommendations, CountData(totalAccepted, 0))

    }

}

/*
 * Builds the app's shared objects by hand. Every property is created once, when the component is
 * constructed, and the one server object is passed wherever an API is needed. Generated factories
 * and members injectors receive lambdas: most return these shared objects, and some build a fresh
 * object on each call. Fragments and view holders get their fields through the inject overloads.
 * View models come from a ViewModelProvider.Factory that knows three classes. AppComponentProvider
 * holds the single component, and its init must run before get or getComponent is called.
 */
package com.zalvara.android.di

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.justadeveloper96.helpers.b.a
import com.justadeveloper96.helpers.executors.Executors
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.model.daily_recommendation.DRRepo
import com.zalvara.android.model.daily_recommendation.DailyRecommendationViewModel
import com.zalvara.android.model.relationship.RelationshipAutoConnectMachine
import com.zalvara.android.model.relationship.RelationshipStateMachine
import com.zalvara.android.repo.counts.CountRepo
import com.zalvara.android.repository.relationship.RelationshipRepository
import com.zalvara.android.server.MeetSdkStandIn
import com.zalvara.android.server.StubServer
import com.zalvara.android.tracking.manager.TrackerManager
import com.zalvara.android.ui.chat.meet.ZalvaraMeetManager
import com.zalvara.android.ui.chat.meet_tab.MeetsRepo
import com.zalvara.android.ui.daily_recommendations.dr_with_mvvm.redesign.DRRedesignFragment
import com.zalvara.android.ui.daily_recommendations.dr_with_mvvm.redesign_multi_type.DRRedesignMultiTypeFragment
import com.zalvara.android.ui.filtered_out_communication.FilteredOutCommunicationUseCase
import com.zalvara.android.ui.inbox.expiring.ExpiringInterestCase
import com.zalvara.android.ui.inbox.expiring.ExpiringInterestRepo
import com.zalvara.android.ui.inbox.expiring.ExpiringInterestUseCase
import com.zalvara.android.ui.inbox.expiring.ExpiringTagUseCase
import com.zalvara.android.ui.inbox.expiring.LocalAutoConnectUsecase
import com.zalvara.android.ui.inbox.received.revamp.InboxDesignCase
import com.zalvara.android.ui.inbox.received.switcher.SwitcherListingStackFragment
import com.zalvara.android.ui.inbox.received.switcher.SwitcherListingStackViewModel
import com.zalvara.android.ui.inbox.stack.StackEmptyNavigationUseCase
import com.zalvara.android.ui.inbox.stack.StackInboxRepo_Factory
import com.zalvara.android.ui.inbox.stack.StackInboxViewModel
import com.zalvara.android.ui.inbox.stack.StackInboxViewModel_Factory
import com.zalvara.android.ui.inbox.stack.accepts.AcceptProfilesRepo_Factory
import com.zalvara.android.ui.inbox.stack.accepts.AcceptedProfileUseCase_Factory
import com.zalvara.android.ui.inbox.stack.accepts.CTAStateMachine_Factory
import com.zalvara.android.ui.inbox.stack.adapter.StackProfileViewHolder
import com.zalvara.android.ui.inbox.stack.adapter.StackProfileViewHolder_MembersInjector
import com.zalvara.android.ui.main.MatchesTabPositionUseCase
import com.zalvara.android.ui.profile.detail.PagerShouldLoadChecker
import com.zalvara.android.ui.profile.detail.ProfileDetailRepository
import com.zalvara.android.ui.profile.itsamatch.ItsAMatchUseCase
import com.zalvara.android.ui.relationship.RelationshipViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import javax.inject.Provider

class AppComponent(val context: Context) {
    /**
     * Property initializers run in textual order, so each val can use only those declared above
     * it. The init block runs after all of them.
     */
    val server = StubServer.load()
    val meetSdk = MeetSdkStandIn()
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    /**
     * Goes through getInstance, so it shares the helper cached for this application context.
     */
    val preferenceHelper = AppPreferenceHelper.getInstance(context)
    val executors = Executors()
    val trackerManager = TrackerManager()
    val countRepo = CountRepo()
    /**
     * The same server fills both of the repository's server-facing parameters.
     */
    val profileDetailRepository = ProfileDetailRepository(server, server)
    val relationshipRepository = RelationshipRepository(profileDetailRepository)
    val drRepo = DRRepo(server, profileDetailRepository)
    val matchesTabPositionUseCase = MatchesTabPositionUseCase()
    val inboxDesignCase = InboxDesignCase(preferenceHelper)
    val expiringInterestCase = ExpiringInterestCase(preferenceHelper)
    /**
     * The SupervisorJob keeps one failed child coroutine from cancelling its siblings, and work
     * starts on the main dispatcher unless switched.
     */
    val meetManager = ZalvaraMeetManager(meetSdk, MeetsRepo(server), server, CoroutineScope(SupervisorJob() + Dispatchers.Main))

    /**
     * Gets its own new state machines, while sharing the profile and relationship repositories and
     * the IO dispatcher.
     */
    val localAutoConnectUsecase = LocalAutoConnectUsecase(
        RelationshipAutoConnectMachine(), RelationshipStateMachine(), profileDetailRepository, relationshipRepository, ioDispatcher
    )
    /**
     * The server and the profile repository each fill several of the repo's parameters. The helper
     * and the auto-connect use case are the same objects used elsewhere in this component.
     */
    val expiringInterestUseCase = ExpiringInterestUseCase(
        ExpiringInterestRepo(profileDetailRepository, server, preferenceHelper, server, profileDetailRepository, server, ioDispatcher),
        preferenceHelper, localAutoConnectUsecase
    )

    /**
     * The PreferenceUtil lambda builds a new wrapper each time it is called, always over the
     * shared preferences. ::get hands the repo factory to the use case factory as its provider.
     */
    private val acceptedProfileUseCaseFactory = AcceptedProfileUseCase_Factory.create(
        AcceptProfilesRepo_Factory.create(
            { preferenceHelper }, { executors }, { PreferenceUtil(preferenceHelper.preferences) }, { profileDetailRepository }
        )::get
    )
    private val ctaStateMachineFactory = CTAStateMachine_Factory.create { preferenceHelper }
    /**
     * This is a getter, not a stored value: each read calls get on the factory again instead of
     * reusing an earlier result.
     */
    val ctaStateMachine get() = ctaStateMachineFactory.get()

    private val stackInboxRepoFactory = StackInboxRepo_Factory.create(
        { preferenceHelper }, { profileDetailRepository }, { profileDetailRepository }, { server }, { countRepo }
    )
    /**
     * The experiment bucket is read from preferences each time its provider is called, not fixed
     * when the component is built. The checker, navigation and match use case lambdas build new
     * objects per call.
     */
    private val stackInboxViewModelFactory = StackInboxViewModel_Factory.create(
        { preferenceHelper.experimentBucket }, acceptedProfileUseCaseFactory::get, { PagerShouldLoadChecker() },
        stackInboxRepoFactory::get, { StackEmptyNavigationUseCase() }, { countRepo }, { ItsAMatchUseCase(preferenceHelper) },
        { ioDispatcher }, { Dispatchers.Main }
    )
    /**
     * RelationshipViewModel is constructed directly here, outside any ViewModelStore, on each
     * call, as are the two use cases. The repository and the helper are the shared ones.
     */
    private val stackProfileViewHolderInjector = StackProfileViewHolder_MembersInjector.create(
        { profileDetailRepository }, { FilteredOutCommunicationUseCase() }, { RelationshipViewModel(relationshipRepository, executors) },
        { ExpiringTagUseCase() }, { preferenceHelper }
    )

    /**
     * The default factory, with the photo-upload page off. DR fragments receive their own factory
     * through inject.
     */
    val viewModelFactory = viewModelFactory(drPhotoUploadPage = false)

    /**
     * Maps the requested class to a constructor or a factory call, and an unlisted class throws
     * IllegalArgumentException. drPhotoUploadPage is captured per factory, so two factories can
     * build DailyRecommendationViewModels that differ only in that flag.
     */
    private fun viewModelFactory(drPhotoUploadPage: Boolean) = object : ViewModelProvider.Factory {
        // cast checks the instance against the requested class. Every branch either yields an
        // object or throws, so the !! does not fire.
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(
            when (modelClass) {
                DailyRecommendationViewModel::class.java ->
                    DailyRecommendationViewModel(drRepo, preferenceHelper, drPhotoUploadPage, ioDispatcher)
                SwitcherListingStackViewModel::class.java -> SwitcherListingStackViewModel()
                StackInboxViewModel::class.java -> stackInboxViewModelFactory.get()
                else -> throw IllegalArgumentException("Unknown view model ${modelClass.name}")
            }
        )!!
    }

    /**
     * Runs after every property above, so the helper is ready. When the server returns no data,
     * nothing is saved and any stored member stays.
     */
    init {
        server.getMember().data?.let(preferenceHelper::saveMember)
    }

    /** The recommendations with the photo-upload page get a view model that puts that page among them. */
    fun inject(fragment: DRRedesignFragment) {
        fragment.matchesTabPositionUseCase = matchesTabPositionUseCase
        fragment.profileListCountRepo = countRepo
        // Builds a new factory on each injection, so the flag follows the concrete type: a
        // DRRedesignMultiTypeFragment gets true, and a plain DRRedesignFragment gets false.
        fragment.viewModelFactory = viewModelFactory(fragment is DRRedesignMultiTypeFragment)
        fragment.drRepo = drRepo
        fragment.imageLoader = a()
        fragment.trackerManager = trackerManager
    }

    fun inject(fragment: SwitcherListingStackFragment) {
        // Shares the default factory instead of building a new one.
        fragment.viewModelFactory = viewModelFactory
        fragment.inboxDesignCase = inboxDesignCase
        fragment.expiringInterestCase = expiringInterestCase
    }

    /**
     * Sets the holder's injected fields; this must run before the holder reads them.
     */
    fun inject(holder: StackProfileViewHolder) = stackProfileViewHolderInjector.injectMembers(holder)
}

/**
 * Holds the one component. Calling get before init throws UninitializedPropertyAccessException,
 * and a second init replaces the component.
 */
object AppComponentProvider {
    private lateinit var component: AppComponent

    fun init(context: Context) {
        component = AppComponent(context)
    }

    fun get() = component
}

/**
 * The receiving fragment is not used, so every fragment gets the same component.
 */
fun Fragment.getComponent() = AppComponentProvider.get()

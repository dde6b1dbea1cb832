/*
 * Shows the received inbox listing. onCreate builds the presenter and the tracker from the app
 * component and reads the screen and profile types from the arguments. onViewCreated builds the
 * adapter from the delegates, wires pull-to-refresh, observes the presenter's list and starts the
 * first load. Each list the presenter posts replaces the adapter's items and switches between the
 * shimmer and the list. Subclasses can change the arguments, delegates, first load, list handling
 * and sticky headers through the open methods.
 */
package com.zalvara.android.ui.inbox.received.revamp.v1

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.justadeveloper96.helpers.arch.Status
import com.zalvara.android.R
import com.zalvara.android.data.network.soa_api.request.ActionType
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.databinding.LayoutInboxListingBinding
import com.zalvara.android.di.getComponent
import com.zalvara.android.tracking.EventJourneyTracker
import com.zalvara.android.ui.inbox.phonebook.PermissionChecker
import com.zalvara.android.ui.inbox.received.revamp.INBOX_SCREEN
import com.zalvara.android.ui.inbox.received.revamp.delegates.InboxCountHeader
import com.zalvara.android.ui.inbox.received.revamp.delegates.InboxDelayHelper
import com.zalvara.android.ui.inbox.received.revamp.delegates.InboxLoadDelegate
import com.zalvara.android.ui.inbox.received.revamp.delegates.InboxProfileCountShortlistedDelegate
import com.zalvara.android.ui.inbox.received.revamp.delegates.createAdapterDelegate
import com.zalvara.android.ui.inbox.received.revamp.delegates.createExplainerSwitcherAdapterDelegate
import com.zalvara.android.ui.inbox.received.switcher.ICanSwitchToInboxQR
import com.zalvara.android.ui.inbox.stack.ICanRefreshList
import com.zalvara.android.ui.inbox.stack.findParent
import com.zalvara.android.ui.inbox.trackings.InboxQROpenCloseTracking
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.shared.adapter.ItemDelegate
import com.zalvara.android.ui.shared.adapter.ListItem

/**
 * refreshList restarts the listing from its first page for any caller.
 */
open class MultiInboxListingFragment : Fragment(), ICanRefreshList {
    /**
     * Set in onCreate, before the view exists.
     */
    lateinit var presenter: MultiInboxListingPresenter
    /**
     * Set in onCreateView.
     */
    lateinit var binding: LayoutInboxListingBinding
    /**
     * Set in onViewCreated; handleList and stickyHeader use it, so they must not run earlier.
     */
    lateinit var adapter: InboxListingAdapter
    /**
     * Set by readArguments during onCreate.
     */
    lateinit var filterParams: InboxFilterParams
    lateinit var tracker: InboxQROpenCloseTracking
    /**
     * The same journey goes with every answer made from this listing.
     */
    val eventJourney = EventJourneyTracker("inbox", "received_listing", "inbox_listing")
    /**
     * Lazy, because requireContext fails before the fragment is attached.
     */
    val permissionChecker by lazy { PermissionChecker(requireContext(), Manifest.permission.READ_CONTACTS) }

    /** After an answer in the listing, the screen that holds it refreshes what it shows. */
    val adapterCallback: (Profile, ActionType) -> Unit = { _, _ -> findParent<ICanRefreshList>()?.refreshList() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = getComponent()
        // The presenter uses the fragment's lifecycleScope, not the view's, so a load survives a
        // rebuilt view and ends with the fragment.
        presenter = MultiInboxListingPresenter(component.profileDetailRepository, component.preferenceHelper, lifecycleScope, component.ioDispatcher)
        tracker = InboxQROpenCloseTracking(component.trackerManager)
        // Runs last, so an overriding readArguments can use the presenter and the tracker.
        readArguments()
    }

    open fun readArguments() {
        // Without arguments, the screen is RECEIVED and the type list is empty, and then the
        // presenter loads nothing. A type name that matches no ProfileTypeConstants value makes
        // valueOf throw.
        filterParams = InboxFilterParams(
            arguments?.getString("inbox_screen") ?: INBOX_SCREEN.RECEIVED.toString(),
            arguments?.getStringArrayList("profile_types").orEmpty().map(ProfileTypeConstants::valueOf)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The container attaches the root itself, so attach is false here.
        binding = LayoutInboxListingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = InboxListingAdapter(AdapterDelegatesManager<MutableList<ListItem>>().apply {
            // Delegates are added in list order. An item that none of them claims gets an empty
            // space row instead of an error.
            getAdapterDelegates().forEach { addDelegate(it) }
            fallbackDelegate = ItemDelegate(ListItem::class.java, R.layout.item_space)
        })
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        // Pull-to-refresh reloads from the first page.
        binding.swRefresh.setOnRefreshListener { refreshList() }
        // This class never adds the listener; a subclass has to turn sticky headers on.
        if (shouldUseStickyHeaders()) binding.recyclerView.addOnScrollListener(stickyHeader)
        // Observed with the view's lifecycle, so a rebuilt view receives the latest list again.
        presenter.getList().observe(viewLifecycleOwner) { handleList(it) }
        loadIfEnabled()
    }

    /**
     * Open, so a subclass can hold back the first load.
     */
    open fun loadIfEnabled() = presenter.refresh(filterParams)

    /**
     * Cancels any running load and clears the loaded pages before loading again.
     */
    override fun refreshList() = presenter.refresh(filterParams)

    open fun getAdapterDelegates(): MutableList<AdapterDelegate<MutableList<ListItem>>> = mutableListOf(
        createAdapterDelegate(this, presenter, eventJourney, this, adapterCallback),
        InboxProfileCountShortlistedDelegate.create(presenter),
        InboxLoadDelegate.create(),
        createExplainerSwitcherAdapterDelegate {
            (parentFragment as? ICanSwitchToInboxQR)?.switchToQR() ?: switchFallback()
            // Runs after either path, so the opened event is tracked even when no screen could
            // switch.
            tracker.trackEvent(InboxQROpenCloseTracking.Events.opened)
        }
    )

    fun switchFallback() {
        // Nothing happens when findParent answers null.
        findParent<ICanSwitchToInboxQR>()?.switchToQR()
    }

    open fun handleList(list: Resource<MutableList<ListItem>>) {
        // Null data clears the list.
        adapter.setItems(list.data)
        // The refresh spinner stops on every update, loading ones included.
        binding.swRefresh.isRefreshing = false
        // The shimmer shows only while loading with nothing to show. A later page's load keeps the
        // rows and hides the shimmer.
        applyVisibility(binding.inboxShimmer.root, list.status == Status.LOADING && list.data.isNullOrEmpty())
        // The list is hidden whenever there are no rows, even after a successful load.
        applyVisibility(binding.recyclerView, !list.data.isNullOrEmpty())
        // The presenter puts InboxDelayHelper first only for the RECEIVED screen. Each such update
        // asks for permission again while it is not granted.
        if (list.data?.firstOrNull() is InboxDelayHelper && !permissionChecker.isGranted()) requestPermission()
    }

    /**
     * Subclasses return true to get the sticky count header.
     */
    open fun shouldUseStickyHeaders() = false

    /** Keeps the count header at the top once its row has scrolled away. */
    private val stickyHeader = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // The cast relies on the LinearLayoutManager set in onViewCreated.
            val first = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            // InboxCountHeader is an object, so indexOf finds its single row, or -1 when there is
            // none.
            val header = adapter.items.indexOf(InboxCountHeader)
            // Set on every scroll, so the text follows the latest total.
            binding.stickyHeader.text = presenter.getCountText(requireContext())
            // E.g. header at 2 with the first visible row at 3 shows it. With the first visible
            // row at 2, a header of -1, or no visible row (-1), the header stays hidden.
            applyVisibility(binding.stickyHeader, header in 0 until first)
        }
    }

    fun applyVisibility(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun requestPermission() {
        // The result comes back to this fragment under REQUEST_CONTACTS.
        @Suppress("DEPRECATION")
        requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), REQUEST_CONTACTS)
    }

    companion object {
        const val REQUEST_CONTACTS = 4102
    }
}

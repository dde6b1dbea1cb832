/*
 * Shows the received-inbox list with shimmer placeholders, reusing the base listing fragment's
 * presenter, adapter, binding and permission checks. readArguments sets stickyHeadersEnabled from
 * the fragment arguments. That flag decides both whether loadIfEnabled lets the base class load
 * and whether sticky headers are used. Results arrive through handleList, which sets the adapter
 * items and then swaps the shimmer for the list on a timed delay. refreshList re-fetches through
 * the presenter with the current filterParams.
 */
package com.zalvara.android.ui.inbox.received.revamp.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.justadeveloper96.helpers.arch.Status
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.databinding.LayoutInboxListingBinding
import com.zalvara.android.ui.inbox.received.revamp.delegates.InboxDelayHelper
import com.zalvara.android.ui.inbox.received.revamp.delegates.InboxLoadDelegate
import com.zalvara.android.ui.inbox.received.revamp.delegates.InboxProfileCountShortlistedDelegate
import com.zalvara.android.ui.inbox.received.revamp.delegates.createAdapterDelegate
import com.zalvara.android.ui.inbox.received.revamp.delegates.createExplainerSwitcherAdapterDelegate
import com.zalvara.android.ui.inbox.received.revamp.v1.MultiInboxListingFragment
import com.zalvara.android.ui.inbox.received.switcher.ICanSwitchToInboxQR
import com.zalvara.android.ui.inbox.stack.ICanRefreshList
import com.zalvara.android.ui.inbox.trackings.InboxQROpenCloseTracking
import com.zalvara.android.ui.matches.revamp.adapters.MatchesShimmerDelegate
import com.zalvara.android.ui.matches.revamp.adapters.ShimmerItem
import com.zalvara.android.ui.shared.adapter.ListItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import `in`.juspay.hypersdk.R

class MultiInboxListingFragmentV2 : MultiInboxListingFragment(), ICanRefreshList {

    /**
     * Starts as true and is replaced in readArguments; it gates both loading and sticky headers.
     */
    private var stickyHeadersEnabled = true

    /**
     * When sticky headers are off, the base load is skipped entirely, so nothing is requested
     * through this path.
     */
    override fun loadIfEnabled() {
        if (stickyHeadersEnabled)
            super.loadIfEnabled()
    }

    /**
     * A missing arguments bundle and a missing key both leave the flag true.
     */
    override fun readArguments() {
        super.readArguments()
        //default is true
        stickyHeadersEnabled = arguments?.getBoolean("inbox_enable_stickey_headers",true) ?: true
    }

    /**
     * The explainer switcher's click asks the parent fragment to switch to QR when it implements
     * ICanSwitchToInboxQR, and otherwise runs switchFallback.
     */
    override fun getAdapterDelegates(): MutableList<AdapterDelegate<MutableList<ListItem>>> {
        return mutableListOf(
            createAdapterDelegate(this, presenter, eventJourney, this, adapterCallback),
            InboxProfileCountShortlistedDelegate.create(presenter),
            MatchesShimmerDelegate(),
            InboxLoadDelegate.create(),
            createExplainerSwitcherAdapterDelegate {
                (parentFragment as? ICanSwitchToInboxQR)?.switchToQR() ?: switchFallback()
                // The opened event is tracked after either the parent switch or the fallback has
                // run.
                tracker.trackEvent(InboxQROpenCloseTracking.Events.opened)
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LayoutInboxListingBinding.inflate(inflater, container, false)
        binding.contentLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
        binding.swRefresh.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
        // The shimmer is visible from the start, before any list arrives; handleList decides when
        // to hide it.
        applyVisibility(binding.inboxShimmer.root, true)

        binding.recyclerView.setHasFixedSize(true)
        return binding.root
    }

    override fun refreshList() {
        presenter.refresh(filterParams)
    }

    /**
     * While loading, a non-empty list gets a ShimmerItem appended as its last row, so three
     * profiles become four items with the shimmer at the end. An empty or null list passes through
     * unchanged, and any other status uses the data as it is.
     */
    override fun handleList(list: Resource<MutableList<ListItem>>) {
        val dataToSet = when(list.status){
            Status.LOADING -> {
                list.data?.run {
                    if (isNotEmpty())
                        this + ShimmerItem
                    else
                        this
                }
            }
            else -> list.data
        }

        adapter.setItems(dataToSet)


        // Null or empty data hides the list and shows only the full shimmer.
        if (dataToSet.isNullOrEmpty()) {
            applyVisibility(binding.recyclerView, false)
            applyVisibility(binding.inboxShimmer.root, true)
        } else {

            // This runs in two timed steps. After 1 s the refresh spinner stops and the list
            // appears, and 1.5 s later (2.5 s after the call) the shimmer is hidden. Being in
            // lifecycleScope, the steps are cancelled with the fragment's lifecycle.
            lifecycleScope.launch {
                delay(1000)

                if (binding.swRefresh.isRefreshing) binding.swRefresh.isRefreshing =
                    false
                applyVisibility(binding.recyclerView, true)

                delay(1500)
                applyVisibility(binding.inboxShimmer.root, false)
            }

            // When the first item is an InboxDelayHelper, permission is requested unless
            // permissionChecker already reports it granted.
            if (dataToSet[0] is InboxDelayHelper) {
                if (permissionChecker.isGranted()) {
                    return
                }
                requestPermission()
            }

        }
    }

    override fun shouldUseStickyHeaders(): Boolean {
        return stickyHeadersEnabled
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

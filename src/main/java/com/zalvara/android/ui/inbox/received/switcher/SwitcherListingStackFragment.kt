/*
 * Hosts the received inbox in one placeholder container and swaps between a listing view and a
 * stack view as SwitcherListingStackViewModel reports state. onCreate injects dependencies and
 * onCreateView inflates the binding. onViewCreated then creates the view model, routes exit taps
 * to it, subscribes to its state and dispatches Load. ListingReady shows the listing, or its
 * expiring-interest container, and hides the exit button; SwitchReady shows the stack, or its
 * expiring variant. Child fragments call back through ICanSwitchToInboxQR and
 * IExtNavigationManager to ask for the switch and to toggle the exit button.
 */
package com.zalvara.android.ui.inbox.received.switcher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.jainshaadi.android.R
import com.zalvara.android.databinding.FragmentSwitcherListingStackBinding
import com.zalvara.android.di.getComponent
import com.zalvara.android.ui.inbox.expiring.ExpiringInterestCase
import com.zalvara.android.ui.inbox.phonebook.DelayHelper
import com.zalvara.android.ui.inbox.received.revamp.INBOX_SCREEN
import com.zalvara.android.ui.inbox.received.revamp.InboxDesignCase
import com.zalvara.android.ui.inbox.received.revamp.v1.MultiInboxListingFragment
import com.zalvara.android.ui.inbox.received.revamp.v2.MultiInboxListingFragmentV2
import com.zalvara.android.ui.inbox.stack.ExpiringInboxContainerFragment
import com.zalvara.android.ui.inbox.stack.IExtNavigationManager
import com.zalvara.android.ui.inbox.stack.StackInboxFragment
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.utils.constants.AppConstants
import javax.inject.Inject

class SwitcherListingStackFragment : Fragment(), ICanSwitchToInboxQR, IExtNavigationManager {

    /**
     * This is only assigned in onViewCreated, so dispatching through it requires the view to have
     * been created.
     */
    private lateinit var viewModel: SwitcherListingStackViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var inboxDesignCase: InboxDesignCase

    @Inject
    lateinit var expiringInterestCase: ExpiringInterestCase

    lateinit var mBinding: FragmentSwitcherListingStackBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen here, before onViewCreated and the show methods read
        // viewModelFactory, inboxDesignCase and expiringInterestCase.
        getComponent().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        mBinding = FragmentSwitcherListingStackBinding.inflate(layoutInflater)
        return mBinding.root
    }

    /**
     * Picks the V2 listing when inboxDesignCase is enabled and the original listing otherwise;
     * both get the same arguments in loadListingFragment.
     */
    private fun createListingFragment() =
        if (inboxDesignCase.isEnabled())
            MultiInboxListingFragmentV2()
        else
            MultiInboxListingFragment()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this,viewModelFactory).get(SwitcherListingStackViewModel::class.java)
        // Exit taps only dispatch an action; any resulting view change has to come back through
        // the state observer.
        mBinding.imgExit.setOnClickListener { viewModel.dispatch(SwitcherListingStackViewModel.Action.ExitClick) }

        subscribe()

        viewModel.dispatch(SwitcherListingStackViewModel.Action.Load)
    }

    /**
     * Called by a child listing's explainer switcher. The switch itself happens only when the
     * observer in subscribe receives SwitchReady.
     */
    override fun switchToQR() {
        viewModel.dispatch(SwitcherListingStackViewModel.Action.SwitchToQr)
    }

    private fun onViewModelSwitchReady(){
        showSwitcherContent()
    }

    private fun onViewModelListingReady(){
        showListing()
    }

    private fun hideExitButton(){
        mBinding.imgExit.visibility = View.GONE
    }

    /**
     * Expiring-interest UI takes precedence over the plain listing, and the exit button is hidden
     * in both cases.
     */
    private fun showListing(){
        if (expiringInterestCase.showUIForExpiring()){
            showExpiringContainer()
        }else{
            loadListingFragment()
        }
        hideExitButton()
    }


    private fun showExpiringContainer(){
        val args = ExpiringInboxContainerFragment.SupportedFragment.inbox_listing
        val fragment = ExpiringInboxContainerFragment.newInstance(args,"")
        // Each show method replaces whatever is in placeHolder, so only one child fragment is
        // shown at a time.
        childFragmentManager.beginTransaction().replace(R.id.placeHolder,fragment).commit()
    }

    /**
     * The stack always uses StackInboxFragment, whatever inboxDesignCase says, and unlike the
     * listing it is told to allow filtered-out profiles.
     */
    private fun showInboxStack(){
        val f = StackInboxFragment()
        val b = Bundle()
        b.putBoolean("argument_allow_filteredout_profile",true)
        b.putString("inbox_screen", INBOX_SCREEN.RECEIVED.toString())

        // Received and filtered-out profile types are requested together, the same pair the
        // listing asks for.
        b.putStringArrayList("profile_types", arrayListOf(
            ProfileTypeConstants.received_inbox.name,
            ProfileTypeConstants.received_filtered_out.name
        ))

        f.arguments = b
        childFragmentManager.beginTransaction().replace(R.id.placeHolder,f).commit()
    }

    private fun showExpiringStack(){
        val args = ExpiringInboxContainerFragment.SupportedFragment.inbox_stack
        val fragment = ExpiringInboxContainerFragment.newInstance(args,"")
        childFragmentManager.beginTransaction().replace(R.id.placeHolder,fragment).commit()
    }

    /**
     * This applies the same expiring-first precedence as showListing, but leaves the exit button
     * as it is.
     */
    private fun showSwitcherContent(){
        if (expiringInterestCase.showUIForExpiring()){
            showExpiringStack()
        }else{
            showInboxStack()
        }
    }

    private fun showExitButton(){
        // The exit button is shown only after a 100 ms delay through DelayHelper, while hiding it
        // is immediate.
        DelayHelper.execute(100L) {
            mBinding.imgExit.visibility = View.VISIBLE
        }
    }

    private fun subscribe(){
        // Observing with viewLifecycleOwner stops updates once the view is destroyed. The isAdded
        // and not-isDetached checks keep child fragment transactions from running on a fragment
        // that is no longer attached.
        viewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                SwitcherListingStackViewModel.State.SwitchReady -> {
                    if (isAdded && !isDetached) {
                        onViewModelSwitchReady()
                    }
                }
                SwitcherListingStackViewModel.State.ListingReady -> {
                    if (isAdded && !isDetached) {
                        onViewModelListingReady()
                    }
                }




                else -> {}
            }
        }
    }

    /**
     * Unlike showInboxStack, this passes no flag allowing filtered-out profiles.
     */
    private fun loadListingFragment(){
        val f = createListingFragment()
        val b = Bundle()
        b.run {
            putString("inbox_screen", INBOX_SCREEN.RECEIVED.toString())
            putStringArrayList("profile_types", arrayListOf(
                ProfileTypeConstants.received_inbox.name,
                ProfileTypeConstants.received_filtered_out.name
            ))
        }

        f.arguments = b



        childFragmentManager.beginTransaction().replace(R.id.placeHolder,f).commit()
    }

    /**
     * A child fragment toggles the exit button through this; showing is delayed and hiding is
     * immediate.
     */
    override fun enableExit(enabled: Boolean) {
        if (enabled){
            showExitButton()
        }else{
            hideExitButton()
        }
    }

    /**
     * An empty child list hides the exit button.
     */
    override fun onEmptyState() {
        hideExitButton()
    }

    /**
     * Close and redirect requests from children are ignored by this host.
     */
    override fun close() {}

    override fun redirectTo(subTab: AppConstants.REQUEST_SUB_TABS) {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object{
        /**
         * No arguments are needed, because all configuration comes from injection and the view
         * model.
         */
        @JvmStatic
        fun newInstance() = SwitcherListingStackFragment()
    }

}

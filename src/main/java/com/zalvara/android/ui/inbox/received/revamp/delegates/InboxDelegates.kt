/*
 * Builds the received inbox's row delegates: a profile row whose accept and decline buttons answer
 * through the presenter, an explainer row that calls onSwitch, a count header and a load row.
 * After an answer, the profile row calls the adapter callback and then refreshes the list, in that
 * order.
 */
package com.zalvara.android.ui.inbox.received.revamp.delegates

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zalvara.android.R
import com.zalvara.android.data.network.soa_api.request.ActionType
import com.zalvara.android.tracking.EventJourneyTracker
import com.zalvara.android.ui.inbox.received.revamp.v1.MultiInboxListingPresenter
import com.zalvara.android.ui.inbox.stack.ICanRefreshList
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.shared.adapter.ItemDelegate
import kotlinx.coroutines.launch

fun createAdapterDelegate(
    fragment: Fragment,
    presenter: MultiInboxListingPresenter,
    eventJourney: EventJourneyTracker,
    refresher: ICanRefreshList,
    adapterCallback: (Profile, ActionType) -> Unit
) = ItemDelegate(Profile::class.java, R.layout.item_inbox_profile) { view, profile ->
    view.findViewById<TextView>(R.id.tv_name).text = profile.name
    // Formats age and city through the profile_details string resource.
    view.findViewById<TextView>(R.id.tv_details).text = view.context.getString(R.string.profile_details, profile.age, profile.city)
    // Launched in the fragment's lifecycle scope. If the fragment is destroyed while the answer is
    // in flight, the callback and the refresh never run.
    fun answer(action: ActionType) = fragment.lifecycleScope.launch {
        // The next two steps wait for this suspend call, and neither runs if it throws.
        presenter.answer(profile.profileId, action, eventJourney)
        adapterCallback(profile, action)
        refresher.refreshList()
    }
    // Setting a listener replaces any listener left from an earlier profile on the same view.
    view.findViewById<View>(R.id.btn_accept).setOnClickListener { answer(ActionType.ACCEPTED) }
    view.findViewById<View>(R.id.btn_decline).setOnClickListener { answer(ActionType.DECLINED) }
}

fun createExplainerSwitcherAdapterDelegate(onSwitch: () -> Unit) =
    ItemDelegate(ExplainerSwitcherItem::class.java, R.layout.item_inbox_explainer) { view, _ ->
        view.findViewById<View>(R.id.btn_switch_to_stack).setOnClickListener { onSwitch() }
    }

object InboxProfileCountShortlistedDelegate {
    /**
     * The text is read when the row binds, so it shows the total of the pages loaded by then.
     */
    fun create(presenter: MultiInboxListingPresenter) =
        ItemDelegate(InboxCountHeader::class.java, R.layout.item_inbox_header) { view, _ ->
            (view as TextView).text = presenter.getCountText(view.context)
        }
}

object InboxLoadDelegate {
    /** The next page is asked for once the row is laid out, since the list must not change while it binds. */
    fun create() = ItemDelegate(InboxLoadItem::class.java, R.layout.item_inbox_load) { view, item -> view.post(item.loadMore) }
}

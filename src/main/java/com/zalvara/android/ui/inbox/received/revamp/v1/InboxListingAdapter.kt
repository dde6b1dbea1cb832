/*
 * Shows a list of ListItems in a RecyclerView. View types, view creation and binding are all
 * handed to the delegates manager, which picks the delegate for each item.
 */
package com.zalvara.android.ui.inbox.received.revamp.v1

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.zalvara.android.ui.shared.adapter.ListItem

class InboxListingAdapter(private val delegates: AdapterDelegatesManager<MutableList<ListItem>>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Readable from outside, e.g. the sticky header looks up the count header's index here.
     */
    var items: MutableList<ListItem> = mutableListOf()
        private set

    fun setItems(list: List<ListItem>?) {
        // A null list shows nothing. The copy keeps later changes to the caller's list from
        // reaching the adapter.
        items = list.orEmpty().toMutableList()
        // Redraws every row, with no diffing or animation.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = delegates.getItemViewType(items, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = delegates.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = delegates.onBindViewHolder(items, position, holder)
}

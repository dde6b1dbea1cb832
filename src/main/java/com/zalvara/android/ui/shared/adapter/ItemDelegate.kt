/*
 * Adapter delegate for one item class in a mixed ListItem list. It claims the positions that hold
 * an instance of that class, subclasses included, inflates the given layout with a bare holder,
 * and passes the view and the cast item to bind, which does nothing by default.
 */
package com.zalvara.android.ui.shared.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

open class ItemDelegate<I : ListItem>(
    private val itemClass: Class<I>,
    private val layout: Int,
    private val bind: (View, I) -> Unit = { _, _ -> }
) : AdapterDelegate<MutableList<ListItem>>() {
    override fun isForViewType(items: MutableList<ListItem>, position: Int) = itemClass.isInstance(items[position])

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}

    override fun onBindViewHolder(items: MutableList<ListItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) =
        bind(holder.itemView, itemClass.cast(items[position])!!)
}

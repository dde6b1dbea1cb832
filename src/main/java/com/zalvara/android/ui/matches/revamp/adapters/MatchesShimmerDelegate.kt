/*
 * A stateless shimmer list item and its delegate, which binds that item class to the shimmer
 * layout.
 */
package com.zalvara.android.ui.matches.revamp.adapters

import com.zalvara.android.R
import com.zalvara.android.ui.shared.adapter.ItemDelegate
import com.zalvara.android.ui.shared.adapter.ListItem

object ShimmerItem : ListItem

class MatchesShimmerDelegate : ItemDelegate<ShimmerItem>(ShimmerItem::class.java, R.layout.item_shimmer)

package com.zalvara.android.ui.inbox.received.revamp.delegates

import com.zalvara.android.ui.shared.adapter.ListItem

/** Heads a listing whose screen asks for the contacts permission; it has no row of its own. */
object InboxDelayHelper : ListItem

object ExplainerSwitcherItem : ListItem

object InboxCountHeader : ListItem

/** Ends a listing that has more pages, and asks for the next one once shown. */
class InboxLoadItem(val loadMore: () -> Unit) : ListItem

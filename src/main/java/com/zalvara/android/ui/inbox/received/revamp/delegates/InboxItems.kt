package com.zalvara.android.ui.inbox.received.revamp.delegates

import com.zalvara.android.ui.shared.adapter.ListItem

/** Heads a listing whose screen asks for the contacts permission; it has no row of its own. */
object InboxDelayHelper : ListItem

/** Offers to switch the inbox to its stack. */
object ExplainerSwitcherItem : ListItem

/** The count of the listing's interests. */
object InboxCountHeader : ListItem

/** Ends a listing that has more pages, and asks for the next one once shown. */
class InboxLoadItem(val loadMore: () -> Unit) : ListItem

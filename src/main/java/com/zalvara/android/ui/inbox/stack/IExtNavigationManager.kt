/*
 * Contracts a child fragment uses to reach its hosts, plus findParent, which walks up the
 * parentFragment chain and returns the nearest match of type T, or null.
 */
package com.zalvara.android.ui.inbox.stack

import androidx.fragment.app.Fragment
import com.zalvara.android.utils.constants.AppConstants

interface IExtNavigationManager {
    fun enableExit(enabled: Boolean)
    fun onEmptyState()
    fun close()
    fun redirectTo(subTab: AppConstants.REQUEST_SUB_TABS)
}

interface ICanRefreshList {
    fun refreshList()
}

inline fun <reified T> Fragment.findParent(): T? =
    generateSequence(parentFragment) { it.parentFragment }.filterIsInstance<T>().firstOrNull()

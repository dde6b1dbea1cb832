package com.zalvara.android.ui.profile.detail

import com.justadeveloper96.helpers.arch.Status
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.repo.profile.data.PaginatedList

/**
 * Follows a paged listing and the position in it: more is loaded when at most half a page is left
 * ahead, and the source is done once everything is loaded and the position has passed it.
 */
class PagerShouldLoadChecker {
    private var pageSize = 20
    private var position = 0
    private var loading = false
    private var total = 0

    /** How many items are loaded. */
    var pages = 0
        private set

    fun setPageSize(size: Int) {
        pageSize = size
    }

    fun onResourceUpdated(resource: Resource<PaginatedList<String>>) {
        loading = resource.status == Status.LOADING
        resource.data?.let {
            pages = it.data.size
            total = it.totalItemsAvailable
        }
    }

    fun onLoadMoreRequested() {
        loading = true
    }

    fun onPositionChanged(position: Int) {
        this.position = position
    }

    fun shouldLoadMore() = !loading && pages < total && pages - position <= pageSize / 2

    fun shouldSwitchSource() = !loading && pages >= total && position >= pages
}

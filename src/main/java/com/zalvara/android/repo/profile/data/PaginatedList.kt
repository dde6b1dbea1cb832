package com.zalvara.android.repo.profile.data

/** The items loaded so far and how many the listing holds in all. */
data class PaginatedList<T>(val data: List<T>, val totalItemsAvailable: Int) {
    fun snapshot(): List<T> = data.toList()
}

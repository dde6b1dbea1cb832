/*
 * Holds the items loaded so far and how many are available in all.
 */
package com.zalvara.android.repo.profile.data

data class PaginatedList<T>(val data: List<T>, val totalItemsAvailable: Int) {
    fun snapshot(): List<T> = data.toList()
}

/*
 * Holds pairs of URL strings for a bulk-interest page, with the total number of profiles.
 */
package com.zalvara.android.ui.bulk_interest.data

data class BulkInterestPageData(val urls: List<Pair<String, String>>, val totalProfiles: Int)

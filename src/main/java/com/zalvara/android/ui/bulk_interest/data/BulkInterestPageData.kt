package com.zalvara.android.ui.bulk_interest.data

/** The photo urls of the profiles of a bulk action, each with its profile id, and their total. */
data class BulkInterestPageData(val urls: List<Pair<String, String>>, val totalProfiles: Int)

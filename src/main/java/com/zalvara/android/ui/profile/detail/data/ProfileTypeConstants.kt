/*
 * Listing kinds; loadPage sends each name to the profile API as the listing.
 */
package com.zalvara.android.ui.profile.detail.data

enum class ProfileTypeConstants {
    daily_recommendations, received_inbox, received_filtered_out, received_expiring, accepted
}

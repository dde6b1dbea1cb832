package com.zalvara.android.ui.filtered_out_communication

import com.zalvara.android.model.relationship.RelationshipStatus
import com.zalvara.android.ui.profile.detail.data.Profile

/** Tells the member when an interest was filtered out by their partner preferences. */
class FilteredOutCommunicationUseCase {
    fun isFilteredOut(profile: Profile) =
        RelationshipStatus.from(profile.relationshipActions.contactStatus) == RelationshipStatus.PROFILE_FILTERED_CONTACTED
}

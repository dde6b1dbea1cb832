/*
 * Derives relationship data from each stored profile's contact status, and writes a new status
 * back into the profile. Reads pass each Profile through toRelationship. Writes copy the profile
 * with the new status and save the copy through the same repository.
 */
package com.zalvara.android.repository.relationship

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.zalvara.android.model.relationship.RelationshipData
import com.zalvara.android.model.relationship.RelationshipStatus
import com.zalvara.android.ui.profile.detail.ProfileDetailRepository
import com.zalvara.android.ui.profile.detail.data.Profile

/** The member's relationship with each stored profile, as its contact status holds it. */
class RelationshipRepository(private val profileRepo: ProfileDetailRepository) {
    /**
     * Emits again each time the profile's live data emits.
     */
    fun getData(profileId: String): LiveData<RelationshipData> =
        Transformations.map(profileRepo.getProfileLive(profileId), ::toRelationship)

    fun getRelationships(profiles: List<Profile>) = profiles.map(::toRelationship)

    fun updateRelationshipStatus(profileId: String, status: RelationshipStatus) {
        // Nothing is written when no profile is stored under the id.
        profileRepo.getProfile(profileId)?.let {
            // Stored lowercase; from() ignores case, so reading it back gives the same status.
            profileRepo.updateProfile(it.copy(relationshipActions = it.relationshipActions.copy(contactStatus = status.name.lowercase())))
        }
    }

    private fun toRelationship(profile: Profile) =
        RelationshipData(profile.profileId, RelationshipStatus.from(profile.relationshipActions.contactStatus))
}

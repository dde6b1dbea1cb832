/*
 * Lists the relationship statuses a profile can have with the member, reads a status from a
 * contact-status string, and pairs a profile id with its status.
 */
package com.zalvara.android.model.relationship

enum class RelationshipStatus {
    NOT_CONTACTED, MEMBER_CONTACTED, PROFILE_CONTACTED, PROFILE_FILTERED_CONTACTED,
    MEMBER_ACCEPTED, MEMBER_ACCEPTED_FOR_QUICK_RESPONSE, MEMBER_DECLINED;

    companion object {
        /**
         * Case is ignored, so "profile_contacted" gives PROFILE_CONTACTED. Any string that names
         * no value falls back to NOT_CONTACTED.
         */
        fun from(contactStatus: String) = values().firstOrNull { it.name.equals(contactStatus, true) } ?: NOT_CONTACTED
    }
}

data class RelationshipData(val profileId: String, val relationshipStatus: RelationshipStatus)

class ContactStatusScope(val model: com.zalvara.android.ui.relationship.RelationshipViewModel)

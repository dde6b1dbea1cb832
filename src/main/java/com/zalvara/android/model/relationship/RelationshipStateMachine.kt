package com.zalvara.android.model.relationship

enum class RelationshipAction { ACCEPT }

/** The status that an action leads to from a status; an action that does not apply keeps it. */
class RelationshipStateMachine {
    fun queryForAction(action: RelationshipAction, status: RelationshipStatus): RelationshipStatus = when (action) {
        RelationshipAction.ACCEPT ->
            if (status == RelationshipStatus.PROFILE_CONTACTED || status == RelationshipStatus.PROFILE_FILTERED_CONTACTED)
                RelationshipStatus.MEMBER_ACCEPTED
            else status
    }
}

/** Received interests connect by being accepted. */
class RelationshipAutoConnectMachine {
    fun canConnect(status: RelationshipStatus) =
        status == RelationshipStatus.PROFILE_CONTACTED || status == RelationshipStatus.PROFILE_FILTERED_CONTACTED

    fun getAction(status: RelationshipStatus) = RelationshipAction.ACCEPT
}

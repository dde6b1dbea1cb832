/*
 * Applies auto-connect to locally stored relationships for one profile type. applyConnects
 * switches to the injected dispatcher and loads the profiles for that type, then their
 * relationships. For each relationship whose status the auto-connect machine accepts, it asks the
 * state machine for the result of the auto-connect action and saves that result by profile id.
 */
package com.zalvara.android.ui.inbox.expiring

import com.zalvara.android.repository.relationship.RelationshipRepository
import com.zalvara.android.model.relationship.RelationshipAutoConnectMachine
import com.zalvara.android.model.relationship.RelationshipStateMachine
import com.zalvara.android.ui.profile.detail.ProfileDetailRepository
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class LocalAutoConnectUsecase(
    private val autoConnectMachine: RelationshipAutoConnectMachine,
    private val relationshipStateMachine: RelationshipStateMachine,
    private val profileRepo: ProfileDetailRepository,
    private val relationshipRepo: RelationshipRepository,
    val coroutineDispatcher: CoroutineDispatcher
    ) {

    /**
     * Suspends the caller until every update has finished; the parameter is a profile type, not a
     * list.
     */
    suspend fun applyConnects(profileList: ProfileTypeConstants): Unit = withContext(coroutineDispatcher) {
        // apply the auto-connect action to every stored relationship of these profiles that can connect

        profileRepo.getProfiles(profileList).apply {
            // If no relationships come back, nothing is updated.
            relationshipRepo.getRelationships(this).forEach { restoredRelationshipData ->
                if (autoConnectMachine
                        .canConnect(restoredRelationshipData.relationshipStatus)) {
                    // The action and the current status both come from the restored relationship;
                    // whatever queryForAction returns is stored as that profile's new status.
                    relationshipStateMachine.queryForAction(
                        autoConnectMachine.getAction(
                            restoredRelationshipData.relationshipStatus
                        ),
                        restoredRelationshipData.relationshipStatus
                    ).run {
                        // update the relationship locally
                        relationshipRepo.updateRelationshipStatus(
                            restoredRelationshipData.profileId, this)
                    }

                }
            }

        }



    }

}

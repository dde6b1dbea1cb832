/*
 * Exposes the relationship status of the profile id that was set last. switchMap swaps to the
 * LiveData that ContactStatusMapper returns for each new id, and nothing is emitted before the
 * first id is set and an observer is active.
 */
package com.zalvara.android.ui.relationship

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.justadeveloper96.helpers.executors.Executors
import com.zalvara.android.model.relationship.ContactStatusMapper
import com.zalvara.android.model.relationship.ContactStatusScope
import com.zalvara.android.model.relationship.RelationshipData
import com.zalvara.android.model.relationship.RelationshipStatus
import com.zalvara.android.repository.relationship.RelationshipRepository

class RelationshipViewModel(val repo: RelationshipRepository, val executors: Executors) : ViewModel() {
    var mData: RelationshipData? = null
    private val profileId = MutableLiveData<String>()
    val relationshipStatus: LiveData<RelationshipStatus> =
        Transformations.switchMap(profileId, ContactStatusMapper(ContactStatusScope(this)))

    fun setProfileId(id: String) {
        // Sets the value directly, so this must run on the main thread.
        profileId.value = id
    }
}

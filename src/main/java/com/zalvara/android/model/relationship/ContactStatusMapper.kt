package com.zalvara.android.model.relationship

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import com.shaaditech.helpers.livedata.LiveDataHelper

// Maps an id to its relationship status and keeps the loaded data on the model.
class ContactStatusMapper(val scope : ContactStatusScope) : Function<String, LiveData<RelationshipStatus>> {
    override fun apply(input: String): LiveData<RelationshipStatus> {
        return LiveDataHelper.mapAsync(scope.model.repo.getData(input), Function { relationshipData : RelationshipData ->
            scope.model.mData = relationshipData
            relationshipData.relationshipStatus
        }, scope.model.executors.relationshipIO)
    }
}

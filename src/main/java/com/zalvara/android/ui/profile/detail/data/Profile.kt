package com.zalvara.android.ui.profile.detail.data

import com.zalvara.android.ui.shared.adapter.ListItem

data class Profile(
    val profileId: String,
    val name: String,
    val age: Int,
    val city: String,
    val relationshipActions: RelationshipActions,
    val photoDetails: PhotoDetails
) : ListItem

/** The member's relationship with a profile; contactStatus is a RelationshipStatus name in lower case. */
data class RelationshipActions(
    val contactStatus: String,
    val expiryStatus: String? = null,
    val expiryDaysLeft: Int = 0,
    val blocked: Boolean = false
) {
    enum class EnumExpiringStates { not_expiring, expiring, expiring_soon, expiring_today }
}

/** status tells whether the photos may be shown ("show_photo"); photoStatus is their upload state. */
data class PhotoDetails(val status: String, val photoStatus: String, val photos: List<Photo>)

data class Photo(val smallImage: String, val isProfilePhoto: Boolean)

/*
 * Reads expiring data from a Profile's relationshipActions and turns it into a tag on
 * PreviewableTagView. getExpiringState maps the stored status string to EnumExpiringStates by its
 * exact constant name. isEligibleContactStateToShowExpiring accepts only the two contacted
 * statuses, in lowercase. setExpiringData shows the tag for the three expiring states and hides it
 * for every other state, and also when an exception is thrown.
 */
package com.zalvara.android.ui.inbox.expiring

import android.view.View
import androidx.core.content.ContextCompat
import com.jainshaadi.android.R
import com.zalvara.android.model.relationship.RelationshipStatus
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.detail.data.RelationshipActions.EnumExpiringStates

fun Profile.getExpiringDaysLeft(): Int = this.relationshipActions.expiryDaysLeft

fun Profile.getExpiringState(): EnumExpiringStates {
    // Stays not_expiring when expiryStatus is null or matches no constant, because valueOf is
    // case-sensitive and throws on an unknown name; for example, "EXPIRING" falls back to
    // not_expiring.
    var expiringState: EnumExpiringStates = EnumExpiringStates.not_expiring
    try {
        this.relationshipActions.expiryStatus?.apply {
            expiringState = EnumExpiringStates.valueOf(this)
        }
    } catch (e: IllegalArgumentException){
        // ignore
    }

    return expiringState
}

fun Profile.isEligibleContactStateToShowExpiring(): Boolean {
    val contactStatus = this.relationshipActions.contactStatus
    // Compares against lowercased enum names, for example PROFILE_CONTACTED becomes
    // "profile_contacted"; any other value, or null, gives false.
    return contactStatus == RelationshipStatus.PROFILE_CONTACTED.name.lowercase() ||
            contactStatus == RelationshipStatus.PROFILE_FILTERED_CONTACTED.name.lowercase()
}

fun PreviewableTagView.setExpiringData(
    status: EnumExpiringStates, daysLeft: Int
) {

    val colorValue = ContextCompat.getColor(context, R.color.expiring_soon_color)
    try {
        // For daysLeft 3 this gives "Expires in 3d" and "3d"; daysLeft is not range-checked, so 0
        // or a negative value is shown as is.
        val labelText = "Expires in ${daysLeft}d"
        val shortText = "${daysLeft}d"
        when (status) {
            // expiring and expiring_soon render identically, with the same colour, texts and clock
            // drawable.
            EnumExpiringStates.expiring -> {
                setTagVisibility()
                labelTextView.setTextColor(colorValue)
                setTextValues(labelText, shortText)
                setDrawable(R.drawable.wrapped_ic_clock_expiring_soon_14dp)
            }

            EnumExpiringStates.expiring_soon -> {
                setTagVisibility()
                labelTextView.setTextColor(colorValue)
                setTextValues(labelText, shortText)
                setDrawable(R.drawable.wrapped_ic_clock_expiring_soon_14dp)
            }

            EnumExpiringStates.expiring_today ->
            {
                setTagVisibility()
                labelTextView.setTextColor(colorValue)
                // Only the long label changes for today; the short text still shows the day count.
                setTextValues("Expiring today", shortText)
                setDrawable(R.drawable.wrapped_ic_clock_expiring_soon_14dp)
            }

            else -> {
                // Covers not_expiring and any other state.
                setTagVisibility(View.GONE)
            }
        }
    } catch (e: Exception) {
        // in case exception we would not add any decorator
        setTagVisibility(View.GONE)
    }

}

package com.zalvara.android.ui.inbox.expiring

import android.view.View
import com.zalvara.android.ui.profile.detail.data.Profile

/** Tags a received interest that expires, while the member has not answered it. */
class ExpiringTagUseCase {
    fun showExpiringTag(tagView: PreviewableTagView, profile: Profile) {
        if (profile.isEligibleContactStateToShowExpiring())
            tagView.setExpiringData(profile.getExpiringState(), profile.getExpiringDaysLeft())
        else
            tagView.setTagVisibility(View.GONE)
    }
}

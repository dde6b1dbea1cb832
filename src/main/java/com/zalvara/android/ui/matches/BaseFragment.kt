/*
 * Base for fragments that supply a screen, tag and profile type; eventJourney is built from these
 * on first use, after subclass setup.
 */
package com.zalvara.android.ui.matches

import androidx.fragment.app.Fragment
import com.zalvara.android.tracking.EventJourneyTracker
import com.zalvara.android.tracking.metadata.SCREEN
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants

abstract class BaseFragment : Fragment() {
    abstract val screenID: SCREEN

    abstract fun getTAG(): String

    abstract fun getProfileType(): ProfileTypeConstants

    val eventJourney by lazy { EventJourneyTracker(getTAG(), screenID.name, getProfileType().name) }
}

package com.zalvara.android.tracking.launch

import com.zalvara.android.tracking.LaunchType

/** How the app was started; the launcher icon starts it directly. */
object LaunchTypeManager {
    private var launchType = LaunchType.DIRECT

    fun getLaunchType() = launchType
}

/*
 * Holds the last launch time in epoch milliseconds, 0 before onAppLaunched.
 */
package com.zalvara.android.tracking.timer

object AppLaunchTimer {
    private var launchTime = 0L

    fun onAppLaunched() {
        launchTime = System.currentTimeMillis()
    }

    fun getLaunchTime() = launchTime
}

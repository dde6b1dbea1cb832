/*
 * Tells the launch timer that the app has launched, then builds the shared component.
 * Fragment.getComponent can only return it after onCreate has run.
 */
package com.zalvara.android

import android.app.Application
import com.zalvara.android.di.AppComponentProvider
import com.zalvara.android.tracking.timer.AppLaunchTimer

class ZalvaraApp : Application() {
    override fun onCreate() {
        super.onCreate()
        AppLaunchTimer.onAppLaunched()
        AppComponentProvider.init(this)
    }
}

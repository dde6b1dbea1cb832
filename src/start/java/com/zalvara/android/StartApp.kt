package com.zalvara.android

import android.widget.Button
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's start under Robolectric: opens each screen from the launcher and prints what it shows. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val activity = launchApp()
        for (button in listOf(R.id.btn_daily_recommendations, R.id.btn_daily_recommendations_photo, R.id.btn_received_inbox)) {
            println("== ${activity.findViewById<Button>(button).text} ==")
            shownTexts(activity.open(button).requireView()).forEach(::println)
        }
    }
}

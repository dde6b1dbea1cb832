/*
 * Starts the app under Robolectric and copies any experiment settings given as JVM system
 * properties into preferences. It then opens three screens from launcher buttons and prints each
 * button's label and the texts that screen shows.
 */
package com.zalvara.android

import android.widget.Button
import com.zalvara.android.data.preference.AppPreferenceHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's start under Robolectric: opens each screen from the launcher and prints what it shows. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val activity = launchApp()
        val settings = component.preferenceHelper.preferences.edit()
        with(AppPreferenceHelper) {
            // toBoolean reads only true, in any letter case, as true.
            listOf(INBOX_DESIGN_V2, EXPIRING_INTEREST_UI, DR_PHOTO_UPLOAD_ENABLED).forEach { key ->
                System.getProperty(key)?.let { settings.putBoolean(key, it.toBoolean()) }
            }
            System.getProperty(EXPERIMENT_BUCKET)?.let { settings.putString(EXPERIMENT_BUCKET, it) }
        }
        settings.commit()
        for (button in listOf(R.id.btn_daily_recommendations, R.id.btn_daily_recommendations_photo, R.id.btn_received_inbox)) {
            println("== ${activity.findViewById<Button>(button).text} ==")
            val screen = activity.open(button).requireView()
            // Waits up to 4 s for any text; because the wait is under 5000 ms, settle gives up
            // quietly instead of failing.
            settle(4000) { shownTexts(screen).isNotEmpty() }
            shownTexts(screen).forEach(::println)
        }
    }
}

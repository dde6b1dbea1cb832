/*
 * Helpers shared by the Robolectric tests: they launch the main activity, open a screen by
 * clicking its launcher button, let time pass on the main looper, and collect the texts that a
 * view tree visibly shows.
 */
package com.zalvara.android

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zalvara.android.di.AppComponentProvider
import com.zalvara.android.ui.main.MainActivity
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

val component get() = AppComponentProvider.get()

/** Lets the main thread's clock run with real time while background work finishes, until the condition holds. */
fun settle(timeoutMillis: Long = 5000, condition: () -> Boolean = { false }) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        // Advances the main looper's clock by 20 ms, then sleeps 20 ms so background threads run
        // in real time.
        advance(20)
        if (System.currentTimeMillis() > end) {
            // Shorter waits end quietly, while waits of 5000 ms or more fail the test; with the
            // default condition, settle(1500) always runs the full 1.5 s.
            if (timeoutMillis < 5000) return else fail("Condition not met")
        }
        Thread.sleep(20)
    }
}

fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun launchApp(): FragmentActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

fun FragmentActivity.open(buttonId: Int): Fragment {
    findViewById<View>(buttonId).performClick()
    settle(1500)
    return supportFragmentManager.findFragmentById(R.id.screen_container)!!
}

fun shownTexts(view: View): List<String> = when {
    !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    // Images count by their content description, so a test can match an image by it.
    view is ImageView -> listOfNotNull(view.contentDescription?.toString()?.takeIf { it.isNotBlank() })
    else -> emptyList()
}

fun Fragment.shows(text: String) = shownTexts(requireView()).any { text in it }

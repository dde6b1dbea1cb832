package com.zalvara.android.feature.recommendation.placeholder

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.transition.Scene
import com.zalvara.android.R
import com.zalvara.android.model.daily_recommendation.DailyRecommendationViewModel
import com.zalvara.android.ui.main.MatchesTabPositionUseCase
import com.zalvara.android.utils.constants.AppConstants

/**
 * What the recommendations screen shows in place of profiles: a title, a message, the time left
 * until the next recommendations, counted down, and one action, by default to the member's matches.
 */
abstract class DRPlaceholderController(
    protected val context: Context,
    private val layoutInflater: LayoutInflater,
    protected val viewModel: DailyRecommendationViewModel,
    private val matchesTabPositionUseCase: MatchesTabPositionUseCase
) {
    private lateinit var root: View
    private val handler = Handler(Looper.getMainLooper())
    private var countDown: Runnable? = null

    protected abstract val titleRes: Int
    protected abstract val messageRes: Int
    protected open val actionRes = R.string.view_my_matches

    open fun setup() {
        root = layoutInflater.inflate(R.layout.layout_dr_placeholder, null)
        root.findViewById<TextView>(R.id.tv_placeholder_title).setText(titleRes)
        root.findViewById<TextView>(R.id.tv_placeholder_message).setText(messageRes)
        root.findViewById<Button>(R.id.btn_placeholder_action).apply {
            setText(actionRes)
            setOnClickListener { onAction() }
        }
    }

    protected open fun onAction() = matchesTabPositionUseCase.moveTo(AppConstants.PANEL_ITEMS.MY_MATCHES)

    fun rootView() = root

    fun createScene(sceneRoot: ViewGroup) = Scene(sceneRoot, root)

    fun show() {
        root.visibility = View.VISIBLE
    }

    fun setTimeLeft(timeLeft: Long) {
        val timeView = root.findViewById<TextView>(R.id.tv_placeholder_time_left)
        val end = System.currentTimeMillis() + timeLeft
        release()
        countDown = object : Runnable {
            override fun run() {
                val left = (end - System.currentTimeMillis()).coerceAtLeast(0)
                timeView.text = context.getString(R.string.dr_time_left, DateUtils.formatElapsedTime(left / 1000))
                timeView.visibility = View.VISIBLE
                if (left > 0) handler.postDelayed(this, 1000)
            }
        }.also { it.run() }
    }

    open fun release() {
        countDown?.let(handler::removeCallbacks)
        countDown = null
    }
}

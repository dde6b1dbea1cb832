package com.zalvara.android.feature.recommendation.placeholder

import android.content.Context
import android.content.res.Resources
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

/** Shown in place of the profiles: a title, a message, the time left and an action, by default to the matches. */
abstract class DRPlaceholderController(
    protected val context: Context,
    private val layoutInflater: LayoutInflater,
    protected val viewModel: DailyRecommendationViewModel,
    private val matchesTabPositionUseCase: MatchesTabPositionUseCase
) {
    private lateinit var root: View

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
        root.findViewById<TextView>(R.id.tv_placeholder_time_left).apply {
            text = context.getString(R.string.dr_time_left, DateUtils.formatElapsedTime(timeLeft / 1000))
            visibility = View.VISIBLE
        }
    }

    /** Drops the action, which refers to the screen that showed this. */
    open fun release() = root.findViewById<Button>(R.id.btn_placeholder_action).setOnClickListener(null)
}

/** Today's recommendations were all seen before the screen opened. */
class PlaceholderController(
    context: Context, layoutInflater: LayoutInflater,
    viewModel: DailyRecommendationViewModel, matchesTabPositionUseCase: MatchesTabPositionUseCase
) : DRPlaceholderController(context, layoutInflater, viewModel, matchesTabPositionUseCase) {
    override val titleRes = R.string.dr_viewed_all
    override val messageRes = R.string.dr_come_back
}

/** The member has just seen the last of today's recommendations. */
class SearchController(
    context: Context, resources: Resources, layoutInflater: LayoutInflater,
    viewModel: DailyRecommendationViewModel, matchesTabPositionUseCase: MatchesTabPositionUseCase
) : DRPlaceholderController(context, layoutInflater, viewModel, matchesTabPositionUseCase) {
    override val titleRes = R.string.dr_viewed_all_now
    override val messageRes = R.string.dr_search_more
}

/** No recommendations today yet: the time until the next ones, and a mark that this was seen. */
class ProgressController(
    context: Context, resources: Resources, layoutInflater: LayoutInflater,
    viewModel: DailyRecommendationViewModel, matchesTabPositionUseCase: MatchesTabPositionUseCase
) : DRPlaceholderController(context, layoutInflater, viewModel, matchesTabPositionUseCase) {
    override val titleRes = R.string.dr_no_recommendation
    override val messageRes = R.string.dr_preparing
    override val actionRes = R.string.got_it
    private var onMarkViewed: () -> Unit = {}

    fun setOnMarkViewed(listener: () -> Unit) {
        onMarkViewed = listener
    }

    override fun onAction() = onMarkViewed()
}

/** No recommendations today, once the member has seen that: the time left and the way to matches. */
class NoRecommendationController(
    context: Context, resources: Resources, layoutInflater: LayoutInflater,
    viewModel: DailyRecommendationViewModel, matchesTabPositionUseCase: MatchesTabPositionUseCase
) : DRPlaceholderController(context, layoutInflater, viewModel, matchesTabPositionUseCase) {
    override val titleRes = R.string.dr_no_recommendation
    override val messageRes = R.string.dr_search_more
}

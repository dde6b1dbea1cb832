package com.zalvara.android.feature.recommendation.placeholder

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import com.zalvara.android.R
import com.zalvara.android.model.daily_recommendation.DailyRecommendationViewModel
import com.zalvara.android.ui.main.MatchesTabPositionUseCase

/** No recommendations today, once the member has seen that: the time left and the way to matches. */
class NoRecommendationController(
    context: Context, resources: Resources, layoutInflater: LayoutInflater,
    viewModel: DailyRecommendationViewModel, matchesTabPositionUseCase: MatchesTabPositionUseCase
) : DRPlaceholderController(context, layoutInflater, viewModel, matchesTabPositionUseCase) {
    override val titleRes = R.string.dr_no_recommendation
    override val messageRes = R.string.dr_search_more
}

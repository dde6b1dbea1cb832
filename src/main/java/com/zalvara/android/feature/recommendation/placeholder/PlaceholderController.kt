package com.zalvara.android.feature.recommendation.placeholder

import android.content.Context
import android.view.LayoutInflater
import com.zalvara.android.R
import com.zalvara.android.model.daily_recommendation.DailyRecommendationViewModel
import com.zalvara.android.ui.main.MatchesTabPositionUseCase

/** Today's recommendations were all seen before the screen opened. */
class PlaceholderController(
    context: Context, layoutInflater: LayoutInflater,
    viewModel: DailyRecommendationViewModel, matchesTabPositionUseCase: MatchesTabPositionUseCase
) : DRPlaceholderController(context, layoutInflater, viewModel, matchesTabPositionUseCase) {
    override val titleRes = R.string.dr_viewed_all
    override val messageRes = R.string.dr_come_back
}

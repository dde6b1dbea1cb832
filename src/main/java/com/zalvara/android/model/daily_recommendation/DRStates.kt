/*
 * Screen states for the daily recommendations: the data classes carry ids with a position or the
 * time left, and the objects carry nothing.
 */
package com.zalvara.android.model.daily_recommendation

abstract class DRStates {
    object Loading : DRStates()
    data class ShowProfiles(val ids: List<String>, val currentPosition: Int) : DRStates()
    object ViewedAll : DRStates()
    data class NoRecommendation(val timeLeft: Long) : DRStates()
    object ViewedAllNow : DRStates()
    data class NoRecommendationWithSearch(val timeLeft: Long) : DRStates()
}

/*
 * App-wide constants and enums; RECOMMENDATION_IS_FIRST_TIME is mutable global state.
 */
package com.zalvara.android.utils.constants

object AppConstants {
    const val OS = "android"
    var RECOMMENDATION_IS_FIRST_TIME = true

    enum class PANEL_ITEMS { MY_MATCHES }

    enum class COUNT_TYPE { SPECIFICVALUE }

    enum class REQUEST_SUB_TABS { FILTERED_OUT }
}

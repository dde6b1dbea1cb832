/*
 * A single eagerly created instance, reached through getInstance, records whether the last visited
 * profile's action button is visible.
 */
package com.zalvara.android.utils.tabshelper

class TabsAndBottomHelperSingleton private constructor() {
    private var lastProfileVisitedActnBtnVisible = false

    fun setLastProfileVisitedActnBtnVisible(visible: Boolean) {
        lastProfileVisitedActnBtnVisible = visible
    }

    companion object {
        private val instance = TabsAndBottomHelperSingleton()

        @JvmStatic
        fun getInstance() = instance
    }
}

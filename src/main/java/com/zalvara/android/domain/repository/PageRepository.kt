/*
 * Paging state per listing type: a page count with a caller-given default, and a nullable page key
 * and total.
 */
package com.zalvara.android.domain.repository

import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants

data class PageData(val pageKey: String?, val total: Int)

interface PageRepository {
    fun getPageCount(type: ProfileTypeConstants, default: Int): Int
    fun getPagingData(type: ProfileTypeConstants): PageData?
}

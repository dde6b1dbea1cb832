/*
 * Names where the current page stands relative to the photo-upload page, or NONE.
 */
package com.zalvara.android.ui.daily_recommendations.dr_with_mvvm.redesign_multi_type

enum class CurrentPagePositionalStatus {
    IS_BEFORE_DR_PHOTO_UPLOAD, IS_AT_DR_PHOTO_UPLOAD, IS_AT_DR_PHOTO_UPLOAD_AND_AT_LAST, IS_AFTER_DR_PHOTO_UPLOAD, NONE
}

/*
 * Holds a profile's photo fields, each defaulting to an empty string.
 */
package com.zalvara.android.ui.inbox.expiring

data class PhotoUrl(val domain_name: String = "", val small: String
= "", val profile_id: String = "", val status: String = "")

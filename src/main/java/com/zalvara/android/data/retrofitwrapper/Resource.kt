/*
 * Pairs a status with optional data and an optional message. Only error takes a message, while
 * error and loading may both still carry data.
 */
package com.zalvara.android.data.retrofitwrapper

import com.justadeveloper96.helpers.arch.Status

data class Resource<out T>(val status: Status, val data: T?, val message: String? = null) {
    companion object {
        fun <T> success(data: T?) = Resource(Status.SUCCESS, data)
        fun <T> error(message: String?, data: T? = null) = Resource(Status.ERROR, data, message)
        fun <T> loading(data: T? = null) = Resource(Status.LOADING, data)
    }
}

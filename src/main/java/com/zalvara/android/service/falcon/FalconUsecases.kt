/*
 * Declares sending a payload request, answered with a Resource of a Boolean.
 */
package com.zalvara.android.service.falcon

import com.zalvara.android.data.retrofitwrapper.Resource

data class FalconRequest(val payload: String)

interface FalconUsecases {
    fun send(request: FalconRequest): Resource<Boolean>
}

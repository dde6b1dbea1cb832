// Stand-in for the helpers library's LiveDataHelper: maps a LiveData's values on an executor.
package com.shaaditech.helpers.livedata

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import java.util.concurrent.Executor

object LiveDataHelper {
    @JvmStatic
    fun <X, Y> mapAsync(source: LiveData<X>, mapper: Function<X, Y>, executor: Executor): LiveData<Y> =
        MediatorLiveData<Y>().apply {
            addSource(source) { value -> executor.execute { postValue(mapper.apply(value)) } }
        }
}

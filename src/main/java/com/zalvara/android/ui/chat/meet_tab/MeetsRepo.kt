/*
 * Pages through call logs twenty at a time and posts the growing list to logs.
 */
package com.zalvara.android.ui.chat.meet_tab

import androidx.lifecycle.MutableLiveData

class MeetsRepo(private val meetsApi: MeetsApi) : IMeets.Repo {
    val logs = MutableLiveData<List<CallLog>>()
    private var loaded = emptyList<CallLog>()
    private var page = 0

    /**
     * Synchronized, so two loads never read and advance page at the same time.
     */
    @Synchronized
    override fun loadPaginatedLogs(fromStart: Boolean, clearLoaded: Boolean) {
        if (fromStart) page = 0
        // page advances even when the fetch fails. A failed page adds nothing; e.g. after pages 0
        // and 1, page is 2.
        val logsOfPage = meetsApi.getCallLogs(page++, PAGE_SIZE).data.orEmpty()
        loaded = if (clearLoaded) logsOfPage else loaded + logsOfPage
        logs.postValue(loaded)
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}

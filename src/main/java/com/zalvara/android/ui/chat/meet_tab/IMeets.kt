/*
 * Declares the meets API, which saves a call's details and fetches call logs a page at a time.
 * Also declares the repository that pages through those logs.
 */
package com.zalvara.android.ui.chat.meet_tab

import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.ui.chat.meet.IZalvaraMeetSdkEventSource.CallDetails

data class CallLog(val callId: String, val state: String, val endReason: String, val duration: String)

interface MeetsApi {
    fun saveCallDetails(details: CallDetails, timerText: String): Resource<CallLog>
    fun getCallLogs(page: Int, size: Int): Resource<List<CallLog>>
}

interface IMeets {
    interface Repo {
        /**
         * fromStart goes back to the first page. clearLoaded replaces the loaded logs instead of
         * appending to them.
         */
        fun loadPaginatedLogs(fromStart: Boolean, clearLoaded: Boolean)
    }
}

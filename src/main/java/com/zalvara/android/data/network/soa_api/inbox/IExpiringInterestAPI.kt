/*
 * Fetches the expiring-interest config wrapped in a Resource with its status and message. The
 * params default to an empty map.
 */
package com.zalvara.android.data.network.soa_api.inbox

import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.ui.inbox.expiring.ExpiringInterestConfig

interface IExpiringInterestAPI {
    fun getConfig(params: Map<String, String> = emptyMap()): Resource<ExpiringInterestConfig>
}

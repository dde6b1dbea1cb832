/*
 * Types for answering connect requests. updateRequest accepts or declines one profile and returns
 * that profile, while updateMultipleRequest sends one UpdateAllPutBody and returns an Int. That
 * body pairs the relationship data (action, selectAll flag, exception list, member login and page
 * key) with a message and a Metadata.
 */
package com.zalvara.android.data.network.soa_api.request

import com.zalvara.android.data.network.models.Metadata
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.ui.profile.detail.data.Profile

enum class ActionType { ACCEPTED, DECLINED }

enum class RequestType { CONNECT }

data class Message(val message: String)

data class RelationshipPutMultipleData(
    val action: ActionType,
    val type: RequestType,
    val selectAll: Boolean,
    val exceptionList: List<String>,
    val memberlogin: String,
    val pageKey: String
)

data class UpdateAllPutBody(val rel: RelationshipPutMultipleData, val msg: Message, val metadata: Metadata)

interface RequestAPI {
    fun updateRequest(memberLogin: String, profileId: String, action: ActionType): Resource<Profile>
    fun updateMultipleRequest(memberLogin: String, body: UpdateAllPutBody): Resource<Int>
}

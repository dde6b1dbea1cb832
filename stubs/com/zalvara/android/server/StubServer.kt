// Stand-in for the app's server, which is not to be had: its data lives in memory and changes as
// the app's requests ask. It comes from the JSON file that the system property "server.data"
// names, else from server-data.json beside it.
package com.zalvara.android.server

import com.zalvara.android.data.network.soa_api.inbox.IExpiringInterestAPI
import com.zalvara.android.data.network.soa_api.profile.DRApi
import com.zalvara.android.data.network.soa_api.profile.DRDay
import com.zalvara.android.data.network.soa_api.profile.ListingPage
import com.zalvara.android.data.network.soa_api.profile.Member
import com.zalvara.android.data.network.soa_api.profile.MemberApi
import com.zalvara.android.data.network.soa_api.profile.ProfileApi
import com.zalvara.android.data.network.soa_api.request.ActionType
import com.zalvara.android.data.network.soa_api.request.RequestAPI
import com.zalvara.android.data.network.soa_api.request.UpdateAllPutBody
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.service.falcon.FalconRequest
import com.zalvara.android.service.falcon.FalconUsecases
import com.zalvara.android.ui.chat.meet.IZalvaraMeetSdkEventSource.CallDetails
import com.zalvara.android.ui.chat.meet_tab.CallLog
import com.zalvara.android.ui.chat.meet_tab.MeetsApi
import com.zalvara.android.ui.inbox.expiring.ExpiringInterestConfig
import com.zalvara.android.ui.inbox.stack.QRActionApi
import com.zalvara.android.ui.profile.detail.data.Photo
import com.zalvara.android.ui.profile.detail.data.PhotoDetails
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.profile.detail.data.RelationshipActions
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class StubServer(data: JSONObject) : ProfileApi, DRApi, MemberApi, RequestAPI, QRActionApi, IExpiringInterestAPI,
    FalconUsecases, MeetsApi {
    private var member: Member
    private val profiles = LinkedHashMap<String, Profile>()
    private val recommendationIds: List<String>
    private val recommendationTimeLeft: Long
    private val expiringConfig: ExpiringInterestConfig
    private val pageKeys = mutableMapOf<String, List<String>>()
    val skipped = mutableSetOf<String>()
    val falconRequests = mutableListOf<FalconRequest>()
    val callLogs = mutableListOf<CallLog>()
    var coachMarkShown = false
        private set

    init {
        val memberJson = data.getJSONObject("member")
        member = Member(memberJson.getString("memberLogin"), memberJson.optBoolean("photoUploaded"))
        data.getJSONArray("profiles").objects().forEach { profiles[it.getString("id")] = parseProfile(it) }
        val recommendations = data.getJSONObject("dailyRecommendations")
        recommendationIds = recommendations.getJSONArray("ids").let { ids -> List(ids.length()) { ids.getString(it) } }
        recommendationTimeLeft = recommendations.getLong("timeLeft")
        expiringConfig = ExpiringInterestConfig(data.getJSONObject("expiringConfig").getString("title"))
    }

    private fun JSONArray.objects() = List(length()) { getJSONObject(it) }

    private fun parseProfile(json: JSONObject) = Profile(
        json.getString("id"), json.getString("name"), json.getInt("age"), json.optString("city"),
        RelationshipActions(
            json.optString("contactStatus", "not_contacted"),
            json.optString("expiryStatus").ifEmpty { null },
            json.optInt("expiryDaysLeft"),
            json.optBoolean("blocked")
        ),
        PhotoDetails(
            json.optString("photoVisibility", "hide_photo"),
            json.optString("photoStatus", "none"),
            json.optJSONArray("photos")?.objects().orEmpty().map { Photo(it.getString("small"), it.optBoolean("profilePhoto")) }
        )
    )

    private fun contactStatus(id: String) = profiles.getValue(id).relationshipActions.contactStatus

    private fun isReceived(id: String) = contactStatus(id) == "profile_contacted" || contactStatus(id) == "profile_filtered_contacted"

    private fun inListing(type: ProfileTypeConstants, id: String) = when (type) {
        ProfileTypeConstants.received_inbox -> contactStatus(id) == "profile_contacted"
        ProfileTypeConstants.received_filtered_out -> contactStatus(id) == "profile_filtered_contacted"
        ProfileTypeConstants.received_expiring -> isReceived(id) &&
            profiles.getValue(id).relationshipActions.expiryStatus.orEmpty().startsWith("expiring")
        ProfileTypeConstants.accepted -> contactStatus(id).startsWith("member_accepted")
        ProfileTypeConstants.daily_recommendations -> id in recommendationIds
    }

    private fun setContactStatus(id: String, status: String): Profile? {
        val profile = profiles[id] ?: return null
        return profile.copy(relationshipActions = profile.relationshipActions.copy(contactStatus = status)).also { profiles[id] = it }
    }

    private fun answer(profileId: String, status: String) = synchronized(this) {
        if (profiles[profileId]?.let { isReceived(profileId) } == true) Resource.success(setContactStatus(profileId, status))
        else Resource.error("No pending interest from $profileId")
    }

    /** A listing as it stood when its first page was asked for; later pages come from that page key. */
    @Synchronized
    override fun getListing(type: String, pageKey: String?, offset: Int, size: Int): Resource<ListingPage> {
        val listingType = ProfileTypeConstants.values().firstOrNull { it.name == type } ?: return Resource.error("Unknown listing $type")
        val key = pageKey?.takeIf { it in pageKeys } ?: "$type-${pageKeys.size + 1}"
        val ids = pageKeys.getOrPut(key) { profiles.keys.filter { inListing(listingType, it) } }
        return Resource.success(ListingPage(ids.drop(offset).take(size).map(profiles::getValue), ids.size, key))
    }

    @Synchronized
    override fun getDailyRecommendations() =
        Resource.success(DRDay(recommendationIds.mapNotNull(profiles::get), recommendationTimeLeft))

    @Synchronized
    override fun connect(profileId: String): Resource<Profile> =
        if (contactStatus(profileId) == "not_contacted") Resource.success(setContactStatus(profileId, "member_contacted"))
        else Resource.error("Already connected with $profileId")

    @Synchronized
    override fun skip(profileId: String) = Resource.success(skipped.add(profileId))

    @Synchronized
    override fun getMember() = Resource.success(member)

    @Synchronized
    override fun uploadPhoto(photo: String): Resource<Member> {
        member = member.copy(photoUploaded = true)
        return Resource.success(member)
    }

    override fun updateRequest(memberLogin: String, profileId: String, action: ActionType): Resource<Profile> = when {
        memberLogin != member.memberLogin -> Resource.error("Unknown member $memberLogin")
        action == ActionType.ACCEPTED -> answer(profileId, "member_accepted")
        else -> synchronized(this) {
            if (profileId in profiles) Resource.success(setContactStatus(profileId, "member_declined"))
            else Resource.error("Unknown profile $profileId")
        }
    }

    @Synchronized
    override fun updateMultipleRequest(memberLogin: String, body: UpdateAllPutBody): Resource<Int> {
        val ids = pageKeys[body.rel.pageKey] ?: return Resource.error("Unknown page key ${body.rel.pageKey}")
        if (memberLogin != member.memberLogin) return Resource.error("Unknown member $memberLogin")
        val accepted = ids.filter { it !in body.rel.exceptionList && isReceived(it) }
        accepted.forEach { setContactStatus(it, "member_accepted") }
        return Resource.success(accepted.size)
    }

    override fun acceptInterest(profileId: String) = answer(profileId, "member_accepted_for_quick_response")

    override fun declineInterest(profileId: String) = answer(profileId, "member_declined")

    @Synchronized
    override fun getConfig(params: Map<String, String>): Resource<ExpiringInterestConfig> {
        if (params["decide_later_info_tray_action"] == "update") coachMarkShown = true
        return Resource.success(expiringConfig)
    }

    @Synchronized
    override fun send(request: FalconRequest) = Resource.success(falconRequests.add(request))

    @Synchronized
    override fun saveCallDetails(details: CallDetails, timerText: String): Resource<CallLog> {
        val log = CallLog(details.callId, details.callState?.name.orEmpty(), details.endReason, timerText)
        callLogs.add(0, log)
        return Resource.success(log)
    }

    @Synchronized
    override fun getCallLogs(page: Int, size: Int) = Resource.success(callLogs.drop(page * size).take(size))

    companion object {
        const val DATA_PROPERTY = "server.data"

        fun load(): StubServer {
            val text = System.getProperty(DATA_PROPERTY)?.let { File(it).readText() }
                ?: StubServer::class.java.getResourceAsStream("/server-data.json")!!.bufferedReader().use { it.readText() }
            return StubServer(JSONObject(text))
        }
    }
}

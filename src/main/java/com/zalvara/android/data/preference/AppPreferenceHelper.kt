/*
 * Stores the member, the photo flags, the coach-mark state and the feature switches in one private
 * SharedPreferences file. Each value is read back with its own default when absent. The two photo
 * flags are also published as a StateFlow: each write through their setters saves the value and
 * then emits both flags together. getInstance keeps one instance per application context in a
 * volatile field.
 */
package com.zalvara.android.data.preference

import android.content.Context
import android.content.SharedPreferences
import com.zalvara.android.data.network.soa_api.profile.Member
import com.zalvara.android.ui.inbox.expiring.ExpiringInterestPreference
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class DrPhotoPref(val isPhotoUploaded: Boolean, val isPhotoUploadEnabled: Boolean)

/** What the app stores, and the settings that turn its features (each with its default). */
class AppPreferenceHelper private constructor(private val appContext: Context) : IPreferenceHelper {
    /**
     * AppComponent wraps this same file in a PreferenceUtil, so both objects read and write the
     * same keys store.
     */
    val preferences: SharedPreferences = appContext.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
    /**
     * Holds null until the first write to a photo flag; reading the flags never fills it.
     */
    private val drPhotoPrefFlow = MutableStateFlow<DrPhotoPref?>(null)

    fun saveMember(member: Member) {
        preferences.edit().putString(MEMBER_LOGIN, member.memberLogin).putBoolean(MEMBER_PREMIUM, member.premium).apply()
        // Goes through the setter, so saving a member also emits a new pair on the photo flow.
        isPhotoUploaded = member.photoUploaded
    }

    /**
     * Returns null when no login is stored. The photo flag comes from its own key, and premium
     * reads false when absent.
     */
    override fun getMember() = preferences.getString(MEMBER_LOGIN, null)?.let {
        Member(it, isPhotoUploaded, preferences.getBoolean(MEMBER_PREMIUM, false))
    }

    var isPhotoUploaded: Boolean
        get() = preferences.getBoolean(PHOTO_UPLOADED, false)
        set(value) = updateDrPhotoPref(PHOTO_UPLOADED, value)

    var isDrPhotoUploadEnabled: Boolean
        get() = preferences.getBoolean(DR_PHOTO_UPLOAD_ENABLED, true)
        set(value) = updateDrPhotoPref(DR_PHOTO_UPLOAD_ENABLED, value)

    /**
     * apply() updates the in-memory map at once, so the getters read on the next line already see
     * the new value.
     */
    private fun updateDrPhotoPref(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
        // The pair is rebuilt from storage, so a change to one flag still carries the current
        // value of the other. StateFlow does not re-emit a pair equal to the last one.
        drPhotoPrefFlow.value = DrPhotoPref(isPhotoUploaded, isDrPhotoUploadEnabled)
    }

    fun drPhotoPrefChanges(): StateFlow<DrPhotoPref?> = drPhotoPrefFlow

    /**
     * Stored as three comma-joined booleans; for example, "true,false,true" reads back as
     * coachMark true, profileDetailCoachmark false, activateExpiring true. Setting null passes
     * null to putString, which removes the key.
     */
    var expiringInterestPreference: ExpiringInterestPreference?
        get() = preferences.getString(EXPIRING_INTEREST, null)?.split(",")?.map { it.toBoolean() }
            ?.let { ExpiringInterestPreference(it[0], it[1], it[2]) }
        set(value) = preferences.edit()
            .putString(EXPIRING_INTEREST, value?.run { "$coachMark,$profileDetailCoachmark,$activateExpiring" }).apply()

    var isFreeAcceptCelebrated: Boolean
        get() = preferences.getBoolean(FREE_ACCEPT_CELEBRATED, false)
        set(value) = preferences.edit().putBoolean(FREE_ACCEPT_CELEBRATED, value).apply()

    /**
     * The defaults differ: the v2 inbox design is on unless stored false, while the
     * expiring-interest UI is off unless stored true.
     */
    val isInboxDesignV2Enabled get() = preferences.getBoolean(INBOX_DESIGN_V2, true)
    val isExpiringInterestUIEnabled get() = preferences.getBoolean(EXPIRING_INTEREST_UI, false)
    /**
     * Falls back to bucket A when no name is stored. valueOf throws on a stored name that matches
     * no constant.
     */
    override val experimentBucket get() = ExperimentBucket.valueOf(preferences.getString(EXPERIMENT_BUCKET, null) ?: ExperimentBucket.A.name)

    companion object {
        private const val MEMBER_LOGIN = "member_login"
        private const val MEMBER_PREMIUM = "member_premium"
        private const val PHOTO_UPLOADED = "photo_uploaded"
        private const val EXPIRING_INTEREST = "expiring_interest"
        private const val FREE_ACCEPT_CELEBRATED = "free_accept_celebrated"
        const val DR_PHOTO_UPLOAD_ENABLED = "dr_photo_upload_enabled"
        const val INBOX_DESIGN_V2 = "inbox_design_v2"
        const val EXPIRING_INTEREST_UI = "expiring_interest_ui"
        const val EXPERIMENT_BUCKET = "experiment_bucket"

        @Volatile private var instance: AppPreferenceHelper? = null

        // Returns the cached instance only when it was built for the same application context.
        // Otherwise it builds one under the lock and replaces the cache. A null context throws at
        // the !!.
        @JvmStatic
        fun getInstance(context: Context?): AppPreferenceHelper {
            val appContext = context!!.applicationContext
            return instance?.takeIf { it.appContext === appContext }
                ?: synchronized(this) { AppPreferenceHelper(appContext).also { instance = it } }
        }
    }
}

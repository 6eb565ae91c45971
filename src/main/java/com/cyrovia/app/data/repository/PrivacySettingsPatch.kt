/*
 * Builds the update body for privacy settings. action is always "update", and each setting is
 * added only when its field is non-null, so unset settings are left out.
 */
package com.cyrovia.app.data.repository

import org.json.JSONObject

/** 隱私設定 update body。 */
data class PrivacySettingsPatch(
    val dmPolicy: DmPolicy? = null,
    val hideProfile: Boolean? = null,
    val allowDiaryMention: Boolean? = null,
) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("action", "update")
        dmPolicy?.let { put("dm_policy", it.value) }
        hideProfile?.let { put("hide_profile", it) }
        allowDiaryMention?.let { put("allow_diary_mention", it) }
    }
}

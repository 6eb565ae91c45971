package mapping

import com.cyrovia.app.data.repository.DmPolicy
import com.cyrovia.app.data.repository.PrivacySettings
import org.json.JSONObject

/**
 * Reads privacy-settings' data object; null data gives null. An unknown dm_policy falls back to
 * everyone, and missing options to every policy.
 */
fun JSONObject?.toPrivacySettings(): PrivacySettings? {
    if (this == null) return null
    fun policyOf(value: String?) = DmPolicy.entries.firstOrNull { it.value == value }
    val options = optJSONArray("dm_policy_options")?.let { array ->
        (0 until array.length()).mapNotNull { policyOf(array.optString(it)) }
    }.orEmpty().ifEmpty { DmPolicy.entries }
    return PrivacySettings(
        dmPolicy = policyOf(optString("dm_policy")) ?: DmPolicy.EVERYONE,
        hideProfile = optBoolean("hide_profile", false),
        allowDiaryMention = optBoolean("allow_diary_mention", true),
        dmPolicyOptions = options,
    )
}

/*
 * Keeps share codes as JSON strings in private shared preferences, one entry per signed-in user,
 * code type and student. getCachedCode parses an entry, returns it only while it is fresh, and
 * otherwise deletes it. saveCachedCode writes the same field names plus the save time, and
 * clearCachedCode drops a single entry. Every key needs the "user_id" from the "tm_session"
 * preferences, so with no user id nothing is read, written or cleared.
 */
package app.coach.ui2

import android.content.Context
import app.coach.CoachShareCode
import org.json.JSONObject
import java.time.Duration

internal class CoachCodeCache(
    private val context: Context
) {
    private val preferences = context.getSharedPreferences(CACHE_PREFS_NAME, Context.MODE_PRIVATE)

    fun getCachedCode(type: String, studentId: String?): CoachShareCode? {
        // A null key means no user id, so the lookup ends without touching the stored entries.
        val key = buildCacheKey(type, studentId) ?: return null
        // runCatching turns unparsable JSON into null, which then falls through to the removal
        // below.
        val cached = runCatching {
            preferences.getString(key, null)?.let { stored ->
                val json = JSONObject(stored)
                SavedCodeEntry(
                    code = CoachShareCode(
                        code = json.optNonBlankString("code"),
                        mpPath = json.optNonBlankString("path"),
                        qrcodeBase64 = json.optNonBlankString("image"),
                        shareTitle = json.optNonBlankString("title"),
                        expiresAt = json.optNonBlankString("expires")
                    ),
                    savedAt = json.optLong("saved")
                )
            }
        }.getOrNull()

        if (cached != null) {
            val code = cached.code
            val now = System.currentTimeMillis()
            // "claim" codes stay fresh only until their own expiry; a missing or unparsable expiry
            // makes them stale.
            val fresh = if (type == "claim") {
                val expiresAt = ErrorMessages.parseInstant(code.expiresAt)
                expiresAt != null && now < expiresAt.toEpochMilli()
            } else {
                // Other codes are reused for a day after they were saved.
                now < cached.savedAt + Duration.ofHours(24).toMillis()
            }
            if (fresh) return code
        }

        // Reached on a miss, a parse failure or a stale entry, so a bad entry is never read twice.
        preferences.edit().remove(key).apply()
        return null
    }

    /** Stores [code] with the time it was saved, under the same key and field names getCachedCode reads. */
    fun saveCachedCode(type: String, studentId: String?, code: CoachShareCode) {
        val key = buildCacheKey(type, studentId) ?: return
        val json = JSONObject()
            .putOpt("code", code.code)
            .putOpt("path", code.mpPath)
            .putOpt("image", code.qrcodeBase64)
            .putOpt("title", code.shareTitle)
            .putOpt("expires", code.expiresAt)
            .put("saved", System.currentTimeMillis())
        preferences.edit().putString(key, json.toString()).apply()
    }

    /** Drops the stored code of [type] and [studentId], as a claimed code must not be served again. */
    fun clearCachedCode(type: String, studentId: String?) {
        buildCacheKey(type, studentId)?.let { preferences.edit().remove(it).apply() }
    }

    private fun buildCacheKey(type: String, studentId: String?): String? {
        val userId = context.getSharedPreferences("tm_session", Context.MODE_PRIVATE)
            .getString("user_id", null)
        if (userId == null) return null
        // Coach codes ignore the student: user "42" with type "coach" gives
        // "coach_code.42.coach.-", and type "student" with student "7" gives
        // "coach_code.42.student.7".
        val studentKey = if (type == "coach" || studentId == null) "-" else studentId
        return "$CACHE_PREFIX$userId.$type.$studentKey"
    }

    private companion object {
        const val CACHE_PREFS_NAME = "tm_coach_codes"
        const val CACHE_PREFIX = "coach_code."

        /**
         * optString yields "" for an absent field, and a JSON null reads back as the text "null";
         * both become null here.
         */
        fun JSONObject.optNonBlankString(name: String): String? =
            optString(name).takeUnless { it.isBlank() || it == "null" }
    }
}

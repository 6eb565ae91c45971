package settingsui

import app.feedback.NotificationPreferenceState
import org.json.JSONObject

/**
 * The user's notification switches as function notification-preferences stores them; a switch
 * the server leaves out reads as on, and the AI-analysis and highlight-video switches stay unset.
 */
data class NotificationPreferences(val json: JSONObject) {
    /**
     * optBoolean gives true for a missing key, a JSON null, or a value that is neither a boolean
     * nor the string "true" or "false".
     */
    private fun flag(key: String): Boolean = json.optBoolean(key, true)

    /**
     * A present, non-null value that is not a boolean reads as false here, not as unset.
     */
    private fun optionalFlag(key: String): Boolean? = if (json.has(key) && !json.isNull(key)) json.optBoolean(key) else null

    /**
     * The state is built from positional arguments, so the order of these keys must match its
     * constructor or switches get swapped without any error.
     */
    fun toDomainState(): NotificationPreferenceState = NotificationPreferenceState(
        flag("message_enabled"),
        flag("match_enabled"),
        flag("class_enabled"),
        flag("partner_enabled"),
        flag("system_enabled"),
        flag("training_plan_enabled"),
        flag("social_like_enabled"),
        flag("social_comment_enabled"),
        flag("social_favorite_enabled"),
        flag("social_share_enabled"),
        flag("social_follow_enabled"),
        optionalFlag("ai_analysis_enabled"),
        optionalFlag("highlight_video_enabled"),
    )

    companion object {
        // org.json drops a key that is put with a Kotlin null, so JSONObject.NULL is used instead
        // to keep the optional keys present.
        fun from(state: NotificationPreferenceState): NotificationPreferences = NotificationPreferences(
            JSONObject()
                .put("message_enabled", state.messageEnabled)
                .put("match_enabled", state.matchEnabled)
                .put("class_enabled", state.classEnabled)
                .put("partner_enabled", state.partnerEnabled)
                .put("system_enabled", state.systemEnabled)
                .put("training_plan_enabled", state.trainingPlanEnabled)
                .put("social_like_enabled", state.socialLikeEnabled)
                .put("social_comment_enabled", state.socialCommentEnabled)
                .put("social_favorite_enabled", state.socialFavoriteEnabled)
                .put("social_share_enabled", state.socialShareEnabled)
                .put("social_follow_enabled", state.socialFollowEnabled)
                .put("ai_analysis_enabled", state.aiAnalysisEnabled ?: JSONObject.NULL)
                .put("highlight_video_enabled", state.highlightVideoEnabled ?: JSONObject.NULL)
        )
    }
}

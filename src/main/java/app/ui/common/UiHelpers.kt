/*
 * Persists the notification switches from a NotificationPreferenceState into the private
 * "tm_settings" SharedPreferences. All of them go through one editor batch. The eleven plain
 * switches are always written as booleans. The two nullable ones are written only when set.
 */
package app.ui.common

import android.content.Context
import app.feedback.NotificationPreferenceState

object UiHelpers {
    /**
     * Keeps the notification switches in the tm_settings prefs, under the keys SettingsViewModel
     * reads them from; an unset AI-analysis or highlight-video switch is removed.
     */
    fun saveNotificationSettings(context: Context, state: NotificationPreferenceState) {
        val edit = context.getSharedPreferences("tm_settings", Context.MODE_PRIVATE).edit()
            .putBoolean("message_enabled", state.messageEnabled)
            .putBoolean("match_enabled", state.matchEnabled)
            .putBoolean("class_enabled", state.classEnabled)
            .putBoolean("partner_enabled", state.partnerEnabled)
            .putBoolean("system_enabled", state.systemEnabled)
            .putBoolean("training_plan_enabled", state.trainingPlanEnabled)
            .putBoolean("social_like_enabled", state.socialLikeEnabled)
            .putBoolean("social_comment_enabled", state.socialCommentEnabled)
            .putBoolean("social_favorite_enabled", state.socialFavoriteEnabled)
            .putBoolean("social_share_enabled", state.socialShareEnabled)
            .putBoolean("social_follow_enabled", state.socialFollowEnabled)
        // A null switch removes its key rather than storing false. A later read then finds no
        // stored value, which is different from an explicit off.
        state.aiAnalysisEnabled?.let { edit.putBoolean("ai_analysis_enabled", it) } ?: edit.remove("ai_analysis_enabled")
        state.highlightVideoEnabled?.let { edit.putBoolean("highlight_video_enabled", it) } ?: edit.remove("highlight_video_enabled")
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // Nothing here reports a write failure.
        edit.apply()
    }
}

/*
 * Holds one on/off flag per notification kind. The last two are nullable, so null is a third
 * value, separate from false, that readers must handle.
 */
package app.feedback

data class NotificationPreferenceState(
    val messageEnabled: Boolean,
    val matchEnabled: Boolean,
    val classEnabled: Boolean,
    val partnerEnabled: Boolean,
    val systemEnabled: Boolean,
    val trainingPlanEnabled: Boolean,
    val socialLikeEnabled: Boolean,
    val socialCommentEnabled: Boolean,
    val socialFavoriteEnabled: Boolean,
    val socialShareEnabled: Boolean,
    val socialFollowEnabled: Boolean,
    val aiAnalysisEnabled: Boolean?,
    val highlightVideoEnabled: Boolean?,
)

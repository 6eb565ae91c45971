/*
 * Groups the 22 callbacks a chat view uses to report user actions into one value, so a single
 * parameter can be passed down instead of many separate lambdas.
 */
package app.chat.ui2


/**
 * As a data class, two instances are equal only when each lambda is equal, so freshly created
 * lambdas make every rebuilt instance unequal.
 */
data class ChatActions(
    val onBack: () -> Unit,
    val onRetryLoad: () -> Unit,
    val onOpenMembers: () -> Unit,
    val onOpenMatch: () -> Unit,
    val onCircleSettingsClick: () -> Unit,
    val onOpenCircleInfo: () -> Unit,
    val onOpenPeerMore: () -> Unit,
    val onAvatarClick: (String) -> Unit,
    val onRevealMedia: (String) -> Unit,
    val onOpenMedia: (String) -> Unit,
    val onRetryMessage: (UiMessage) -> Unit,
    val onLongPress: (UiMessage) -> Unit,
    val onOpenInviteMatch: (String, String) -> Unit,
    val onVote: (Pair<UiMessage, String>) -> Unit,
    val onConfirmVenue: (String) -> Unit,
    val onActivitySignup: (String) -> Unit,
    val onActivityCancel: (String) -> Unit,
    val onManageActivitySignups: (String) -> Unit,
    val onGreetingBannerAction: (PendingActionParams?) -> Unit,
    val onNoticeAction: (PendingActionParams?) -> Unit,
    val onAttach: () -> Unit,
    val onSend: () -> Unit,
)

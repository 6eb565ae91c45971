package app.chat.ui2

import android.net.Uri
import media.SelectedMedia

/**
 * Every chat screen callback is held in one value. As a data class, two instances are equal only
 * when each lambda is equal.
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
    val onRevealMedia: (Uri?) -> Unit,
    val onOpenMedia: (Uri) -> Unit,
    val onRetryMessage: (UiMessage) -> Unit,
    val onLongPress: (UiMessage) -> Unit,
    val onOpenInviteMatch: (String, String?) -> Unit,
    val onVote: (String, String) -> Unit,
    val onConfirmVenue: (String) -> Unit,
    val onActivitySignup: (String) -> Unit,
    val onActivityCancel: (String) -> Unit,
    val onManageActivitySignups: (String, String) -> Unit,
    val onGreetingBannerAction: (PendingActionParams?) -> Unit,
    val onNoticeAction: (PendingActionParams?) -> Unit,
    val onAttach: (SelectedMedia) -> Unit,
    val onSend: (String) -> Unit,
)

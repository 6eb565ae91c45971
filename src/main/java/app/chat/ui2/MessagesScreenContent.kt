/*
 * Collects every input of the chat screen into one value and renders ChatScreen with it, passing
 * each field straight through with no logic of its own.
 */
package app.chat.ui2

import androidx.compose.runtime.Composable
import com.cyrovia.app.feature.messages.ChatViewModel
import com.cyrovia.app.feature.messages.MessageBadgeViewModel
import navigation.ChatNavigator

private data class MessagesScreenContent(
    val chatId: String,
    val chatType: String,
    val title: String,
    val avatarUrl: String,
    val peerUserId: String,
    val circleId: String,
    val matchId: String,
    val eventId: String,
    val initialText: String,
    val onOpenNotifications: ChatNavigator,
    val badgeViewModel: MessageBadgeViewModel,
    val onOpenProfile: (String) -> Unit,
    val onOpenMatch: (String) -> Unit,
    val onOpenCircle: (String) -> Unit,
    val onOpenEvent: (String) -> Unit,
    val onOpenImage: (String) -> Unit,
    val onOpenVideo: (String) -> Unit,
    val onOpenLink: (String) -> Unit,
    val onOpenChat: (String, String) -> Unit,
    val onBack: () -> Unit,
    val onCreateMatch: () -> Unit,
    val viewModel: ChatViewModel
) {
    /**
     * Arguments are passed by position, and most fields are String or (String) -> Unit. Changing
     * the order here or in ChatScreen still compiles, yet sends ids and callbacks to the wrong
     * parameters. Here onOpenNotifications is a ChatNavigator, not a function.
     */
    @Composable
    operator fun invoke() {
        ChatScreen(
            chatId,
            chatType,
            title,
            avatarUrl,
            peerUserId,
            circleId,
            matchId,
            eventId,
            initialText,
            onOpenNotifications,
            badgeViewModel,
            onOpenProfile,
            onOpenMatch,
            onOpenCircle,
            onOpenEvent,
            onOpenImage,
            onOpenVideo,
            onOpenLink,
            onOpenChat,
            onBack,
            onCreateMatch,
            viewModel
        )
    }
}

package components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.theme.LocalAppColors
import app.ui.components.EmptyState
import androidx.compose.foundation.background

/** The conversation on screen now (ChatScreen enters and leaves it), null when no chat is open. */
object ActiveConversationTracker {
    @Volatile
    var activeConversationId: String? = null
        private set

    fun enter(conversationId: String?) {
        activeConversationId = conversationId
    }

    /** Leaves [conversationId] only if it is still the active one. */
    fun leave(conversationId: String?) {
        if (activeConversationId == conversationId) activeConversationId = null
    }
}

/** A failed load in place of a screen's content, with its retry. */
@Composable
fun ErrorPlaceholder(title: String, message: String?, icon: ImageVector?, onRetry: () -> Unit) {
    EmptyState(title, message = message, icon = icon, actionLabel = "重试", onAction = onRetry)
}

/** A sheet over the whole screen while [visible]; back dismisses it. */
@Composable
fun FullScreenSheet(visible: Boolean, onDismiss: () -> Unit, content: @Composable BoxScope.() -> Unit) {
    if (!visible) return
    Dialog(onDismiss, DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(LocalAppColors.current.background), content = content)
    }
}

/*
 * Groups the callbacks passed with the sheet state to the invite renderers; only onSendGreeting
 * has a default, which does nothing.
 */
package app.chat.ui2

data class MatchInviteActions(
    val onDismiss: () -> Unit,
    val onSelectMatch: (String) -> Unit,
    val onNoteChange: (String) -> Unit,
    val onSendInvite: () -> Unit,
    val onSendGreeting: () -> Unit = {},
    val onCreateMatch: () -> Unit,
    val onOpenVerification: () -> Unit,
    val onConfirmSend: () -> Unit,
    val onDismissConfirm: () -> Unit,
)

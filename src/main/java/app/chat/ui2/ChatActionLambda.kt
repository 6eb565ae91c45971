package app.chat.ui2

/**
 * Binds one ChatActions callback to a message; unknown kinds retry the message.
 */
class ChatActionLambda(val actions: ChatActions, val message: UiMessage, val kind: Int) :
    () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> actions.onBack(message)
            1 -> actions.onRetryLoad(message)
            2 -> actions.onOpenMembers(message)
            else -> actions.onRetryMessage(message)
        }
    }
}
